/*
 * Binds the loading progress bar of RetrieveSuccessWelcomeActivity to its mWaitingBar field and
 * sets the field back to null on unbind.
 */
package com.calteza.annkevision.pre.password;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;

public class RetrieveSuccessWelcomeActivity$$ViewBinder<T extends RetrieveSuccessWelcomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_progress, "field 'mWaitingBar'");
    target.mWaitingBar = finder.castView(view, R.id.loading_progress, "field 'mWaitingBar'");
  }

  @Override public void unbind(T target) {
    target.mWaitingBar = null;
  }
}
