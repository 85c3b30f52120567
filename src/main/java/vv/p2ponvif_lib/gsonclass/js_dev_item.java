/*
 * Holds one device record with two strings: dev_user and dev_pass.
 */
package vv.p2ponvif_lib.gsonclass;

public class js_dev_item {
    public String dev_user;
    public String dev_pass;
}
