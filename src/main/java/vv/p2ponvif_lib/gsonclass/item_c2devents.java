/*
 * Holds one event record with event_id, chl_id, event_type, event_time, rec_sec and snap.
 */
package vv.p2ponvif_lib.gsonclass;

// One entry of a camera's event log: event_time in seconds since 1970, snap the number of pictures.
public class item_c2devents {
    public String event_id;
    public int chl_id;
    public int event_type;
    public long event_time;
    public int rec_sec;
    public int snap;
}
