/*
 * A grid that grows to show every channel instead of scrolling inside a list item; the behaviour
 * comes from UnscrollableGridView.
 */
package com.calteza.annkevision.cameralist;

import android.content.Context;
import android.util.AttributeSet;

import com.videogo.widget.UnscrollableGridView;

/**
 * 列表项中的通道网格：高度撑开显示全部通道，不在列表项内滚动
 */
public class NoScrollGridView extends UnscrollableGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
