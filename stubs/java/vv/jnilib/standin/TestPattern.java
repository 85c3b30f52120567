// Stands in for a camera device's sensor and microphone: a moving test pattern and a beeping tone.
package vv.jnilib.standin;

public final class TestPattern {
    private TestPattern() {}

    /** 75% colour bars as Y, U, V. */
    private static final int[][] BARS = {{180, 128, 128}, {162, 44, 142}, {131, 156, 44}, {112, 72, 58},
            {84, 184, 198}, {65, 100, 212}, {35, 212, 114}, {16, 128, 128}};

    /**
     * Frame n of the pattern into planar YUV420 planes (stride = w): colour bars scrolling with time and
     * pan, widened by zoom, a dark horizon moved by tilt and a white square bouncing around.
     * mirror bit 1 mirrors left-right, bit 2 flips upside down. seed picks the bars' order.
     */
    public static void yuv(int w, int h, long n, int seed, int pan, int tilt, int zoom, int mirror, byte[] y, byte[] u, byte[] v) {
        int bar = Math.max(1, w / 8 * Math.max(1, zoom)), cw = w / 2;
        byte[] ry = new byte[w], ru = new byte[cw], rv = new byte[cw];
        for (int x = 0; x < w; x++) {
            int sx = (mirror & 1) != 0 ? w - 1 - x : x;
            int[] c = BARS[(int) ((Math.floorMod(sx + pan + 2 * n, 8L * bar) / bar + seed) & 7)];
            ry[x] = (byte) c[0];
            if ((x & 1) == 0 && x / 2 < cw) { ru[x / 2] = (byte) c[1]; rv[x / 2] = (byte) c[2]; }
        }
        for (int j = 0; j < h; j++) System.arraycopy(ry, 0, y, j * w, w);
        for (int j = 0; j < h / 2; j++) { System.arraycopy(ru, 0, u, j * cw, cw); System.arraycopy(rv, 0, v, j * cw, cw); }
        int hz = Math.floorMod(h / 2 + tilt, h);
        if ((mirror & 2) != 0) hz = h - 1 - hz;
        for (int j = Math.max(0, hz - 2); j < Math.min(h, hz + 2); j++) java.util.Arrays.fill(y, j * w, j * w + w, (byte) 16);
        int s = Math.max(2, h / 6) & ~1, bx = bounce(3 * n, w - s), by = bounce(2 * n, h - s);
        if ((mirror & 1) != 0) bx = w - s - bx;
        if ((mirror & 2) != 0) by = h - s - by;
        for (int j = by; j < by + s; j++) {
            java.util.Arrays.fill(y, j * w + bx, j * w + bx + s, (byte) 235);
            java.util.Arrays.fill(u, (j / 2) * cw + bx / 2, (j / 2) * cw + (bx + s) / 2, (byte) 128);
            java.util.Arrays.fill(v, (j / 2) * cw + bx / 2, (j / 2) * cw + (bx + s) / 2, (byte) 128);
        }
    }

    private static int bounce(long t, int range) {
        if (range <= 0) return 0;
        long p = Math.floorMod(t, 2L * range);
        return (int) (p < range ? p : 2 * range - p);
    }

    /** Planar YUV420 (stride = w) to RGB565 little-endian. */
    public static void toRgb565(int w, int h, byte[] y, byte[] u, byte[] v, byte[] out) {
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) {
                int c = (j / 2) * (w / 2) + i / 2, p = Jpeg.argb(y[j * w + i] & 0xFF, u[c] & 0xFF, v[c] & 0xFF);
                int q = (p >> 8 & 0xF800) | (p >> 5 & 0x07E0) | (p >> 3 & 0x1F);
                out[2 * (j * w + i)] = (byte) q;
                out[2 * (j * w + i) + 1] = (byte) (q >> 8);
            }
    }

    /** The camera's microphone at 8 kHz: a 1 kHz beep during the first fifth of each second. 16-bit little-endian. */
    public static void pcm(long sample, int count, byte[] out, int off) {
        for (int i = 0; i < count; i++, sample++) {
            int s = sample % 8000 < 1600 ? (int) (8000 * Math.sin(2 * Math.PI * 1000 * sample / 8000.0)) : 0;
            out[off + 2 * i] = (byte) s;
            out[off + 2 * i + 1] = (byte) (s >> 8);
        }
    }
}
