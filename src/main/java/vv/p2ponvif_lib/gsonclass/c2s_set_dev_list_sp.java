/*
 * Holds a request with the common fields plus an int update_sn and a content string.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_set_dev_list_sp {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public int update_sn;
    public String content;
}
