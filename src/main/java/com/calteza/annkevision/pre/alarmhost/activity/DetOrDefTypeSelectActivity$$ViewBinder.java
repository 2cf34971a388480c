/*
 * Attaches the views of DetOrDefTypeSelectActivity's layout to its @Bind fields and sends clicks
 * on the close icon and the refresh text to the activity's onClick. bind finds each id with
 * findRequiredView, casts it to the field's type with castView, and assigns it. unbind clears the
 * fields again. Both click listeners are debounced, and each first calls the static
 * ButterKnife.listener hook when one is set.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calteza.annkevision.R;
import com.videogo.widget.TitleBar;

/**
 * butterknife的辅助类
 */
public class DetOrDefTypeSelectActivity$$ViewBinder<T extends DetOrDefTypeSelectActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted strings only describe the field or method in ButterKnife's error message when a
   * required view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener must stay directly after
    // the lookup of its own view. Moving it would attach the listener to whichever view was found
    // last.
    View view;
    view = (View) finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = (View) finder.findRequiredView(source, R.id.detector_type_lv, "field 'mDetectorTypeLv'");
    target.mDetectorTypeLv = (ListView) finder.castView(view, R.id.detector_type_lv, "field 'mDetectorTypeLv'");
    view = (View) finder.findRequiredView(source, R.id.name_tv, "field 'mNameTv'");
    target.mNameTv = (TextView) finder.castView(view, R.id.name_tv, "field 'mNameTv'");
    view = (View) finder.findRequiredView(source, R.id.detail_tv, "field 'mDetailTv'");
    target.mDetailTv = (TextView) finder.castView(view, R.id.detail_tv, "field 'mDetailTv'");
    view = (View) finder.findRequiredView(source, R.id.close_iv, "field 'mCloseIv' and method 'onClick'");
    target.mCloseIv = (ImageView) finder.castView(view, R.id.close_iv, "field 'mCloseIv'");
    // DebouncingOnClickListener drops rapid repeated clicks before calling doClick, so one tap
    // cannot close the panel or start a request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The global hook runs only when set, and always before the activity's own handler.
        if (ButterKnife.listener != null){
            ButterKnife.listener.doClick(p0);
        }
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.detector_detail, "field 'mDetectorDetailLayout'");
    target.mDetectorDetailLayout = (RelativeLayout) finder.castView(view, R.id.detector_detail, "field 'mDetectorDetailLayout'");
    view = (View) finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
    target.mLoadingLayout = (LinearLayout) finder.castView(view, R.id.loading_layout, "field 'mLoadingLayout'");
    view = (View) finder.findRequiredView(source, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv' and method 'onClick'");
    target.mRefreshLoadingTv = (TextView) finder.castView(view, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv'");
    // Same wiring for the refresh text, whose click makes the activity request the type list
    // again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        if (ButterKnife.listener != null){
            ButterKnife.listener.doClick(p0);
        }
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.loading_fail, "field 'mLoadingFailLayout'");
    target.mLoadingFailLayout = (LinearLayout) finder.castView(view, R.id.loading_fail, "field 'mLoadingFailLayout'");
    view = (View) finder.findRequiredView(source, R.id.main_load_layout, "field 'mMainLoadLayout'");
    target.mMainLoadLayout = (RelativeLayout) finder.castView(view, R.id.main_load_layout, "field 'mMainLoadLayout'");
    view = (View) finder.findRequiredView(source, R.id.main_content_layout, "field 'mMainContentLayout'");
    target.mMainContentLayout = (FrameLayout) finder.castView(view, R.id.main_content_layout, "field 'mMainContentLayout'");
  }

  /**
   * Clears the same eleven fields that bind assigned, so the activity holds no view references
   * after unbinding. The click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mDetectorTypeLv = null;
    target.mNameTv = null;
    target.mDetailTv = null;
    target.mCloseIv = null;
    target.mDetectorDetailLayout = null;
    target.mLoadingLayout = null;
    target.mRefreshLoadingTv = null;
    target.mLoadingFailLayout = null;
    target.mMainLoadLayout = null;
    target.mMainContentLayout = null;
  }
}
