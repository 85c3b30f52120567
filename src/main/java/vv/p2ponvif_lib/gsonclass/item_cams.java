/*
 * Holds a pair of strings, dev_id and cam_id, naming one camera on one device.
 */
package vv.p2ponvif_lib.gsonclass;

public class item_cams {
    public String dev_id;
    public String cam_id;
}
