/*
 * Holds a request with only the common msg, timestamp, app_key, key and user fields.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_user_check {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
}
