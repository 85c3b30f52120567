/*
 * Holds a reply with a short sn, an id and top-level lists of group_item and cam_item.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class s2c_get_cam_list {
    public short sn;
    public String id;
    public ArrayList<group_item> groups;
    public ArrayList<cam_item> cams;
}
