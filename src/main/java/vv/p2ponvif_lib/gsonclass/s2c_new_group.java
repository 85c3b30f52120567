/*
 * Holds a reply whose only value is the group_id string.
 */
package vv.p2ponvif_lib.gsonclass;

public class s2c_new_group {
    public String group_id;
}
