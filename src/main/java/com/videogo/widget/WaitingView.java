/*
 * Spinner overlay that show() adds over an Activity's content view and dismiss() removes. Both
 * check the parent first, so repeated calls do nothing extra. show() casts getContext(), so the
 * view needs an Activity context.
 */
package com.videogo.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 盖在界面内容之上的等待转圈
 */
public class WaitingView extends FrameLayout {

    public WaitingView(Context context) {
        super(context);
        // With no background and no click handling, the content beneath stays visible and still
        // receives touches.
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * 显示在所属 Activity 的内容区域中央
     */
    public void show() {
        if (getParent() == null) {
            ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
