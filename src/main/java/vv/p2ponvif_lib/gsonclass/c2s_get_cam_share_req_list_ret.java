/*
 * Holds a reply with one list of item_share_reqs entries under the key share_reqs.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class c2s_get_cam_share_req_list_ret {
    public ArrayList<item_share_reqs> share_reqs;
}
