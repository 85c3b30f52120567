/*
 * Binds SetDeviceActivity's seven weekday views when inject runs. Each view from R.id.v_sun
 * through R.id.v_sat gets a DebouncingOnClickListener that passes the clicked view to
 * target.doClick. The same seven views are then looked up again and collected into target.dayList,
 * Sunday to Saturday. findRequiredView throws when an id is missing from the searched layout, and
 * its message includes the quoted description of what needed the view. reset only clears dayList;
 * the click listeners stay on the views.
 */
package com.vv.jiaweishi.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.vv.jiaweishi.R;

public class SetDeviceActivity$$ViewInjector {
  /**
   * Reached through ButterKnife.inject(this) in onCreate, after setContentView, so the finder can
   * find the views in source.
   */
  public static void inject(ButterKnife.Finder finder, final com.vv.jiaweishi.activity.SetDeviceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_sun, "method 'doClick'");
    // The debouncing listener suppresses rapid repeat clicks, so one tap gives one call to doClick
    // and so one schedule change.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_mon, "method 'doClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_tue, "method 'doClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_wed, "method 'doClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_thu, "method 'doClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_fri, "method 'doClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.v_sat, "method 'doClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.doClick(p0);
        }
      });
    // The list order is the day index used by setDays and doClick: index 0 is Sunday and 6 is
    // Saturday, the same order as the digits of day_of_week_enabled.
    target.dayList = ButterKnife.Finder.listOf(
        (TextView) finder.findRequiredView(source, R.id.v_sun, "dayList"),
        (TextView) finder.findRequiredView(source, R.id.v_mon, "dayList"),
        (TextView) finder.findRequiredView(source, R.id.v_tue, "dayList"),
        (TextView) finder.findRequiredView(source, R.id.v_wed, "dayList"),
        (TextView) finder.findRequiredView(source, R.id.v_thu, "dayList"),
        (TextView) finder.findRequiredView(source, R.id.v_fri, "dayList"),
        (TextView) finder.findRequiredView(source, R.id.v_sat, "dayList"));
  }

  /**
   * Only the list reference is dropped; the views keep the listeners set in inject.
   */
  public static void reset(com.vv.jiaweishi.activity.SetDeviceActivity target) {
    target.dayList = null;
  }
}
