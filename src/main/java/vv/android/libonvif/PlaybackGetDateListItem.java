/*
 * Example: start_day 3 and end_day 5 cover days 3, 4 and 5.
 */
package vv.android.libonvif;

// A run of days with recordings, 1-based and inclusive.
public class PlaybackGetDateListItem {
    public int start_day;
    public int end_day;
}
