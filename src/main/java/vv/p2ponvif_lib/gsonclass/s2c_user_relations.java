/*
 * Holds a record with event_type, relation_user and relation_type.
 */
package vv.p2ponvif_lib.gsonclass;

public class s2c_user_relations {
    public int event_type;
    public String relation_user;
    public int relation_type;
}
