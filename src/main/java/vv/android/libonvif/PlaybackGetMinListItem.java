/*
 * Example: start_min 1 and end_min 60 cover the day's first sixty minutes.
 */
package vv.android.libonvif;

// A run of minutes of the day with recordings, 1-based and inclusive.
public class PlaybackGetMinListItem {
    public int start_min;
    public int end_min;
}
