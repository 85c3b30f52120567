/*
 * A centred container for a single cell, filled and emptied as a stream moves onto or off a
 * one-camera page.
 */
package com.vv.jiaweishi.play_tool;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A page that shows one cell in its middle.
 */
public class OneScreen extends LinearLayout {

    public OneScreen(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    /**
     * The cell must first be taken off its old parent, such as a grid row, or addView throws.
     */
    public void llAddView(SfvView sfv) {
        addView(sfv);
    }

    public void llRemoveView() {
        removeAllViews();
    }
}
