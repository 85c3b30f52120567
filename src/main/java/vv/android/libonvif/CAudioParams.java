/*
 * A mutable holder, so a native call can return a count alongside its frame.
 */
package vv.android.libonvif;

// len is the number of audio bytes written by the audio frame calls.
public class CAudioParams {
    public int len;
}
