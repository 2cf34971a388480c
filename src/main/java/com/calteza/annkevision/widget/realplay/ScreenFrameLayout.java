/*
 * A FrameLayout that carries only an int screen index; it starts at 0 and changes only through
 * setScreenIndex, so code that swaps windows must set it again.
 */
package com.calteza.annkevision.widget.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 多画面预览中的一个画面窗口，记着它当前所在的窗口序号（0 起，可因拖动交换而改变）
 */
public class ScreenFrameLayout extends FrameLayout {

    private int mScreenIndex;

    public ScreenFrameLayout(Context context) {
        super(context);
    }

    public ScreenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getScreenIndex() {
        return mScreenIndex;
    }

    public void setScreenIndex(int screenIndex) {
        mScreenIndex = screenIndex;
    }
}
