/*
 * Holds a reply with one list of EventListItem entries under the key events.
 */
package vv.p2ponvif_lib.gsonclass;

import java.util.ArrayList;

public class c2s_get_event_list_ret {
    public ArrayList<EventListItem> events;
}
