/*
 * Builds a cell from nested views. A RelativeLayout holds a centring LinearLayout with the video
 * surface, and a hidden progress bar and retry button lie on top of it. The surface can be swapped
 * with llRemoveSfv and llAddSfv. The sfv field always points at the view last added.
 */
package com.vv.jiaweishi.play_tool;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.vv.jiaweishi.R;

/**
 * One video cell. Its RelativeLayout (getRl) is sized by the player screens, and its background
 * shows as a frame around the video: the GLSurfaceView sits in the middle of a LinearLayout that
 * fills it. The progress bar and the retry button lie over the middle, hidden at first.
 */
public class SfvView extends LinearLayout {

    private RelativeLayout rl;
    private LinearLayout ll;
    private GLSurfaceView sfv;
    private ProgressBar pb;
    private Button btn;

    public SfvView(Context context) {
        super(context);
        rl = new RelativeLayout(context);
        addView(rl, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER);
        rl.addView(ll, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Goes through llAddSfv so the sfv field is set the same way a later swap sets it.
        llAddSfv(new GLSurfaceView(context));

        pb = new ProgressBar(context);
        pb.setVisibility(GONE);
        // Added after ll, so the bar is drawn above the video; the button, added last, is drawn
        // above both.
        rl.addView(pb, centred());

        btn = new Button(context);
        btn.setText(R.string.dev_connect_fail);
        btn.setVisibility(GONE);
        rl.addView(btn, centred());
    }

    /**
     * Returns a new params object on each call, because every child needs its own LayoutParams
     * instance.
     */
    private static RelativeLayout.LayoutParams centred() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }

    public RelativeLayout getRl() {
        return rl;
    }

    public GLSurfaceView getSfv() {
        return sfv;
    }

    public ProgressBar getPb() {
        return pb;
    }

    public Button getBtn() {
        return btn;
    }

    /**
     * Removes the view only from ll; the sfv field keeps pointing at it until llAddSfv sets a new
     * one.
     */
    public void llRemoveSfv(GLSurfaceView view) {
        ll.removeView(view);
    }

    /**
     * The view fills the cell until the screen sizes it.
     */
    public void llAddSfv(GLSurfaceView view) {
        sfv = view;
        ll.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
