/*
 * Holds a request with the common fields plus req_id and an int cmd.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_reponse_cam_share {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public String req_id;
    public int cmd;
}
