/*
 * Turns the three copied YUV planes into three single-channel textures and draws them through one
 * shader program onto a quad covering the view. onSurfaceCreated builds the program, ties the
 * samplers to texture units 0, 1 and 2, and creates the textures. onDrawFrame uploads the planes,
 * allocating storage only when the stride or height changes. It takes texture coordinates either
 * from the window set by DisplayChange or from the whole picture without row padding. The window
 * and the frame share the renderer's lock with drawing.
 */
package vv.playlib.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws YUV420 frames with OpenGL ES 2: the Y plane (linesize0 x height) and the U and V planes
 * (linesize0/2 x height/2, rounded up) are three luminance textures that a shader turns into RGB
 * (BT.601). DisplayChange picks the part of the frame shown, for digital zoom.
 */
public class CYUV420Render extends CVideoRender {

    private static final String TAG = CYUV420Render.class.getSimpleName();

    /**
     * Passes positions and texture coordinates through unchanged; all cropping and zoom come from
     * the coordinates chosen on the CPU.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 a_position;\n"
                    + "attribute vec2 a_texcoord;\n"
                    + "varying vec2 v_texcoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = a_position;\n"
                    + "  v_texcoord = a_texcoord;\n"
                    + "}\n";

    /**
     * Luma is shifted down by 16/256 and scaled to full range, and chroma is centred on 0; each
     * plane's byte is read from the red channel of its luminance texture.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 v_texcoord;\n"
                    + "uniform sampler2D s_y;\n"
                    + "uniform sampler2D s_u;\n"
                    + "uniform sampler2D s_v;\n"
                    + "void main() {\n"
                    + "  float y = 1.164 * (texture2D(s_y, v_texcoord).r - 0.0625);\n"
                    + "  float u = texture2D(s_u, v_texcoord).r - 0.5;\n"
                    + "  float v = texture2D(s_v, v_texcoord).r - 0.5;\n"
                    + "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
                    + "}\n";

    // The view's corners in the order of display_point: bottom-left, top-left, top-right,
    // bottom-right.
    private final FloatBuffer vertices = floatBuffer(new float[]{-1f, -1f, -1f, 1f, 1f, 1f, 1f, -1f});
    private final FloatBuffer texcoords = floatBuffer(new float[8]);
    // Texture corners set by DisplayChange; null shows the whole frame.
    private float[] window = null;

    /**
     * Stays 0 until onSurfaceCreated succeeds, and is 0 after a failed link, which keeps
     * onDrawFrame from drawing.
     */
    private int program = 0;
    private int aPosition;
    private int aTexcoord;
    private final int[] textures = new int[3];
    /**
     * Luma size the textures were last allocated for; the chroma sizes follow from it.
     */
    private int textureWidth = 0;
    private int textureHeight = 0;

    public CYUV420Render(Context context) {
    }

    @Override
    protected int planeSize(int plane, int w, int h, int linesize0) {
        // Example: linesize0 640 and h 481 give 307840 bytes for Y and 320 x 241 = 77120 for each
        // chroma plane; the odd last row gets its own chroma row.
        return plane == 0 ? linesize0 * h : (linesize0 / 2) * ((h + 1) / 2);
    }

    /**
     * The picture's right edge in texture x: rows are linesize0 wide, the picture only width.
     */
    public synchronized float getMaxXoffset() {
        // Example: width 600 in rows of 640 gives 0.9375.
        return linesize > 0 ? (float) width / linesize : 1.0f;
    }

    public synchronized void DisplayChange(display_point p) {
        // Copied: the caller keeps changing its point while the GL thread draws.
        window = p == null ? null : new float[]{p.point0_x, p.point0_y, p.point1_x, p.point1_y,
                p.point2_x, p.point2_y, p.point3_x, p.point3_y};
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface has a new GL context: the program and textures are made again.
        program = createProgram();
        aPosition = GLES20.glGetAttribLocation(program, "a_position");
        aTexcoord = GLES20.glGetAttribLocation(program, "a_texcoord");
        GLES20.glUseProgram(program);
        // glUniform applies to the program in use, hence glUseProgram first; units 0, 1 and 2 must
        // match the GL_TEXTURE0 + unit that upload picks for Y, U and V.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "s_y"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "s_u"), 1);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "s_v"), 2);
        GLES20.glGenTextures(3, textures, 0);
        for (int t : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Clamping stops linear filtering at an edge from blending in the opposite edge, and
            // ES 2 needs it for textures whose sizes are not powers of two.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        textureWidth = 0;
        textureHeight = 0;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int cw = linesize / 2;
        int ch = (height + 1) / 2;
        // Nothing is drawn without a program or before a frame that fits the current size; render
        // sets the three frame arrays together, so frame1 and frame2 exist whenever frame0 does.
        if (program == 0 || frame0 == null || frame0.length < linesize * height
                || frame1.length < cw * ch || frame2.length < cw * ch) {
            return;
        }
        GLES20.glUseProgram(program);
        // Chroma rows can have an odd width, such as 161 bytes, which the default alignment of 4
        // would misread.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // One flag covers all three planes, because the chroma sizes change only with linesize or
        // height.
        boolean resized = textureWidth != linesize || textureHeight != height;
        upload(0, linesize, height, frame0, resized);
        upload(1, cw, ch, frame1, resized);
        upload(2, cw, ch, frame2, resized);
        textureWidth = linesize;
        textureHeight = height;

        // Without a window, x runs from 0 to width/stride to hide each row's padding, and
        // bottom-left takes y 1 (the last row), so the frame is upright; a window is used exactly
        // as DisplayChange stored it.
        float maxX = (float) width / linesize;
        texcoords.put(window != null ? window : new float[]{0f, 1f, 0f, 0f, maxX, 0f, maxX, 1f}).position(0);
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aTexcoord, 2, GLES20.GL_FLOAT, false, 0, texcoords);
        GLES20.glEnableVertexAttribArray(aTexcoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
    }

    /**
     * On a resize, glTexImage2D reallocates the texture; otherwise glTexSubImage2D overwrites the
     * existing storage. Only the first w*h bytes of the plane are read.
     */
    private void upload(int unit, int w, int h, byte[] plane, boolean resized) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[unit]);
        ByteBuffer pixels = ByteBuffer.wrap(plane, 0, w * h);
        if (resized) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, pixels);
        } else {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, w, h,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, pixels);
        }
    }

    /**
     * Returns 0 after logging when linking fails; a shader that failed to compile also makes the
     * link fail, so both logs are written.
     */
    private static int createProgram() {
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(p, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(p);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(p));
            GLES20.glDeleteProgram(p);
            return 0;
        }
        return p;
    }

    private static int loadShader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(s, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "shader: " + GLES20.glGetShaderInfoLog(s));
        }
        return s;
    }
}
