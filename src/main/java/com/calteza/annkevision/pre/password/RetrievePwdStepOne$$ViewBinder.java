/*
 * Connects the four annotated view fields of the step-one password screen to views in its layout,
 * and clears them again. bind looks up each required view by id, casts it to the field's widget
 * type and stores it on the target. unbind sets the same four fields back to null.
 */
package com.calteza.annkevision.pre.password;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.videogo.widget.TitleBar;

public class RetrievePwdStepOne$$ViewBinder<T extends RetrievePwdStepOne> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup passes a description of the field, which ButterKnife puts in the error it raises
    // when the id is missing or the view has another type.
    view = finder.findRequiredView(source, R.id.user_name_et, "field 'mAccoutEt'");
    target.mAccoutEt = (EditText) finder.castView(view, R.id.user_name_et, "field 'mAccoutEt'");
    view = finder.findRequiredView(source, R.id.complete_btn, "field 'mGetSmsVerifyCodeBtn'");
    target.mGetSmsVerifyCodeBtn = (Button) finder.castView(view, R.id.complete_btn, "field 'mGetSmsVerifyCodeBtn'");
    view = finder.findRequiredView(source, R.id.regon_text, "field 'regonText'");
    target.regonText = (EditText) finder.castView(view, R.id.regon_text, "field 'regonText'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
  }

  @Override public void unbind(T target) {
    target.mAccoutEt = null;
    target.mGetSmsVerifyCodeBtn = null;
    target.regonText = null;
    target.mTitleBar = null;
  }
}
