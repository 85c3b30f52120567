/*
 * Holds a reply with two strings: username and email.
 */
package vv.p2ponvif_lib.gsonclass;

public class c2s_get_usrinfo_by_mobile_ret {
    public String username;
    public String email;
}
