/*
 * Holds a record with three strings: nick, mobile and email.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_get_usrinfo_item {
    public String nick;
    public String mobile;
    public String email;
}
