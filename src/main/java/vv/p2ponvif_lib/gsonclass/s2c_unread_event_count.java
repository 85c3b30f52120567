package vv.p2ponvif_lib.gsonclass;

/**
 * Holds a reply whose only value is the integer unread_count.
 */
public class s2c_unread_event_count {
    public int unread_count;
}
