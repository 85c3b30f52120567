/*
 * Holds a request with the common fields, a short sn, new_group_name, new_group_parent and
 * move_group_id, all in one message.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_move_group_to_new_group {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public short sn;
    public String new_group_name;
    public String new_group_parent;
    public String move_group_id;
}
