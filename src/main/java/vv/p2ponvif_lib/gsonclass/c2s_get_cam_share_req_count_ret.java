/*
 * Holds a reply whose only value is the integer share_req_count.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_get_cam_share_req_count_ret {
    public int share_req_count;
}
