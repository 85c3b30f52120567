/*
 * Public mutable fields that the caller reads after each video frame call returns.
 */
package vv.android.libonvif;

// Frame description filled by the video frame calls; timestamp in ms, datetime the UTC seconds of
// a replayed frame.
public class CVideoStreamParams {
    public int width;
    public int height;
    public int linesize0;
    public long timestamp;
    public int datetime;
}
