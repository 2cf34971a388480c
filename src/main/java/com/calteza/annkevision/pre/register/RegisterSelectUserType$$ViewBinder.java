/*
 * Binds the views of RegisterSelectUserType with ButterKnife. bind finds each of the five required
 * views by resource id, casts it and stores it in the activity's public field of the same name.
 * unbind sets those fields back to null.
 */
package com.calteza.annkevision.pre.register;

import android.view.View;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;

public class RegisterSelectUserType$$ViewBinder<T extends RegisterSelectUserType> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout. The quoted field name is used
    // in that error message.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.family_type, "field 'mFamilyLayout'");
    target.mFamilyLayout = finder.castView(view, R.id.family_type, "field 'mFamilyLayout'");
    view = finder.findRequiredView(source, R.id.enterprise_type, "field 'mEnterpriseLayout'");
    target.mEnterpriseLayout = finder.castView(view, R.id.enterprise_type, "field 'mEnterpriseLayout'");
    view = finder.findRequiredView(source, R.id.agree_deal_cb, "field 'mCheckDealBox'");
    target.mCheckDealBox = finder.castView(view, R.id.agree_deal_cb, "field 'mCheckDealBox'");
    view = finder.findRequiredView(source, R.id.view_deal, "field 'mViewDeal'");
    target.mViewDeal = finder.castView(view, R.id.view_deal, "field 'mViewDeal'");
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mFamilyLayout = null;
    target.mEnterpriseLayout = null;
    target.mCheckDealBox = null;
    target.mViewDeal = null;
  }
}
