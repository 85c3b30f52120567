/*
 * Holds a request with the common fields plus relation_user and a list of item_sharelist entries
 * (dev_id, cam_id, chl_id).
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class c2s_set_cam_share_list {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public String relation_user;
    public ArrayList<item_sharelist> shares;
}
