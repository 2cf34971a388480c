/*
 * Copies each of six views from the inflated layout into the matching fields of
 * RegisterPhoneThreeStep by resource id, and clears those fields again on unbind.
 * ButterKnife.bind(this) in the activity's onCreate drives bind, after setContentView, so the ids
 * can be found.
 */
package com.calteza.annkevision.pre.register.registerforphone;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;

public class RegisterPhoneThreeStep$$ViewBinder<T extends RegisterPhoneThreeStep> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted field name goes
    // into that error; castView then casts to the field's declared type.
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn'");
    target.mCancelBtn = finder.castView(view, R.id.cancel_btn, "field 'mCancelBtn'");
    view = finder.findRequiredView(source, R.id.username_et, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.username_et, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'mPwd'");
    target.mPwd = finder.castView(view, R.id.password_et, "field 'mPwd'");
    view = finder.findRequiredView(source, R.id.confirmpsw_et, "field 'mRePwd'");
    target.mRePwd = finder.castView(view, R.id.confirmpsw_et, "field 'mRePwd'");
    view = finder.findRequiredView(source, R.id.area_edit, "field 'mAreaId'");
    target.mAreaId = finder.castView(view, R.id.area_edit, "field 'mAreaId'");
    view = finder.findRequiredView(source, R.id.complete_btn, "field 'mComplete'");
    target.mComplete = finder.castView(view, R.id.complete_btn, "field 'mComplete'");
  }

  @Override public void unbind(T target) {
    // Nulling every field bound above lets the views be released; the six assignments must match
    // bind one for one.
    target.mCancelBtn = null;
    target.mUserName = null;
    target.mPwd = null;
    target.mRePwd = null;
    target.mAreaId = null;
    target.mComplete = null;
  }
}
