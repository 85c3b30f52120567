/*
 * Request body naming dev_id and cam_id, with the same key, user and timestamp fields as the other
 * requests.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_disable_cam_alert_event {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public String dev_id;
    public String cam_id;
}
