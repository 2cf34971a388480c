/*
 * Full-screen retry overlay. show() adds it over the Activity's content view and sets a click
 * handler that removes the overlay before calling the caller's listener. It must be built with an
 * Activity context, because show() casts getContext() to Activity.
 */
package com.videogo.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renririx.R;

/**
 * 加载失败时盖住界面内容的“点击重新加载”，点击后自身消失并回调
 */
public class TouchToRetryView extends FrameLayout {

    public TouchToRetryView(Context context) {
        super(context);
        setBackgroundColor(0xfff0f0f0);
        // Being clickable makes the overlay consume touches, so the views beneath get none while
        // it is shown.
        setClickable(true);
        TextView text = new TextView(context);
        text.setText(R.string.touch_to_load);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setTextColor(0xff666666);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * 显示在所属 Activity 的内容区域之上
     *
     * @param l 点击重试的回调
     */
    public void show(final OnClickListener l) {
        // Each show replaces the earlier click handler, so only the latest listener runs.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // It is removed before the callback, so a retry that calls show again can re-add
                // it.
                dismiss();
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
        // A second show while already attached does not add the view twice.
        if (getParent() == null) {
            ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
