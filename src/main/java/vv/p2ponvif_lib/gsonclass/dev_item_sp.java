/*
 * Holds one device record with three strings: dev_id, dev_user and dev_pass.
 */
package vv.p2ponvif_lib.gsonclass;

public class dev_item_sp {
    public String dev_id;
    public String dev_user;
    public String dev_pass;
}
