/*
 * Binds the settings screen's layout views to the activity's fields by resource id and wires three
 * clickable views to the activity's single onClick handler, then nulls those fields again on
 * unbind. Each lookup uses findRequiredView, so a layout lacking any of these ids fails at bind
 * time instead of leaving a null field. Clicks pass through a debouncing listener, and a global
 * ButterKnife listener, when one is set, sees each click before the activity does.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calteza.annkevision.R;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

public class AlarmHostSettingActivity$$ViewBinder<T extends AlarmHostSettingActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * The same local view variable is reused for every lookup, so each listener below is attached
     * to the view found just before it.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // castView converts the found view to the field's declared type, such as TitleBar, and
        // uses the description string when reporting a failed cast.
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.device_image, "field 'mDeviceImage'");
        target.mDeviceImage = finder.castView(view, R.id.device_image, "field 'mDeviceImage'");
        view = finder.findRequiredView(source, R.id.alarmhost_name, "field 'mAlarmhostName'");
        target.mAlarmhostName = finder.castView(view, R.id.alarmhost_name, "field 'mAlarmhostName'");
        // The voice prompt button is both stored in a field and given a click listener, which is
        // why its lookup description names the field and the method.
        view = finder.findRequiredView(source, R.id.voice_prompt_btn, "field 'mVoicePromptBtn' and method 'onClick'");
        target.mVoicePromptBtn = finder.castView(view, R.id.voice_prompt_btn, "field 'mVoicePromptBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                if (ButterKnife.listener != null) {
                    ButterKnife.listener.doClick(p0);
                }
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.loading_layout, "field 'mLoadingLayout'");
        target.mLoadingLayout = finder.castView(view, R.id.loading_layout, "field 'mLoadingLayout'");
        view = finder.findRequiredView(source, R.id.loading_fail, "field 'mLoadingFailLayout'");
        target.mLoadingFailLayout = finder.castView(view, R.id.loading_fail, "field 'mLoadingFailLayout'");
        view = finder.findRequiredView(source, R.id.main_load_layout, "field 'mMainLoadLayout'");
        target.mMainLoadLayout = finder.castView(view, R.id.main_load_layout, "field 'mMainLoadLayout'");
        view = finder.findRequiredView(source, R.id.main_content_layout, "field 'mMainContentLayout'");
        target.mMainContentLayout = finder.castView(view, R.id.main_content_layout, "field 'mMainContentLayout'");
        view = finder.findRequiredView(source, R.id.not_online_layout, "field 'mNotOnlineLayout'");
        target.mNotOnlineLayout = finder.castView(view, R.id.not_online_layout, "field 'mNotOnlineLayout'");
        view = finder.findRequiredView(source, R.id.voice_prompt_layout, "field 'mVoicePromptLayout'");
        target.mVoicePromptLayout = finder.castView(view, R.id.voice_prompt_layout, "field 'mVoicePromptLayout'");
        // This view and the refresh text are wired only for clicks and get no field, so the
        // activity tells all three clickable views apart by view id inside onClick.
        view = finder.findRequiredView(source, R.id.device_info_layout, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                if (ButterKnife.listener != null) {
                    ButterKnife.listener.doClick(p0);
                }
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.refresh_loading_tv, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    android.view.View p0) {
                if (ButterKnife.listener != null) {
                    ButterKnife.listener.doClick(p0);
                }
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears exactly the ten fields bound above; the click listeners stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.mTitleBar = null;
        target.mDeviceImage = null;
        target.mAlarmhostName = null;
        target.mVoicePromptBtn = null;
        target.mLoadingLayout = null;
        target.mLoadingFailLayout = null;
        target.mMainLoadLayout = null;
        target.mMainContentLayout = null;
        target.mNotOnlineLayout = null;
        target.mVoicePromptLayout = null;
    }
}
