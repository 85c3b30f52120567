/*
 * Holds a request with the common fields plus one int status and a list of item_cams (dev_id,
 * cam_id) pairs.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class c2s_set_cams_alert_status {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public int status;
    public ArrayList<item_cams> cams;
}
