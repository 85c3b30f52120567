/*
 * Gson target for a uuids list, which stays null when the key is missing.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class c2d_setPreConnectUUID {
    public ArrayList<uuid_item> uuids;
}
