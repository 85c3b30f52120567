/*
 * Public mutable fields; callers read them after the native call returns.
 */
package vv.android.libonvif;

// Out-parameter of the native calls: len is the number of bytes written to the caller's buffer
// (or the value asked for); data carries a buffer back where the caller needs one.
public class CCommonParams {
    public int len;
    public byte[] data;
}
