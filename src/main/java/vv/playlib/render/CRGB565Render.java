/*
 * Uploads the latest copied RGB565 frame into one power-of-two texture and draws it as a quad
 * filling the view, using ES 1 fixed-function calls. onSurfaceCreated makes the texture and
 * forgets its size. onDrawFrame allocates storage only when the rounded size changes; otherwise it
 * just replaces the frame's rectangle. It then maps the picture's part of the texture onto the
 * view.
 */
package vv.playlib.render;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws RGB565 frames with OpenGL ES 1 (the views of this renderer get no ES 2 context). The frame
 * is one plane of linesize0 bytes per row; planes 1 and 2 are empty. ES 1 wants power-of-two
 * textures, so the frame fills the top-left part of one.
 */
public class CRGB565Render extends CVideoRender {

    /**
     * Corners of the view in triangle-fan order: bottom-left, top-left, top-right, bottom-right;
     * texcoords follows the same order.
     */
    private final FloatBuffer vertices = floatBuffer(new float[]{-1f, -1f, -1f, 1f, 1f, 1f, 1f, -1f});
    private final FloatBuffer texcoords = floatBuffer(new float[8]);
    private final int[] texture = new int[1];
    /**
     * Size the texture storage was last allocated with; 0 forces a glTexImage2D on the next draw.
     */
    private int textureWidth = 0;
    private int textureHeight = 0;

    public CRGB565Render(Context context) {
    }

    @Override
    protected int planeSize(int plane, int w, int h, int linesize0) {
        // Example: 640 pixels at 2 bytes give a linesize0 of 1280, so a 480-row frame needs 614400
        // bytes.
        return plane == 0 ? linesize0 * h : 0;
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glGenTextures(1, texture, 0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // A new surface brings a new context without the old storage, so the next draw must
        // allocate again.
        textureWidth = 0;
        textureHeight = 0;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        gl.glViewport(0, 0, w, h);
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        int rowPixels = linesize / 2;
        // A frame shorter than linesize*height is not drawn, since its planes may come from a
        // renderer of another size; the view stays black.
        if (frame0 == null || rowPixels == 0 || frame0.length < linesize * height) {
            return;
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
        // Rows are 16-bit pixels, so 2-byte alignment reads a row of any pixel count without
        // padding.
        gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
        // Example: linesize 1280 gives 640 pixels, rounded up to 1024; a height of 480 rounds up
        // to 512.
        int tw = powerOfTwo(rowPixels);
        int th = powerOfTwo(height);
        // Storage is allocated once per rounded size from a zeroed buffer, so later frames only
        // overwrite their rectangle.
        if (tw != textureWidth || th != textureHeight) {
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, tw, th, 0, GL10.GL_RGB,
                    GL10.GL_UNSIGNED_SHORT_5_6_5, ByteBuffer.allocate(tw * th * 2));
            textureWidth = tw;
            textureHeight = th;
        }
        gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, rowPixels, height, GL10.GL_RGB,
                GL10.GL_UNSIGNED_SHORT_5_6_5, ByteBuffer.wrap(frame0, 0, linesize * height));

        // Example: width 640 of tw 1024 gives s 0.625, and 480 of 512 gives t 0.9375, so the
        // unused texture area and any row padding beyond width stay off screen.
        float s = (float) width / tw;
        float t = (float) height / th;
        // The first uploaded row is texture y 0, so the top-left vertex takes t 0 and the image
        // appears upright.
        texcoords.put(new float[]{0f, t, 0f, 0f, s, 0f, s, t}).position(0);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texcoords);
        gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
    }

    /**
     * Smallest power of two not below n; 1 for any n of 1 or less.
     */
    private static int powerOfTwo(int n) {
        int p = 1;
        while (p < n) {
            p <<= 1;
        }
        return p;
    }
}
