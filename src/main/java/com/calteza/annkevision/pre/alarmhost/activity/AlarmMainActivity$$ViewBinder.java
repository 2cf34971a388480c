/*
 * Connects the activity's fields to the views in its layout and sends clicks back to the activity.
 * bind looks up each id in source through the finder, casts the view to the field's declared type
 * where needed, and stores it on target. Eleven of the views also get a debouncing click listener.
 * That listener first notifies the static ButterKnife.listener hook, when one is set, and then
 * calls target.onClick with the clicked view. unbind clears the fields that bind set. bind must
 * run after the layout is inflated, because every lookup here is required.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;

public class AlarmMainActivity$$ViewBinder<T extends com.calteza.annkevision.pre.alarmhost.activity.AlarmMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: if an id is missing from source, the finder fails with an error that
   * quotes the description string, naming the field and, for clickable views, the onClick method.
   * The single local view variable is reused for each id in turn. That is why each listener is
   * attached right after its own lookup, before view is reassigned to the next id.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_btn, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = finder.castView(view, R.id.back_btn, "field 'mBackBtn'");
    // The listener ignores a repeated click until it re-enables itself on the main thread, so a
    // fast double tap reaches onClick only once. The global hook runs before the activity's
    // handler, so it sees every debounced click on these views whether or not the activity acts on
    // it.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          if (butterknife.ButterKnife.listener != null) {
          butterknife.ButterKnife.listener.doClick(p0);
          }
          // Every listener in bind calls the same target.onClick, and the activity tells the views
          // apart by v.getId(). A new clickable id therefore also needs a case in that switch, or
          // its clicks fall to the default branch and do nothing.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title_tv, "field 'mTitleTv' and method 'onClick'");
    target.mTitleTv = finder.castView(view, R.id.title_tv, "field 'mTitleTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          if (butterknife.ButterKnife.listener != null) {
          butterknife.ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.defend_settings, "field 'mDefendSettings' and method 'onClick'");
    target.mDefendSettings = finder.castView(view, R.id.defend_settings, "field 'mDefendSettings'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          if (butterknife.ButterKnife.listener != null) {
          butterknife.ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
    // state_iv gets a field binding only and no click listener. The same holds for the two list
    // views, the title arrow icon and the layout containers bound further down; the activity only
    // changes their visibility, images or adapters.
    view = finder.findRequiredView(source, R.id.state_iv, "field 'mStateIv'");
    target.mStateIv = finder.castView(view, R.id.state_iv, "field 'mStateIv'");
    view = finder.findRequiredView(source, R.id.delete_alarm_iv, "field 'mDeleteAlarmIv' and method 'onClick'");
    target.mDeleteAlarmIv = finder.castView(view, R.id.delete_alarm_iv, "field 'mDeleteAlarmIv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          if (butterknife.ButterKnife.listener != null) {
          butterknife.ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.defend_list, "field 'mDefendList'");
    target.mDefendList = finder.castView(view, R.id.defend_list, "field 'mDefendList'");
    view = finder.findRequiredView(source, R.id.background_view, "field 'mBackgroundView' and method 'onClick'");
    // mBackgroundView is declared as a plain View, so no cast is needed and the view that was
    // found is stored as it is.
    target.mBackgroundView = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          if (butterknife.ButterKnife.listener != null) {
          butterknife.ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
    // The subsystem list handles row taps through the item-click listener that the activity sets
    // in initAdapter, not through a click binding here.
    view = finder.findRequiredView(source, R.id.system_list_lv, "field 'mSystemListLv'");
    target.mSystemListLv = finder.castView(view, R.id.system_list_lv, "field 'mSystemListLv'");
    view = finder.findRequiredView(source, R.id.title_arrow_iv, "field 'mTitleArrowIv'");
    target.mTitleArrowIv = finder.castView(view, R.id.title_arrow_iv, "field 'mTitleArrowIv'");
    view = finder.findRequiredView(source, R.id.out_state_tv, "field 'mOutStateTv' and method 'onClick'");
    target.mOutStateTv = finder.castView(view, R.id.out_state_tv, "field 'mOutStateTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          if (butterknife.ButterKnife.listener != null) {
          butterknife.ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.home_state_tv, "field 'mHomeStateTv' and method 'onClick'");
    target.mHomeStateTv = finder.castView(view, R.id.home_state_tv, "field 'mHomeStateTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          if (butterknife.ButterKnife.listener != null) {
          butterknife.ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.disarming_state_tv, "field 'mDisarmingStateTv' and method 'onClick'");
    target.mDisarmingStateTv = finder.castView(view, R.id.disarming_state_tv, "field 'mDisarmingStateTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          if (butterknife.ButterKnife.listener != null) {
          butterknife.ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.add_defend_iv, "field 'mAddDefendIv' and method 'onClick'");
    target.mAddDefendIv = finder.castView(view, R.id.add_defend_iv, "field 'mAddDefendIv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          if (butterknife.ButterKnife.listener != null) {
          butterknife.ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.defend_list_layout, "field 'mDefendListLayout'");
    target.mDefendListLayout = finder.castView(view, R.id.defend_list_layout, "field 'mDefendListLayout'");
    view = finder.findRequiredView(source, R.id.no_defend_layout, "field 'mNoDefendLayout'");
    target.mNoDefendLayout = finder.castView(view, R.id.no_defend_layout, "field 'mNoDefendLayout'");
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
    target.mLoadingLayout = finder.castView(view, R.id.loading_layout, "field 'mLoadingLayout'");
    view = finder.findRequiredView(source, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv' and method 'onClick'");
    target.mRefreshLoadingTv = finder.castView(view, R.id.refresh_loading_tv, "field 'mRefreshLoadingTv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          if (butterknife.ButterKnife.listener != null) {
          butterknife.ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.loading_fail, "field 'mLoadingFailLayout'");
    target.mLoadingFailLayout = finder.castView(view, R.id.loading_fail, "field 'mLoadingFailLayout'");
    view = finder.findRequiredView(source, R.id.main_load_layout, "field 'mMainLoadLayout'");
    target.mMainLoadLayout = finder.castView(view, R.id.main_load_layout, "field 'mMainLoadLayout'");
    view = finder.findRequiredView(source, R.id.main_layout, "field 'mMainLayout'");
    target.mMainLayout = finder.castView(view, R.id.main_layout, "field 'mMainLayout'");
    // delete_alarm_layout and delete_alarm_iv reach the same onClick case, so a tap on either one
    // sends the same delete-alarm request for the current subsystem.
    view = finder.findRequiredView(source, R.id.delete_alarm_layout, "field 'mDeleteAlarmLayout' and method 'onClick'");
    target.mDeleteAlarmLayout = finder.castView(view, R.id.delete_alarm_layout, "field 'mDeleteAlarmLayout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          if (butterknife.ButterKnife.listener != null) {
          butterknife.ButterKnife.listener.doClick(p0);
          }
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mBackBtn = null;
    target.mTitleTv = null;
    target.mDefendSettings = null;
    target.mStateIv = null;
    target.mDeleteAlarmIv = null;
    target.mDefendList = null;
    target.mBackgroundView = null;
    target.mSystemListLv = null;
    target.mTitleArrowIv = null;
    target.mOutStateTv = null;
    target.mHomeStateTv = null;
    target.mDisarmingStateTv = null;
    target.mAddDefendIv = null;
    target.mDefendListLayout = null;
    target.mNoDefendLayout = null;
    target.mLoadingLayout = null;
    target.mRefreshLoadingTv = null;
    target.mLoadingFailLayout = null;
    target.mMainLoadLayout = null;
    target.mMainLayout = null;
    target.mDeleteAlarmLayout = null;
  }
}
