/*
 * Holds a reply with one list of user entries under the key users.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class c2s_get_cam_shared_userlist_ret {
    public ArrayList<user> users;
}
