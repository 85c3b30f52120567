/*
 * Describes one node of a tree: id, name, int type and shared flag, with its own cams list and its
 * child group_item list nested recursively.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class group_item {
    public String id;
    public String name;
    public int type;
    public boolean shared;
    public ArrayList<cam_item> cams;
    public ArrayList<group_item> groups;
}
