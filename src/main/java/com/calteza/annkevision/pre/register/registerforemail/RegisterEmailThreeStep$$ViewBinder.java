/*
 * Puts the views of the final registration screen into the activity's annotated fields and
 * releases them again. bind finds each required id in the source and casts it to the field's type.
 * unbind nulls all six fields so that the activity no longer holds the views. A missing id makes
 * bind fail with a message naming the quoted field.
 */
package com.calteza.annkevision.pre.register.registerforemail;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;

public class RegisterEmailThreeStep$$ViewBinder<T extends RegisterEmailThreeStep> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn'");
    target.mCancelBtn = finder.castView(view, R.id.cancel_btn, "field 'mCancelBtn'");
    view = finder.findRequiredView(source, R.id.username_et, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.username_et, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'mPwd'");
    target.mPwd = finder.castView(view, R.id.password_et, "field 'mPwd'");
    view = finder.findRequiredView(source, R.id.confirmpsw_et, "field 'mRePwd'");
    target.mRePwd = finder.castView(view, R.id.confirmpsw_et, "field 'mRePwd'");
    view = finder.findRequiredView(source, R.id.complete_btn, "field 'mComplete'");
    target.mComplete = finder.castView(view, R.id.complete_btn, "field 'mComplete'");
    // mAreaId is bound as a TextView under the area_edit id. The view in the layout must be a
    // TextView or a subclass of it, otherwise the cast fails.
    view = finder.findRequiredView(source, R.id.area_edit, "field 'mAreaId'");
    target.mAreaId = finder.castView(view, R.id.area_edit, "field 'mAreaId'");
  }

  @Override public void unbind(T target) {
    target.mCancelBtn = null;
    target.mUserName = null;
    target.mPwd = null;
    target.mRePwd = null;
    target.mComplete = null;
    target.mAreaId = null;
  }
}
