/*
 * Holds a request with the common msg, timestamp, app_key, key and user fields, plus cam_id.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_get_cam_pic {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public String cam_id;
}
