/*
 * Holds a request with the common fields plus a short sn, to_group_id and group_id.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_move_group {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public short sn;
    public String to_group_id;
    public String group_id;
}
