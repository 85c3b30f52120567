/*
 * Holds a reply with one list of js_dev_item entries under the key devs.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class s2c_get_dev_list {
    public ArrayList<js_dev_item> devs;
}
