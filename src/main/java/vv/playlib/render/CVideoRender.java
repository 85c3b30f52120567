/*
 * Keeps two sets of planes per renderer: the data arrays handed out for decoding, and the frame
 * arrays the GL thread draws. init sizes the data arrays through the subclass's planeSize and
 * records width, height and row stride. render copies three planes into the frame arrays, and a
 * subclass's onDrawFrame reads them. All of these lock the renderer, so a draw never sees a
 * half-copied frame.
 */
package vv.playlib.render;

import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Base of the players' renderers. init sizes the three planes that the native decode writes into
 * (get_data0/1/2); render copies a decoded frame under this object's lock, and the GL thread draws
 * the copy in onDrawFrame under the same lock.
 */
public abstract class CVideoRender implements GLSurfaceView.Renderer {

    /**
     * Returned by get_data0..2 and replaced by init, so a caller still holding an old array writes
     * into one that is no longer handed out.
     */
    private byte[] data0 = null;
    private byte[] data1 = null;
    private byte[] data2 = null;
    // The last frame given to render; null until one arrives and after realease.
    protected byte[] frame0 = null;
    protected byte[] frame1 = null;
    protected byte[] frame2 = null;
    protected int width = 0;
    protected int height = 0;
    protected int linesize = 0;

    /**
     * Bytes of plane 0, 1 or 2 of a w x h frame whose plane 0 has linesize0 bytes per row.
     */
    protected abstract int planeSize(int plane, int w, int h, int linesize0);

    /**
     * Calling init again, at any size, drops the current frame, so nothing is drawn until the next
     * render.
     */
    public synchronized void init(int w, int h, int linesize0) {
        width = w;
        height = h;
        linesize = linesize0;
        data0 = new byte[planeSize(0, w, h, linesize0)];
        data1 = new byte[planeSize(1, w, h, linesize0)];
        data2 = new byte[planeSize(2, w, h, linesize0)];
        frame0 = null;
        frame1 = null;
        frame2 = null;
    }

    public synchronized byte[] get_data0() {
        return data0;
    }

    public synchronized byte[] get_data1() {
        return data1;
    }

    public synchronized byte[] get_data2() {
        return data2;
    }

    /**
     * The planes may be another renderer's: a player shows one decode in either of its two views.
     * Nothing is kept before init has given the frame's size.
     */
    public synchronized void render(byte[] y, byte[] u, byte[] v) {
        // width 0 means there has been no init since construction or realease; one null plane
        // drops the whole call, so the three frame arrays always come from the same call.
        if (width == 0 || y == null || u == null || v == null) {
            return;
        }
        // The planes are copied rather than kept, so the caller may reuse its arrays at once.
        frame0 = copy(y, frame0);
        frame1 = copy(u, frame1);
        frame2 = copy(v, frame2);
    }

    /**
     * Drops the planes and the frame; the view then draws black until the next init.
     */
    public synchronized void realease() {
        data0 = null;
        data1 = null;
        data2 = null;
        frame0 = null;
        frame1 = null;
        frame2 = null;
        // width 0 also makes render ignore frames until init.
        width = 0;
        height = 0;
        linesize = 0;
    }

    private static byte[] copy(byte[] src, byte[] dst) {
        // Reallocated only when the length changes; a 307200-byte Y plane, for example, is copied
        // into the same array frame after frame.
        if (dst == null || dst.length != src.length) {
            dst = new byte[src.length];
        }
        System.arraycopy(src, 0, dst, 0, src.length);
        return dst;
    }

    protected static FloatBuffer floatBuffer(float[] values) {
        // Direct buffer in native byte order, because GL pointer calls read outside the Java heap;
        // position goes back to 0 so GL starts at the first value.
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(values).position(0);
        return fb;
    }
}
