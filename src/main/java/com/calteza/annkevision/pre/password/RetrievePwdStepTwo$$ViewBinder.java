/*
 * Binds the views of RetrievePwdStepTwo to its fields and clears them again. bind looks up each
 * required view in the source by resource id and casts it into the matching field on the target.
 * unbind nulls the same six fields, so the activity holds no view references after unbinding.
 */
package com.calteza.annkevision.pre.password;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;

public class RetrievePwdStepTwo$$ViewBinder<T extends RetrievePwdStepTwo> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup carries a description of the field it fills, used to name that field if the view
   * cannot be found or cast. The edit text field mSmsCodeEt is filled from the view with id
   * phone_no_et.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_no_et, "field 'mSmsCodeEt'");
    target.mSmsCodeEt = finder.castView(view, R.id.phone_no_et, "field 'mSmsCodeEt'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.cancel_btn, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.previous_btn, "field 'mPreButton'");
    target.mPreButton = finder.castView(view, R.id.previous_btn, "field 'mPreButton'");
    view = finder.findRequiredView(source, R.id.next_btn, "field 'mNextButton'");
    target.mNextButton = finder.castView(view, R.id.next_btn, "field 'mNextButton'");
    view = finder.findRequiredView(source, R.id.sms_verify_tv, "field 'mCheckCode'");
    target.mCheckCode = finder.castView(view, R.id.sms_verify_tv, "field 'mCheckCode'");
    view = finder.findRequiredView(source, R.id.register_tip, "field 'mTip'");
    target.mTip = finder.castView(view, R.id.register_tip, "field 'mTip'");
  }

  /**
   * Clears exactly the six fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.mSmsCodeEt = null;
    target.mCancel = null;
    target.mPreButton = null;
    target.mNextButton = null;
    target.mCheckCode = null;
    target.mTip = null;
  }
}
