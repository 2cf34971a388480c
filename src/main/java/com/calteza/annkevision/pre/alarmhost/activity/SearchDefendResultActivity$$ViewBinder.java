/*
 * Wires the views of a SearchDefendResultActivity into its fields. bind looks up each view in
 * source by its resource id, casts it into the matching target field, and attaches a click
 * listener to the add button. unbind clears those same fields. Every lookup uses findRequiredView,
 * so bind fails if the layout lacks any of these ids. The string passed with each id only names
 * the field, and for the add button also the method, in that failure message.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calteza.annkevision.R;

public class SearchDefendResultActivity$$ViewBinder<T extends SearchDefendResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.default_iv, "field 'mDefaultIv'");
    target.mDefaultIv = finder.castView(view, R.id.default_iv, "field 'mDefaultIv'");
    view = finder.findRequiredView(source, R.id.serial_number_tv, "field 'mSerialNumberTv'");
    target.mSerialNumberTv = finder.castView(view, R.id.serial_number_tv, "field 'mSerialNumberTv'");
    view = finder.findRequiredView(source, R.id.serial_main_layout, "field 'mSerialMainLayout'");
    target.mSerialMainLayout = finder.castView(view, R.id.serial_main_layout, "field 'mSerialMainLayout'");
    // This lookup names both the field and the onClick method because the add button view feeds
    // both.
    view = finder.findRequiredView(source, R.id.add_btn, "field 'mAddBtn' and method 'onClick'");
    target.mAddBtn = finder.castView(view, R.id.add_btn, "field 'mAddBtn'");
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // released, so a rapid double tap runs onClick once. Any global ButterKnife listener is told
    // first, then the activity.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          if (ButterKnife.listener != null) ButterKnife.listener.doClick(view);
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.add_success_iv, "field 'mAddSuccessIv'");
    target.mAddSuccessIv = finder.castView(view, R.id.add_success_iv, "field 'mAddSuccessIv'");
    view = finder.findRequiredView(source, R.id.add_progress, "field 'mAddProgress'");
    target.mAddProgress = finder.castView(view, R.id.add_progress, "field 'mAddProgress'");
    view = finder.findRequiredView(source, R.id.add_state_tv, "field 'mAddStateTv'");
    target.mAddStateTv = finder.castView(view, R.id.add_state_tv, "field 'mAddStateTv'");
    view = finder.findRequiredView(source, R.id.serial_number_layout, "field 'mSerialNumberLayout'");
    target.mSerialNumberLayout = finder.castView(view, R.id.serial_number_layout, "field 'mSerialNumberLayout'");
  }

  /**
   * Nulls the nine fields that bind set, in the same order. The click listener stays attached to
   * the add button view itself.
   */
  @Override
  public void unbind(T target) {
    target.mTitleBar = null;
    target.mDefaultIv = null;
    target.mSerialNumberTv = null;
    target.mSerialMainLayout = null;
    target.mAddBtn = null;
    target.mAddSuccessIv = null;
    target.mAddProgress = null;
    target.mAddStateTv = null;
    target.mSerialNumberLayout = null;
  }
}
