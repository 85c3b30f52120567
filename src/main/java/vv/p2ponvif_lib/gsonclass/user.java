/*
 * Holds a single user string, used as the element of user lists.
 */
package vv.p2ponvif_lib.gsonclass;

public class user {
    public String user;
}
