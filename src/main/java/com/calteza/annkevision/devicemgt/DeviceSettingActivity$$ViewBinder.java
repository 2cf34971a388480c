/*
 * Fills DeviceSettingActivity's storage notice and storage layout fields from the view hierarchy
 * in bind, and clears both fields again in unbind. findRequiredView fails with the given field
 * description if an id is absent.
 */
package com.calteza.annkevision.devicemgt;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.calteza.annkevision.R;

public class DeviceSettingActivity$$ViewBinder<T extends com.calteza.annkevision.devicemgt.DeviceSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.storage_notice, "field 'mStorageNoticeView'");
    target.mStorageNoticeView = view;
    view = finder.findRequiredView(source, R.id.storage_layout, "field 'mStorageLayout'");
    // castView turns the found view into the LinearLayout the field is declared as.
    target.mStorageLayout = (LinearLayout) finder.castView(view, R.id.storage_layout, "field 'mStorageLayout'");
  }

  @Override public void unbind(T target) {
    target.mStorageNoticeView = null;
    target.mStorageLayout = null;
  }
}
