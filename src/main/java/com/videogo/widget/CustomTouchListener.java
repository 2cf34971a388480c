/*
 * Turns touches on a view into preview gestures reported through abstract callbacks. A
 * GestureDetector reports taps, while onTouch tracks a mode: one finger drags, and a second finger
 * starts pinch zoom. Zoom state is mScale plus mCurrentRect, the shown part of mOriginalRect; zoom
 * and drag both rebuild it and report it via onZoomChange. At scale 1, drags are classified into
 * four directions for onDrag, with one onEnd when they stop. Zoom does nothing until setSacaleRect
 * gives a non-empty area.
 */
package com.videogo.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 预览画面的触摸处理：单击、双击、双指缩放（电子放大）、放大后拖动画面，未放大时拖动表示云台方向
 */
public abstract class CustomTouchListener implements View.OnTouchListener {

    public static final int DRAG_LEFT = 0;
    public static final int DRAG_RIGHT = 1;
    public static final int DRAG_UP = 2;
    public static final int DRAG_DOWN = 3;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    private float mMaxScale = 1.0f;
    private float mScale = 1.0f;
    /** 整个画面 */
    private CustomRect mOriginalRect = new CustomRect(0, 0, 0, 0);
    /** 放大后显示的那一部分（在整个画面坐标中） */
    private CustomRect mCurrentRect = new CustomRect(0, 0, 0, 0);

    private GestureDetector mGestureDetector;
    private int mMode = MODE_NONE;
    private float mLastX;
    private float mLastY;
    /**
     * Finger spacing and scale at the moment the second finger went down; pinch zoom scales
     * relative to these.
     */
    private float mStartDistance;
    private float mStartScale;
    /**
     * Direction of the last drag accepted by canDrag, or -1 when no drag has been reported since
     * the last touch-down or end.
     */
    private int mDragDirection = -1;

    /** 缩放比例变化，oRect 为整个画面，curRect 为要显示的部分 */
    public abstract void onZoomChange(float scale, CustomRect oRect, CustomRect curRect);

    public abstract void onZoom(float scale);

    public abstract void onSingleClick();

    public abstract void onDoubleClick(MotionEvent e);

    /** 未放大时的拖动 */
    public abstract void onDrag(int direction, float xDistance, float yDistance);

    /** 未放大时的拖动结束 */
    public abstract void onEnd(int direction);

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    /**
     * 设置最大放大倍数和整个画面的区域，并回到不放大的状态
     */
    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
        mMaxScale = maxScale;
        mScale = 1.0f;
        mOriginalRect = new CustomRect(left, top, right, bottom);
        mCurrentRect = new CustomRect(left, top, right, bottom);
    }

    /**
     * 以画面中心为焦点放大到 scale 倍
     */
    public void enlargeScale(float scale) {
        zoom(scale, (mOriginalRect.getLeft() + mOriginalRect.getRight()) / 2,
                (mOriginalRect.getTop() + mOriginalRect.getBottom()) / 2);
    }

    /**
     * 缩放到 scale 倍（限制在 1 到最大倍数之间），焦点 (focusX, focusY) 处的画面位置不变
     */
    private void zoom(float scale, float focusX, float focusY) {
        // Clamps first: with mMaxScale 4, a request of 6 becomes 4 and 0.5 becomes 1, and canZoom
        // sees the clamped value.
        scale = Math.max(1.0f, Math.min(scale, mMaxScale));
        float originalWidth = mOriginalRect.getWidth();
        float originalHeight = mOriginalRect.getHeight();
        if (originalWidth <= 0 || originalHeight <= 0 || !canZoom(scale)) {
            return;
        }
        // Focus as a fraction of the whole area, taken in the same coordinates as mOriginalRect.
        float rx = (focusX - mOriginalRect.getLeft()) / originalWidth;
        float ry = (focusY - mOriginalRect.getTop()) / originalHeight;
        // 焦点在整个画面中的坐标
        float fx = mCurrentRect.getLeft() + rx * mCurrentRect.getWidth();
        float fy = mCurrentRect.getTop() + ry * mCurrentRect.getHeight();
        float width = originalWidth / scale;
        float height = originalHeight / scale;
        mScale = scale;
        // Keeps the focus point fixed: area 1000x500, fully shown, scale 2 at the centre gives fx
        // 500, width 500, left 250, so the rect becomes 250,125 to 750,375.
        moveCurrentRect(fx - rx * width, fy - ry * height, width, height);
        onZoom(mScale);
        onZoomChange(mScale, mOriginalRect, mCurrentRect);
    }

    /**
     * 放置显示区域，不超出整个画面
     */
    private void moveCurrentRect(float left, float top, float width, float height) {
        // Clamps the shown part inside the whole area, edge by edge.
        left = Math.max(mOriginalRect.getLeft(), Math.min(left, mOriginalRect.getRight() - width));
        top = Math.max(mOriginalRect.getTop(), Math.min(top, mOriginalRect.getBottom() - height));
        mCurrentRect = new CustomRect(left, top, left + width, top + height);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onSingleClick();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    onDoubleClick(e);
                    return true;
                }
            });
        }
        mGestureDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMode = MODE_DRAG;
                mDragDirection = -1;
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a drag in progress is ended first.
                if (event.getPointerCount() == 2) {
                    endDrag();
                    mMode = MODE_ZOOM;
                    mStartDistance = spacing(event);
                    mStartScale = mScale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_ZOOM && event.getPointerCount() >= 2) {
                    float distance = spacing(event);
                    // Spacings of 10 px or less are ignored so a near-zero start distance cannot
                    // blow up the ratio.
                    if (mStartDistance > 10f && distance > 10f) {
                        // Scale follows the spacing ratio: a start scale of 1.5 with spacing going
                        // from 100 to 200 asks for 3, before clamping.
                        zoom(mStartScale * distance / mStartDistance, (event.getX(0) + event.getX(1)) / 2,
                                (event.getY(0) + event.getY(1)) / 2);
                    }
                } else if (mMode == MODE_DRAG) {
                    drag(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of several fingers ends the gesture; the remaining finger does not
                // drag until a new touch-down.
                mMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                mMode = MODE_NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private void drag(float dx, float dy) {
        if (dx == 0 && dy == 0) {
            return;
        }
        if (mScale > 1.0f) {
            // 放大时拖动画面：显示区域与手指反向移动
            float ratio = mCurrentRect.getWidth() / mOriginalRect.getWidth();
            moveCurrentRect(mCurrentRect.getLeft() - dx * ratio, mCurrentRect.getTop() - dy * ratio,
                    mCurrentRect.getWidth(), mCurrentRect.getHeight());
            onZoomChange(mScale, mOriginalRect, mCurrentRect);
            return;
        }
        // The larger axis wins and ties go vertical: dx -8, dy 3 gives DRAG_LEFT, and dx 5, dy -5
        // gives DRAG_UP.
        int direction = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? DRAG_RIGHT : DRAG_LEFT) : (dy > 0 ? DRAG_DOWN : DRAG_UP);
        if (canDrag(direction)) {
            mDragDirection = direction;
            onDrag(direction, dx, dy);
        }
    }

    private void endDrag() {
        if (mDragDirection != -1) {
            onEnd(mDragDirection);
            mDragDirection = -1;
        }
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
