/*
 * Binds the views of AreaSelectActivity with ButterKnife. bind finds each required view by
 * resource id and stores it in the activity's matching public field, casting it where the field
 * has a narrower type than View. unbind sets the same seven fields back to null.
 */
package com.calteza.annkevision.pre.register;

import android.view.View;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;

public class AreaSelectActivity$$ViewBinder<T extends AreaSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is not in the layout, and the quoted field name appears
    // in that error.
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.area_list, "field 'areaList'");
    target.areaList = finder.castView(view, R.id.area_list, "field 'areaList'");
    view = finder.findRequiredView(source, R.id.areaEmptyView, "field 'emptyView'");
    // emptyView and unModifiableArea are declared as plain View, so no cast is needed.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.unModifiableArea, "field 'unModifiableArea'");
    target.unModifiableArea = view;
    view = finder.findRequiredView(source, R.id.areaRetry, "field 'areaRetry'");
    target.areaRetry = finder.castView(view, R.id.areaRetry, "field 'areaRetry'");
    view = finder.findRequiredView(source, R.id.areaSelectSideBar, "field 'sideBar'");
    target.sideBar = finder.castView(view, R.id.areaSelectSideBar, "field 'sideBar'");
    view = finder.findRequiredView(source, R.id.indexText, "field 'indexText'");
    target.indexText = finder.castView(view, R.id.indexText, "field 'indexText'");
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.areaList = null;
    target.emptyView = null;
    target.unModifiableArea = null;
    target.areaRetry = null;
    target.sideBar = null;
    target.indexText = null;
  }
}
