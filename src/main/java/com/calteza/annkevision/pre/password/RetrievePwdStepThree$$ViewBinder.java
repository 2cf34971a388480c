/*
 * Connects the cancel button, both password fields and the complete button of step three to views
 * in its layout. bind finds each required id, casts the view to the field's widget type and
 * assigns it. unbind sets the four fields back to null, so the activity no longer holds the views.
 */
package com.calteza.annkevision.pre.password;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;

public class RetrievePwdStepThree$$ViewBinder<T extends RetrievePwdStepThree> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancel'");
    target.mCancel = (Button) finder.castView(view, R.id.cancel_btn, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'mNewPwd'");
    target.mNewPwd = (EditText) finder.castView(view, R.id.password_et, "field 'mNewPwd'");
    view = finder.findRequiredView(source, R.id.confirmpsw_et, "field 'mReNewPwd'");
    target.mReNewPwd = (EditText) finder.castView(view, R.id.confirmpsw_et, "field 'mReNewPwd'");
    view = finder.findRequiredView(source, R.id.complete_btn, "field 'mCommitBtn'");
    target.mCommitBtn = (Button) finder.castView(view, R.id.complete_btn, "field 'mCommitBtn'");
  }

  @Override public void unbind(T target) {
    target.mCancel = null;
    target.mNewPwd = null;
    target.mReNewPwd = null;
    target.mCommitBtn = null;
  }
}
