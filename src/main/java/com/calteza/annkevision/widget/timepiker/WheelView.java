/*
 * Draws adapter labels in rows of fixed height around the current item and turns vertical drags
 * and flings into item changes. Touch events feed a GestureDetector. Drags call doScroll directly,
 * while flings and snap-backs run a Scroller whose positions computeScroll turns into the same
 * doScroll deltas. doScroll keeps the partial offset in mScrollingOffset and moves mCurrentItem
 * through setCurrentItem, which notifies listeners; onDraw shifts all rows by that offset. justify
 * animates the leftover offset to the nearest row once the finger lifts or the Scroller stops.
 */
package com.calteza.annkevision.widget.timepiker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的若干项，中间一项为当前值；拖动/快速滑动后停在最近的一项。
 * 循环模式下首尾相接，否则停在两端
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int ITEMS_TEXT_COLOR = 0xffaaaaaa;

    private WheelAdapter mAdapter;
    private int mCurrentItem = 0;
    private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
    private boolean mCyclic = false;
    private int mValueTextColor = 0xff000000;
    /**
     * Called in insertion order on every change of mCurrentItem, including each single step of a
     * drag or fling.
     */
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    /** 拖动中偏离当前项的距离，向下为正 */
    private int mScrollingOffset;
    private final GestureDetector mGestureDetector;
    private final Scroller mScroller;
    /**
     * Last Scroller y seen by computeScroll; it is reset to 0 before each fling or snap so that
     * the first delta is measured from the Scroller's start at 0.
     */
    private int mLastScrollY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(18 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mItemHeight = (int) (40 * density);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastScrollY = 0;
                // Starts at y 0 with an effectively unbounded range; a positive (downward)
                // velocityY produces positive deltas, which move toward earlier items.
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mScrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /**
     * 当前项的文字颜色
     */
    public void setValueTextColor(int color) {
        mValueTextColor = color;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    /**
     * 选中第 index 项，有变化时通知监听。循环模式下越界的序号按项数取模，否则越界时不变
     */
    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!mCyclic) {
                return;
            }
            // Wraps into range: with 60 items, 61 becomes 1 and -1 becomes (-1 % 60 + 60) % 60 =
            // 59.
            index = (index % count + count) % count;
        }
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    /**
     * 拖动 delta 像素：每满一项的高度换一项
     */
    private void doScroll(int delta) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        mScrollingOffset += delta;
        // Integer division truncates toward zero, so with a 120 px row an offset of 250 gives 2
        // steps and -250 gives -2. A downward drag therefore selects earlier items.
        int steps = mScrollingOffset / mItemHeight;
        int target = mCurrentItem - steps;
        if (!mCyclic) {
            // 到两端后不再移动
            if (target < 0) {
                steps = mCurrentItem;
                target = 0;
            } else if (target >= mAdapter.getItemsCount()) {
                steps = mCurrentItem - mAdapter.getItemsCount() + 1;
                target = mAdapter.getItemsCount() - 1;
            }
            int remain = mScrollingOffset - steps * mItemHeight;
            // At either end, leftover offset pointing past the edge is dropped, so the list cannot
            // be dragged beyond its first or last row; offset pointing back inward is kept.
            if ((target == 0 && remain > 0) || (target == mAdapter.getItemsCount() - 1 && remain < 0)) {
                remain = 0;
            }
            mScrollingOffset = remain;
        } else {
            // In cyclic mode only whole rows are removed from the offset; target may fall out of
            // range, and setCurrentItem wraps it.
            mScrollingOffset -= steps * mItemHeight;
        }
        setCurrentItem(target);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return true;
        }
        // An UP the detector consumes (a fling) leaves the Scroller to snap at its end via
        // computeScroll; any other UP snaps here, unless an animation is still running.
        if (!mGestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP
                && mScroller.isFinished()) {
            justify();
        }
        // Stops the parent from intercepting the rest of the gesture once the wheel is handling
        // it.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * 回到最近的一项
     */
    private void justify() {
        if (mScrollingOffset == 0) {
            return;
        }
        int offset = mScrollingOffset;
        // Rounds to the nearest row. With 120 px rows an offset of 70 becomes -50, so the
        // animation adds 50 and doScroll completes one step; an offset of 40 is scrolled back by
        // 40 to 0.
        if (Math.abs(offset) > mItemHeight / 2) {
            offset = offset > 0 ? offset - mItemHeight : offset + mItemHeight;
        }
        mLastScrollY = 0;
        mScroller.startScroll(0, 0, 0, -offset, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int y = mScroller.getCurrY();
            int delta = y - mLastScrollY;
            mLastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (mScroller.isFinished()) {
                // When the animation ends, justify snaps any remainder; it returns at once when
                // the offset is already 0.
                justify();
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (mAdapter != null) {
            int maxLength = mAdapter.getMaximumLength();
            if (maxLength > 0) {
                // Width is estimated as maxLength digit zeros; otherwise the widest of the first
                // 100 labels is measured.
                width = (int) (maxLength * mPaint.measureText("0"));
            } else {
                for (int i = 0; i < mAdapter.getItemsCount() && i < 100; i++) {
                    String item = mAdapter.getItem(i);
                    if (item != null) {
                        width = Math.max(width, (int) mPaint.measureText(item));
                    }
                }
            }
        }
        width += mItemHeight / 2;
        // Height is rows times row height; for 5 visible rows of 40dp that is 200dp, before
        // resolveSize applies the parent's limits.
        int height = mItemHeight * mVisibleItems;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f + mScrollingOffset;
        float textOffset = -(mPaint.ascent() + mPaint.descent()) / 2;
        // One extra row on each side: with 5 visible rows, i runs from -3 to 3, so rows sliding in
        // at the edges are drawn during a drag.
        int half = mVisibleItems / 2 + 1;
        int count = mAdapter.getItemsCount();
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = (index % count + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItem(index);
            if (text == null) {
                continue;
            }
            mPaint.setColor(i == 0 ? mValueTextColor : ITEMS_TEXT_COLOR);
            canvas.drawText(text, centerX, centerY + i * mItemHeight + textOffset, mPaint);
        }
    }
}
