/*
 * Wires the verification-code screen's views into RegisterPhoneTwoStep's fields and clears them
 * again. bind looks up six layout ids in source, lets findRequiredView fail if one is absent,
 * casts each view to its field's type and stores it on the target. unbind nulls the same six
 * fields so the views can be released.
 */
package com.calteza.annkevision.pre.register.registerforphone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;

public class RegisterPhoneTwoStep$$ViewBinder<T extends RegisterPhoneTwoStep> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names the target field, so a missing or wrongly typed view is
    // reported against that field; each lookup and its cast use the same id.
    view = finder.findRequiredView(source, R.id.back_btn, "field 'backButton'");
    target.backButton = finder.castView(view, R.id.back_btn, "field 'backButton'");
    view = finder.findRequiredView(source, R.id.register_begin_tip_tv, "field 'inputPhoneTextView'");
    target.inputPhoneTextView = finder.castView(view, R.id.register_begin_tip_tv, "field 'inputPhoneTextView'");
    view = finder.findRequiredView(source, R.id.verify_code_et, "field 'verifyCodeEditText'");
    target.verifyCodeEditText = finder.castView(view, R.id.verify_code_et, "field 'verifyCodeEditText'");
    view = finder.findRequiredView(source, R.id.del_verify_bt, "field 'delVerifyButton'");
    target.delVerifyButton = finder.castView(view, R.id.del_verify_bt, "field 'delVerifyButton'");
    view = finder.findRequiredView(source, R.id.register_verify_next_btn, "field 'verifyNextButton'");
    target.verifyNextButton = finder.castView(view, R.id.register_verify_next_btn, "field 'verifyNextButton'");
    view = finder.findRequiredView(source, R.id.register_reget_verify_code_tv, "field 'regetVerifyCodeTextView'");
    target.regetVerifyCodeTextView = finder.castView(view, R.id.register_reget_verify_code_tv, "field 'regetVerifyCodeTextView'");
  }

  /**
   * After this the six fields are null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.backButton = null;
    target.inputPhoneTextView = null;
    target.verifyCodeEditText = null;
    target.delVerifyButton = null;
    target.verifyNextButton = null;
    target.regetVerifyCodeTextView = null;
  }
}
