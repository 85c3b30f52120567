/*
 * Holds four strings: reqid, from_user, cam_name and memo.
 */
package vv.p2ponvif_lib.gsonclass;

public class item_share_reqs {
    public String reqid;
    public String from_user;
    public String cam_name;
    public String memo;
}
