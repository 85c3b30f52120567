/*
 * Holds a reply whose only value is the integer status.
 */
package vv.p2ponvif_lib.gsonclass;

public class s2c_cam_alert_status {
    public int status;
}
