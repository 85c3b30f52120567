/*
 * Holds a reply with two strings: owner_id and owner_nick.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_get_dev_owner_ret {
    public String owner_id;
    public String owner_nick;
}
