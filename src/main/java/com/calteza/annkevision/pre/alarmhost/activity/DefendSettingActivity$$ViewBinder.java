/*
 * Binds the views of DefendSettingActivity's layout to its fields and sends their clicks to its
 * single onClick method. bind looks up each id in the given source through the finder, casts it to
 * the field's type and stores it on the target. For clickable ids it also installs a debouncing
 * listener that first notifies the global ButterKnife.listener hook, if one is set, and then calls
 * target.onClick. unbind clears the stored fields but leaves the listeners on the views.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calteza.annkevision.R;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

/**
 * T is bounded to DefendSettingActivity, so bind and unbind can reach its package-visible view
 * fields directly.
 */
public class DefendSettingActivity$$ViewBinder<T extends com.calteza.annkevision.pre.alarmhost.activity.DefendSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each cast and setOnClickListener call applies to
    // the view fetched just before it.
    View view;
    // findRequiredView fails with the description text when the id is missing from source, and
    // castView uses the same text when the view has the wrong class, so the message names the
    // field at fault.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) finder.castView(view, R.id.title, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.detector_type, "field 'mDetectorType'");
    target.mDetectorType = (TextView) finder.castView(view, R.id.detector_type, "field 'mDetectorType'");
    view = finder.findRequiredView(source, R.id.enter_delaytime, "field 'mEnterDelaytime'");
    target.mEnterDelaytime = (TextView) finder.castView(view, R.id.enter_delaytime, "field 'mEnterDelaytime'");
    // This view is both stored in a field and given a click listener, which is why its description
    // names the field and the method.
    view = finder.findRequiredView(source, R.id.enter_delaytime_layout, "field 'mEnterDelaytimeLayout' and method 'onClick'");
    target.mEnterDelaytimeLayout = (GroupLayout) finder.castView(view, R.id.enter_delaytime_layout, "field 'mEnterDelaytimeLayout'");
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // handled, so a double tap cannot open the same child screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The global hook is called before the activity's handler, and only when it is non-null,
        // so an unset hook costs nothing.
        if (butterknife.ButterKnife.listener != null) {butterknife.ButterKnife.listener.doClick(p0);}
        // All bound ids share one handler, and target.onClick tells them apart by view id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.exit_delaytime, "field 'mExitDelaytime'");
    target.mExitDelaytime = (TextView) finder.castView(view, R.id.exit_delaytime, "field 'mExitDelaytime'");
    view = finder.findRequiredView(source, R.id.exit_delaytime_layout, "field 'mExitDelaytimeLayout' and method 'onClick'");
    target.mExitDelaytimeLayout = (GroupLayout) finder.castView(view, R.id.exit_delaytime_layout, "field 'mExitDelaytimeLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        if (butterknife.ButterKnife.listener != null) {butterknife.ButterKnife.listener.doClick(p0);}
        target.onClick(p0);
      }
    });
    // The bypass switch itself is the click target; its row, mBypassLayout, is bound further down
    // without a listener.
    view = finder.findRequiredView(source, R.id.defend_bypass, "field 'mDefendBypass' and method 'onClick'");
    target.mDefendBypass = (TextView) finder.castView(view, R.id.defend_bypass, "field 'mDefendBypass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        if (butterknife.ButterKnife.listener != null) {butterknife.ButterKnife.listener.doClick(p0);}
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.defend_name, "field 'mDefendName'");
    target.mDefendName = (TextView) finder.castView(view, R.id.defend_name, "field 'mDefendName'");
    view = finder.findRequiredView(source, R.id.defend_type, "field 'mDefendType'");
    target.mDefendType = (TextView) finder.castView(view, R.id.defend_type, "field 'mDefendType'");
    view = finder.findRequiredView(source, R.id.ipc_name_tv, "field 'mIpcNameTv'");
    target.mIpcNameTv = (TextView) finder.castView(view, R.id.ipc_name_tv, "field 'mIpcNameTv'");
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
    target.mLoadingLayout = (LinearLayout) finder.castView(view, R.id.loading_layout, "field 'mLoadingLayout'");
    view = finder.findRequiredView(source, R.id.loading_fail, "field 'mLoadingFailLayout'");
    target.mLoadingFailLayout = (LinearLayout) finder.castView(view, R.id.loading_fail, "field 'mLoadingFailLayout'");
    view = finder.findRequiredView(source, R.id.main_load_layout, "field 'mMainLoadLayout'");
    target.mMainLoadLayout = (RelativeLayout) finder.castView(view, R.id.main_load_layout, "field 'mMainLoadLayout'");
    view = finder.findRequiredView(source, R.id.main_content_layout, "field 'mMainContentLayout'");
    target.mMainContentLayout = (ScrollView) finder.castView(view, R.id.main_content_layout, "field 'mMainContentLayout'");
    view = finder.findRequiredView(source, R.id.bypass_layout, "field 'mBypassLayout'");
    target.mBypassLayout = (RelativeLayout) finder.castView(view, R.id.bypass_layout, "field 'mBypassLayout'");
    view = finder.findRequiredView(source, R.id.defend_bypass_loading, "field 'mDefendBypassLoading'");
    target.mDefendBypassLoading = (ProgressBar) finder.castView(view, R.id.defend_bypass_loading, "field 'mDefendBypassLoading'");
    // The remaining ids are bound only for clicks. No field keeps them, so the view reference is
    // used once and then dropped.
    view = finder.findRequiredView(source, R.id.defend_type_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        if (butterknife.ButterKnife.listener != null) {butterknife.ButterKnife.listener.doClick(p0);}
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.detector_type_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        if (butterknife.ButterKnife.listener != null) {butterknife.ButterKnife.listener.doClick(p0);}
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.device_info_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        if (butterknife.ButterKnife.listener != null) {butterknife.ButterKnife.listener.doClick(p0);}
        target.onClick(p0);
      }
    });
    // The retry text inside the failure layout uses the same listener path, so retrying runs
    // through onClick as well.
    view = finder.findRequiredView(source, R.id.refresh_loading_tv, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        if (butterknife.ButterKnife.listener != null) {butterknife.ButterKnife.listener.doClick(p0);}
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connect_ipc_layout, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        if (butterknife.ButterKnife.listener != null) {butterknife.ButterKnife.listener.doClick(p0);}
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the sixteen fields set by bind are cleared here. The click listeners stay on their views
   * and still hold the target until those views are released.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mDetectorType = null;
    target.mEnterDelaytime = null;
    target.mEnterDelaytimeLayout = null;
    target.mExitDelaytime = null;
    target.mExitDelaytimeLayout = null;
    target.mDefendBypass = null;
    target.mDefendName = null;
    target.mDefendType = null;
    target.mIpcNameTv = null;
    target.mLoadingLayout = null;
    target.mLoadingFailLayout = null;
    target.mMainLoadLayout = null;
    target.mMainContentLayout = null;
    target.mBypassLayout = null;
    target.mDefendBypassLoading = null;
  }
}
