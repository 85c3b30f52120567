/*
 * Holds a request with the common fields plus dev_id and a memo string.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_req_dev_share {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public String dev_id;
    public String memo;
}
