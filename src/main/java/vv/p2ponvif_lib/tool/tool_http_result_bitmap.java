/*
 * Bundles an integer result and an Android Bitmap in two public, mutable fields.
 */
package vv.p2ponvif_lib.tool;

import android.graphics.Bitmap;

public class tool_http_result_bitmap {
    public int result;
    public Bitmap bm;
}
