/*
 * Holds a request with the common fields plus a short sn, group_name and group_id.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_rename_group {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public short sn;
    public String group_name;
    public String group_id;
}
