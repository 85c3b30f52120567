/*
 * Holds one entry naming a camera by dev_id and cam_id together with an int chl_id.
 */
package vv.p2ponvif_lib.gsonclass;

public class item_sharelist {
    public String dev_id;
    public String cam_id;
    public int chl_id;
}
