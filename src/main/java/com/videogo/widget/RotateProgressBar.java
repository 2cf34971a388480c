/*
 * Small spinner: both constructors apply the platform's small progress bar style and force
 * indeterminate mode, so it only spins and never shows a progress value.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 转圈的小进度条（标题栏等处表示正在加载）
 */
public class RotateProgressBar extends ProgressBar {

    public RotateProgressBar(Context context) {
        this(context, null);
    }

    public RotateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
    }
}
