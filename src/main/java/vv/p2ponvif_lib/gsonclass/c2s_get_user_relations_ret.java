/*
 * Holds a reply with one list of item_relations entries under the key relations.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class c2s_get_user_relations_ret {
    public ArrayList<item_relations> relations;
}
