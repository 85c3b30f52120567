/*
 * Puts one flag in front of both of the ViewPager's touch paths. When the flag is false, neither
 * intercepting nor handling returns true, so every event goes to the child pages and the pager
 * never scrolls from a touch.
 */
package com.vv.jiaweishi.play_tool;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off, leaving every touch to its pages (PTZ drags,
 * zoom, talk).
 */
public class MyViewpager extends ViewPager {

    /**
     * Starts true, which is plain ViewPager behaviour.
     */
    private boolean touchIntercept = true;

    public MyViewpager(Context context) {
        super(context);
    }

    public MyViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchIntercept(boolean intercept) {
        touchIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so with the flag off the ViewPager's own handler is not run and
        // builds no drag state from these events.
        return touchIntercept && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchIntercept && super.onTouchEvent(ev);
    }
}
