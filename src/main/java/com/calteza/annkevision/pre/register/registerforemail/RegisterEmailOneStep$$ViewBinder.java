/*
 * Puts the views of the step-one email screen into the activity's annotated fields and releases
 * them again. bind finds each id in the source, casts the view to the field's declared type and
 * stores it on the target. unbind nulls the same six fields so that the target no longer holds the
 * views. bind needs the layout to be set first, because every lookup here is a required one.
 */
package com.calteza.annkevision.pre.register.registerforemail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;

public class RegisterEmailOneStep$$ViewBinder<T extends RegisterEmailOneStep> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message that names the quoted field when the id is not in the
    // layout, so removing an id from the layout stops the screen from starting.
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.cancel_btn, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.phone_no_tv, "field 'mRegisterManner'");
    target.mRegisterManner = finder.castView(view, R.id.phone_no_tv, "field 'mRegisterManner'");
    view = finder.findRequiredView(source, R.id.register_tv, "field 'mRegisterTitle'");
    target.mRegisterTitle = finder.castView(view, R.id.register_tv, "field 'mRegisterTitle'");
    view = finder.findRequiredView(source, R.id.phone_no_et, "field 'mPhoneEt'");
    target.mPhoneEt = finder.castView(view, R.id.phone_no_et, "field 'mPhoneEt'");
    view = finder.findRequiredView(source, R.id.next_btn, "field 'mNextButton'");
    target.mNextButton = finder.castView(view, R.id.next_btn, "field 'mNextButton'");
    view = finder.findRequiredView(source, R.id.previous_btn, "field 'mPreButton'");
    target.mPreButton = finder.castView(view, R.id.previous_btn, "field 'mPreButton'");
  }

  @Override public void unbind(T target) {
    target.mCancel = null;
    target.mRegisterManner = null;
    target.mRegisterTitle = null;
    target.mPhoneEt = null;
    target.mNextButton = null;
    target.mPreButton = null;
  }
}
