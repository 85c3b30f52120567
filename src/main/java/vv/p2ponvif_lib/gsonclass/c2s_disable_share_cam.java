/*
 * Request body with the same fields as c2s_disable_cam_alert_event: user, dev_id and cam_id.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_disable_share_cam {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public String dev_id;
    public String cam_id;
}
