/*
 * Holds a request keyed by mobile, with msg, timestamp, app_key, key, vcode and pass.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_user_resetpass_sms {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String mobile;
    public String vcode;
    public String pass;
}
