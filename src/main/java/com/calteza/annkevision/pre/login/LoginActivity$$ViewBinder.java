/*
 * Wires LoginActivity's views for ButterKnife: bind finds each required view in the source by
 * resource id, casts it and stores it in the matching activity field, and unbind nulls those same
 * fields again. The login button also gets a debouncing click listener that forwards to the
 * activity's onClick. bind has to run before any of these fields are read, which is why
 * LoginActivity.init calls ButterKnife.bind before renderUI touches them.
 */
package com.calteza.annkevision.pre.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calteza.annkevision.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field in that failure message, so a binding either yields an existing view or stops with an
    // error.
    view = finder.findRequiredView(source, R.id.parentView, "field 'mParentView'");
    target.mParentView = finder.castView(view, R.id.parentView, "field 'mParentView'");
    view = finder.findRequiredView(source, R.id.username_et, "field 'mUserNameEt'");
    target.mUserNameEt = finder.castView(view, R.id.username_et, "field 'mUserNameEt'");
    view = finder.findRequiredView(source, R.id.password_et, "field 'mPasswordEt'");
    target.mPasswordEt = finder.castView(view, R.id.password_et, "field 'mPasswordEt'");
    view = finder.findRequiredView(source, R.id.login_btn, "field 'mLoginButton' and method 'onClick'");
    target.mLoginButton = finder.castView(view, R.id.login_btn, "field 'mLoginButton'");
    // This listener first forwards to the global ButterKnife.listener hook when one is set, then
    // to target.onClick. LoginActivity.setListener later makes the activity itself this button's
    // listener, which replaces this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        if (ButterKnife.listener != null) {
        	    ButterKnife.listener.doClick(p0);
        	}
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.registernow_tv, "field 'mRegisterTv'");
    target.mRegisterTv = finder.castView(view, R.id.registernow_tv, "field 'mRegisterTv'");
    view = finder.findRequiredView(source, R.id.forgetPsw_tv, "field 'mForgetPswTv'");
    target.mForgetPswTv = finder.castView(view, R.id.forgetPsw_tv, "field 'mForgetPswTv'");
    view = finder.findRequiredView(source, R.id.regon_edit, "field 'mRegonEdit'");
    target.mRegonEdit = finder.castView(view, R.id.regon_edit, "field 'mRegonEdit'");
    view = finder.findRequiredView(source, R.id.back_guide_btn, "field 'backGuideBtn'");
    target.backGuideBtn = finder.castView(view, R.id.back_guide_btn, "field 'backGuideBtn'");
    view = finder.findRequiredView(source, R.id.tel_code_btn, "field 'mTelCodeBtn'");
    target.mTelCodeBtn = finder.castView(view, R.id.tel_code_btn, "field 'mTelCodeBtn'");
    view = finder.findRequiredView(source, R.id.changeLoginType, "field 'mChangeLoginTypeBtn'");
    target.mChangeLoginTypeBtn = finder.castView(view, R.id.changeLoginType, "field 'mChangeLoginTypeBtn'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scroll'");
    target.scroll = finder.castView(view, R.id.scroll_view, "field 'scroll'");
  }

  /**
   * Clears the same eleven fields that bind assigned, so the activity no longer holds those view
   * references; the click listener on the login button is not touched.
   */
  @Override public void unbind(T target) {
    target.mParentView = null;
    target.mUserNameEt = null;
    target.mPasswordEt = null;
    target.mLoginButton = null;
    target.mRegisterTv = null;
    target.mForgetPswTv = null;
    target.mRegonEdit = null;
    target.backGuideBtn = null;
    target.mTelCodeBtn = null;
    target.mChangeLoginTypeBtn = null;
    target.scroll = null;
  }
}
