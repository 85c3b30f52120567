/*
 * Holds a request with the common msg, timestamp, app_key, key and user fields, plus cam_id and
 * dev_id.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_get_cam_alert_status {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public String cam_id;
    public String dev_id;
}
