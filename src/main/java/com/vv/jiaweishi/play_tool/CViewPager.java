/*
 * Adds two boundary pages to the switchable pager. It remembers where each gesture went down.
 * While the current page is a boundary and the finger moves toward the blocked side, it feeds the
 * pager a copy of the event pinned to that start, so the pager sees no horizontal travel.
 * dispatchTouchEvent must record downX before the intercept and touch handlers read it. Both flags
 * start at -1, which matches no page, so nothing is blocked until they are set.
 */
package com.vv.jiaweishi.play_tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of PlayerActivityEx: grid pages first, then one page per stream. A swipe never
 * crosses from the last grid page to the first single page or back; the screen switches between
 * the two kinds only by itself (setCurrentItem).
 */
public class CViewPager extends MyViewpager {

    private int fourscreenRight = -1;
    private int onescreenLeft = -1;
    private float downX = 0;

    public CViewPager(Context context) {
        super(context);
    }

    public CViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The last grid page: no swipe to the page after it.
     */
    public void setfourscreenRightViewFlag(int page) {
        fourscreenRight = page;
    }

    /**
     * The first single page: no swipe to the page before it.
     */
    public void setonescreenleftViewFlag(int page) {
        onescreenLeft = page;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded in dispatch, which sees every event first, so the intercept and touch
            // handlers both compare against the same start.
            downX = ev.getX();
        }
        // The original event, not a copy, is passed down here, so the child pages still see the
        // real finger position.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        MotionEvent e = held(ev);
        boolean r = super.onInterceptTouchEvent(e);
        // Only a copy made by held is recycled; the original belongs to the caller and is used
        // again after this returns.
        if (e != ev) {
            e.recycle();
        }
        return r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent e = held(ev);
        boolean r = super.onTouchEvent(e);
        if (e != ev) {
            e.recycle();
        }
        return r;
    }

    /**
     * A finger pulling toward the blocked side is held where it went down, in a copy, so the
     * pages underneath still get the real event.
     */
    private MotionEvent held(MotionEvent ev) {
        int cur = getCurrentItem();
        float x = ev.getX();
        // Example: with fourscreenRight at 2 and page 2 showing, a drag from x=300 to x=200 moves
        // toward page 3, so it is pinned to x=300. A drag to the right is passed as it is and can
        // still return to page 1.
        if ((cur == fourscreenRight && x < downX) || (cur == onescreenLeft && x > downX)) {
            MotionEvent e = MotionEvent.obtain(ev);
            // Only x is pinned; y, the time and the action stay those of ev.
            e.setLocation(downX, ev.getY());
            return e;
        }
        return ev;
    }
}
