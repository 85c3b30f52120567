/*
 * Gson target for an events reply; events stays null when the key is absent.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class c2d_events {
    public ArrayList<item_c2devents> events;
}
