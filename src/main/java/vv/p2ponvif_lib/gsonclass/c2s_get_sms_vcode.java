/*
 * Holds a request keyed by mobile rather than user, with an int checkexist.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_get_sms_vcode {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String mobile;
    public int checkexist;
}
