/*
 * Holds a reply with one list of item_sharelist entries under the key shares.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class c2s_get_cam_share_list_ret {
    public ArrayList<item_sharelist> shares;
}
