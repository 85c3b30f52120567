/*
 * Gson fills one event; ViewFind drops duplicate event_ids and shows a readed value of 0 in bold.
 */
package vv.p2ponvif_lib.gsonclass;

public class EventListItem {
    public String event_id;
    public String cam_id;
    public String cam_name;
    public String time;
    public int readed;
}
