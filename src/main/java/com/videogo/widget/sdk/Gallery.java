/*
 * Extends the platform Gallery to report horizontal movement of its children. Before each draw, it
 * compares the first visible child's adapter position and left edge with the values saved at the
 * previous draw, and passes the difference to trackMotionScroll. That method is empty here and can
 * be overridden by subclasses.
 */
package com.videogo.widget.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画廊：在系统 Gallery 之上，子项随滑动每移动一次都通过 trackMotionScroll 告知子类
 */
@SuppressWarnings("deprecation")
public class Gallery extends android.widget.Gallery {

    /**
     * -1 matches no adapter position, so the first draw only records values and reports nothing.
     */
    private int mLastFirstPosition = -1;
    private int mLastFirstLeft;

    public Gallery(Context context) {
        super(context);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Gallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 子项水平移动了 deltaX 像素之后调用
     */
    protected void trackMotionScroll(int deltaX) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View first = getChildAt(0);
        if (first != null) {
            int position = getFirstVisiblePosition();
            // Only a shift of the same first item counts. After the first visible position
            // changes, the two left edges belong to different children. Example: at the same
            // position, a left edge of 10 followed by -30 calls trackMotionScroll(-40).
            if (position == mLastFirstPosition && first.getLeft() != mLastFirstLeft) {
                trackMotionScroll(first.getLeft() - mLastFirstLeft);
            }
            mLastFirstPosition = position;
            mLastFirstLeft = first.getLeft();
        }
        // The movement is reported before the children are drawn in this frame.
        super.dispatchDraw(canvas);
    }
}
