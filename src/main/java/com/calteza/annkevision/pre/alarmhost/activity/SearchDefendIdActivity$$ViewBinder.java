/*
 * ButterKnife binder for SearchDefendIdActivity. It looks up the four annotated views by id and
 * stores them in the target's fields, and attaches a debounced click listener to the search
 * button. unbind sets the same four fields back to null.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calteza.annkevision.R;
import com.videogo.widget.TitleBar;

public class SearchDefendIdActivity$$ViewBinder<T extends SearchDefendIdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is missing; the text names the field for that error
    // message.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.search_btn, "field 'mSearchBtn' and method 'onClick'");
    target.mSearchBtn = finder.castView(view, R.id.search_btn, "field 'mSearchBtn'");
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap starts at most one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View p0) {
        // The global ButterKnife listener, when set, is told of the click before the activity's
        // onClick runs.
        if (ButterKnife.listener != null) {
          ButterKnife.listener.doClick(p0);
        }
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.series_number_et, "field 'mSeriesNumberEt'");
    target.mSeriesNumberEt = finder.castView(view, R.id.series_number_et, "field 'mSeriesNumberEt'");
    view = finder.findRequiredView(source, R.id.input_number_layout, "field 'mInputNumberLayout'");
    target.mInputNumberLayout = finder.castView(view, R.id.input_number_layout, "field 'mInputNumberLayout'");
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mSearchBtn = null;
    target.mSeriesNumberEt = null;
    target.mInputNumberLayout = null;
  }
}
