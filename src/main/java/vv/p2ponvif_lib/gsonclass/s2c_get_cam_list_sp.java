/*
 * Holds a reply with one flat list of cam_item entries under the key cams.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class s2c_get_cam_list_sp {
    public ArrayList<cam_item> cams;
}
