/*
 * Holds a request with the common fields plus dev_id, cam_id and a list of user entries, each one
 * user string.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class c2s_set_cam_shared_userlist {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public String dev_id;
    public String cam_id;
    public ArrayList<user> users;
}
