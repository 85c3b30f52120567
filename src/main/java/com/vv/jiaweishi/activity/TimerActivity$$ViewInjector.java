/*
 * Binds TimerActivity's fields and click handler to its layout. inject looks up each view by id,
 * casts it and assigns it directly to the activity's fields, which therefore cannot be private. It
 * then wires btn_left and btn_right to doMenuClick. reset nulls the seven view fields and leaves
 * the click listeners on the views.
 */
package com.vv.jiaweishi.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vv.jiaweishi.R;

public class TimerActivity$$ViewInjector {
    /**
     * source is the object the finder searches for views. findRequiredView fails when an id is
     * missing, and the quoted text names the field or method in that error.
     */
    public static void inject(ButterKnife.Finder finder, final com.vv.jiaweishi.activity.TimerActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.relative_end_time, "field 'mRelativeEndTime'");
        target.mRelativeEndTime = (android.widget.RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.timePicker_start, "field 'mTimePickerStart'");
        target.mTimePickerStart = (android.widget.TimePicker) view;
        view = finder.findRequiredView(source, R.id.text_start, "field 'mTextStart'");
        target.mTextStart = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.text, "field 'mText'");
        target.mText = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.relative_start_time, "field 'mRelativeStartTime'");
        target.mRelativeStartTime = (android.widget.RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.timePicker_end, "field 'mTimePickerEnd'");
        target.mTimePickerEnd = (android.widget.TimePicker) view;
        view = finder.findRequiredView(source, R.id.text_end, "field 'mTextEnd'");
        target.mTextEnd = (android.widget.TextView) view;
        // Both buttons share one handler that tells them apart by view id.
        // DebouncingOnClickListener drops extra clicks that come in before the current one has
        // been handled.
        view = finder.findRequiredView(source, R.id.btn_left, "method 'doMenuClick'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.doMenuClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_right, "method 'doMenuClick'");
        view.setOnClickListener(
                new butterknife.internal.DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.doMenuClick(p0);
                    }
                });
    }

    /**
     * Only the seven view fields are cleared; the two button listeners are not removed.
     */
    public static void reset(com.vv.jiaweishi.activity.TimerActivity target) {
        target.mRelativeEndTime = null;
        target.mTimePickerStart = null;
        target.mTextStart = null;
        target.mText = null;
        target.mRelativeStartTime = null;
        target.mTimePickerEnd = null;
        target.mTextEnd = null;
    }
}
