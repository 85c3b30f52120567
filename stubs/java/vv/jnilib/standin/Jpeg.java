// Stands in for the vendor's native library: its YUV420 / RGB565 to JPEG snapshot encoder.
package vv.jnilib.standin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Jpeg {
    private Jpeg() {}

    /** BT.601 YUV (video range) to an opaque ARGB pixel. */
    static int argb(int y, int u, int v) {
        int c = 298 * (y - 16) + 128, d = u - 128, e = v - 128;
        return 0xFF000000 | clip((c + 409 * e) >> 8) << 16 | clip((c - 100 * d - 208 * e) >> 8) << 8 | clip((c + 516 * d) >> 8);
    }

    private static int clip(int x) {
        return x < 0 ? 0 : Math.min(x, 255);
    }

    /** Planar YUV420: y rows of stride bytes, u and v rows of stride/2 bytes. Null when the planes are too small. */
    public static byte[] yuv420(int w, int h, int stride, byte[] y, byte[] u, byte[] v) {
        int cs = stride / 2;
        if (w <= 0 || h <= 0 || stride < w || y == null || u == null || v == null
                || y.length < stride * (h - 1) + w || u.length < cs * ((h - 1) / 2) + w / 2 || v.length < u.length) return null;
        int[] px = new int[w * h];
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) {
                int c = (j / 2) * cs + i / 2;
                px[j * w + i] = argb(y[j * stride + i] & 0xFF, u[c] & 0xFF, v[c] & 0xFF);
            }
        return compress(px, w, h);
    }

    /** RGB565 little-endian, rows of stride bytes. */
    public static byte[] rgb565(int w, int h, int stride, byte[] d) {
        if (w <= 0 || h <= 0 || stride < 2 * w || d == null || d.length < stride * (h - 1) + 2 * w) return null;
        int[] px = new int[w * h];
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) {
                int p = (d[j * stride + 2 * i] & 0xFF) | (d[j * stride + 2 * i + 1] & 0xFF) << 8;
                int r = p >> 11, g = (p >> 5) & 63, b = p & 31;
                px[j * w + i] = 0xFF000000 | (r << 3 | r >> 2) << 16 | (g << 2 | g >> 4) << 8 | (b << 3 | b >> 2);
            }
        return compress(px, w, h);
    }

    private static byte[] compress(int[] px, int w, int h) {
        Bitmap bm = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        boolean ok = bm.compress(Bitmap.CompressFormat.JPEG, 85, o);
        bm.recycle();
        return ok ? o.toByteArray() : null;
    }

    /** Copies the JPEG into out: its length, or -1 when there is none or out is too small. */
    public static int toBuffer(byte[] jpg, byte[] out) {
        if (jpg == null || out == null || out.length < jpg.length) return -1;
        System.arraycopy(jpg, 0, out, 0, jpg.length);
        return jpg.length;
    }

    /** Writes the JPEG file: 0, or -1 when there is none or it cannot be written. */
    public static int toFile(byte[] jpg, String file) {
        if (jpg == null || file == null) return -1;
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(jpg);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
