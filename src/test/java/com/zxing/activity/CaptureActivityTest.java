/*
 * Feeds CaptureActivity preview frames by hand, with no camera. A grey frame must leave it
 * running. The same buffer with a QR code drawn into its luminance plane must finish it with
 * RESULT_OK and the code's text in the "result" extra. The surface callbacks are fired before the
 * first frame is sent.
 */
package com.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vv.jiaweishi.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private static final String CODE = "{\"id\":\"VV100001\",\"user\":\"admin\",\"pass\":\"123456\"}";

    @Test
    public void aQrCodeInThePreviewGoesBackAsTheResultAndAFrameWithoutOneIsSkipped() throws Exception {
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) a.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes holder callbacks inside
        // surfaceCreated cannot break the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(h.getCallbacks()))
            cb.surfaceCreated(h);

        // A 640×480 YUV 4:2:0 buffer holds 307200 luminance bytes followed by 153600 chroma bytes,
        // 460800 in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        frameAndWait(a, frame, 300);
        assertFalse(a.isFinishing());

        BitMatrix m = new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, 300, 300);
        // Only the luminance plane turns white; the chroma keeps the neutral 128.
        Arrays.fill(frame, 0, 640 * 480, (byte) 255);
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                if (m.get(x, y))
                    frame[(y + 90) * 640 + x + 170] = 0;
        frameAndWait(a, frame, 5000);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(CODE, shadowOf(a).getResultIntent().getStringExtra("result"));
    }

    /** The host's camera hands over a preview frame; decoding runs on its own thread. */
    private static void frameAndWait(CaptureActivity a, byte[] frame, long ms) throws InterruptedException {
        a.onPreviewFrame(frame, null);
        // Each pass sleeps 20 ms, then runs whatever is queued on the main looper. The loop stops
        // once the activity is finishing or ms milliseconds have passed.
        for (long end = System.currentTimeMillis() + ms; !a.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
