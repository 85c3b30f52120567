/*
 * Holds a reply with one list of dev_item_sp entries under the key devs.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class s2c_get_dev_list_sp {
    public ArrayList<dev_item_sp> devs;
}
