/*
 * Holds two strings: uuid and p2pass.
 */
package vv.p2ponvif_lib.gsonclass;

public class uuid_item {
    public String uuid;
    public String p2pass;
}
