/*
 * Adds a way to move an existing renderer onto a new GLSurfaceView so drawing goes on after the
 * view is recreated.
 */
package vv.playlib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import vv.playlib.render.CYUV420Render;

/**
 * The one-view form of CPlayerEx: a player that always draws to its single view (play flag 1),
 * used by the screens of Android before 4.
 */
public class CPlayer extends CPlayerEx {

    public CPlayer(Context context, int id, OnPlayerCallbackListener mplistener) {
        super(context, id, mplistener);
    }

    /**
     * First binding of the view: a new renderer is made for it.
     */
    public void set_surfaceview(GLSurfaceView surfaceview) {
        set_surfaceview1(surfaceview);
    }

    /**
     * Moves the player's renderer, with its frame, to a view that replaces the old one, so a
     * playing stream goes on in the new view.
     */
    public void setRender(GLSurfaceView surfaceview) {
        // With no renderer yet there is nothing to move, so it falls back to a first binding.
        if (renderer1 == null) {
            set_surfaceview1(surfaceview);
            return;
        }
        if (renderer1 instanceof CYUV420Render) {
            // GLSurfaceView requires the client version to be set before setRenderer; without it
            // the YUV renderer would get an OpenGL ES 1 context.
            surfaceview.setEGLContextClientVersion(2);
        }
        surfaceview.setRenderer(renderer1);
        // GLSurfaceView requires setRenderMode to come after setRenderer; in this mode a frame is
        // drawn only when a redraw is requested.
        surfaceview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Keeps the parent's view reference pointing at the new view, replacing the old one.
        gl_view1 = surfaceview;
    }
}
