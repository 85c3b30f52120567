/*
 * Holds a request with the common fields plus a short sn, cam_name and cam_id.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_rename_cam {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public short sn;
    public String cam_name;
    public String cam_id;
}
