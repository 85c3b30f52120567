/*
 * Holds a request naming another user (relation_user) with an int relation_type and a free-text
 * memo, on top of the common fields.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_modify_user_relation {
    public String msg;
    public long timestamp;
    public String app_key;
    public String key;
    public String user;
    public String relation_user;
    public int relation_type;
    public String memo;
}
