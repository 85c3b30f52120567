/*
 * Stacks two centred horizontal rows so that a grid page can take up to four cells, drop them all
 * at once, or show only its first cell.
 */
package com.vv.jiaweishi.play_tool;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A page of four cells in two rows: the cell of stream index goes to place index % 4, left to
 * right, then top to bottom.
 */
public class LinnerlayoutView extends LinearLayout {

    private LinearLayout[] rows = new LinearLayout[2];

    public LinnerlayoutView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new LinearLayout(context);
            rows[i].setOrientation(HORIZONTAL);
            addView(rows[i], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void addRl(int index, SfvView sfv) {
        // Example: index 6 gives place 2, so row 2/2 = 1 and slot 6 % 2 = 0, the bottom-left cell;
        // index 5 gives row 0, slot 1.
        LinearLayout row = rows[(index % 4) / 2];
        // The slot is capped at the row's child count, so a right cell added before its left one
        // goes at the end, and the left one added later is inserted before it.
        row.addView(sfv, Math.min(index % 2, row.getChildCount()));
    }

    /**
     * Takes every cell off the page, so the cells can go to single pages.
     */
    public void delRl() {
        for (LinearLayout row : rows) {
            row.removeAllViews();
        }
    }

    /**
     * Hides all cells but the first: a page that shows one camera alone.
     */
    public void viewToGone() {
        for (int r = 0; r < rows.length; r++) {
            for (int i = 0; i < rows[r].getChildCount(); i++) {
                // This skips only row 0's first child, the top-left cell; nothing in this class
                // makes hidden cells visible again.
                if (r > 0 || i > 0) {
                    rows[r].getChildAt(i).setVisibility(GONE);
                }
            }
        }
    }
}
