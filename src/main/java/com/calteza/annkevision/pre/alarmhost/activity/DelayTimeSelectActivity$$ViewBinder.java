/*
 * Connects DelayTimeSelectActivity to its layout. bind looks up seven views by id and stores them
 * in the activity's fields, then gives the five delay option rows click listeners that all route
 * to the activity's single onClick. unbind clears the seven field references again. The
 * description string passed with each id appears in the error the Finder raises when a required
 * view is absent or of the wrong type.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calteza.annkevision.R;

public class DelayTimeSelectActivity$$ViewBinder<T extends DelayTimeSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is assigned to a field or given a listener
    // before the next lookup overwrites it.
    View view;
    // findRequiredView fails rather than returning null, so every field below is non-null once
    // bind returns.
    view = finder.findRequiredView(source, R.id.custom_time_tv, "field 'mCustomTimeTv'");
    target.mCustomTimeTv = finder.castView(view, R.id.custom_time_tv, "field 'mCustomTimeTv'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.fifteen_iv, "field 'mFifteenIv'");
    target.mFifteenIv = finder.castView(view, R.id.fifteen_iv, "field 'mFifteenIv'");
    view = finder.findRequiredView(source, R.id.thirty_iv, "field 'mThirtyIv'");
    target.mThirtyIv = finder.castView(view, R.id.thirty_iv, "field 'mThirtyIv'");
    view = finder.findRequiredView(source, R.id.forty_five_iv, "field 'mFortyFiveIv'");
    target.mFortyFiveIv = finder.castView(view, R.id.forty_five_iv, "field 'mFortyFiveIv'");
    view = finder.findRequiredView(source, R.id.sixty_iv, "field 'mSixtyIv'");
    target.mSixtyIv = finder.castView(view, R.id.sixty_iv, "field 'mSixtyIv'");
    view = finder.findRequiredView(source, R.id.custom_iv, "field 'mCustomIv'");
    target.mCustomIv = finder.castView(view, R.id.custom_iv, "field 'mCustomIv'");
    view = finder.findRequiredView(source, R.id.fifteen_layout, "method 'onClick'");
    // DebouncingOnClickListener drops further clicks until it re-enables itself, so a fast double
    // tap sends one request rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The static ButterKnife.listener is optional; when it is set, it sees each click before
        // the activity handles it.
        if (ButterKnife.listener != null) {
          ButterKnife.listener.doClick(view);
        }
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.thirty_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        if (ButterKnife.listener != null) {
          ButterKnife.listener.doClick(view);
        }
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.forty_five_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        if (ButterKnife.listener != null) {
          ButterKnife.listener.doClick(view);
        }
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.sixty_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        if (ButterKnife.listener != null) {
          ButterKnife.listener.doClick(view);
        }
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.custom_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        if (ButterKnife.listener != null) {
          ButterKnife.listener.doClick(view);
        }
        target.onClick(view);
      }
    });
  }

  /**
   * Only the field references are cleared; the listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mCustomTimeTv = null;
    target.mTitleBar = null;
    target.mFifteenIv = null;
    target.mThirtyIv = null;
    target.mFortyFiveIv = null;
    target.mSixtyIv = null;
    target.mCustomIv = null;
  }
}
