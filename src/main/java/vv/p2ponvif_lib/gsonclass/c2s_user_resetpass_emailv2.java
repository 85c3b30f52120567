/*
 * Holds a request keyed by email, not user, with msg, timestamp, app_key, key and lang.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_user_resetpass_emailv2 {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String email;
    public String lang;
}
