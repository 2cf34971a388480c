/*
 * Shows its drawable through a transform matrix that the user can pan with one finger, pinch with
 * two and toggle with a double tap. onMeasure computes a fit scale and a max scale whenever the
 * drawable or view size changes, and resets the image to fit, centered. Touch moves rebuild the
 * matrix from a snapshot taken when the gesture began, and lifting a finger calls checkView to
 * snap back below the fit scale or pull loose edges in. Every change is applied with
 * setImageMatrix, and the listener hears each drag, zoom and double tap.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 可缩放拖动的ImageView
 *
 */
public class MatrixImageView extends ImageView {

    /**
     * Gesture mode: no gesture, one-finger pan, or two-finger pinch.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode;
    private GestureDetector mGestureDetector;
    private Matrix mMatrix = new Matrix();
    /**
     * Copy of the matrix when the current pan or pinch began; each move starts again from it.
     */
    private Matrix preMatrix = new Matrix();
    private PointF pre;
    /**
     * Pinch focus point, fixed at the midpoint of the two fingers when the pinch began.
     */
    private PointF mid;
    private float preDist;
    private float mMinScale;
    private float mMaxScale;
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    private int mImageHeight;
    private int mImageWidth;
    private OnActionListener mOnActionListener;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The matrix scale type makes the view draw with the matrix set through setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float[] values = new float[9];
                mMatrix.getValues(values);
                // Exact comparison: the scale equals the minimum only right after zoomToMin, so
                // any other scale, pinched or not, goes back to fit.
                if (values[Matrix.MSCALE_X] == mMinScale) {
                    zoomToMax();
                } else {
                    zoomToMin();
                }
                setCenter();
                setImageMatrix(mMatrix);
                if (mOnActionListener != null) {
                    mOnActionListener.onDoubleClick(MatrixImageView.this);
                }
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setupImageView();
    }

    /**
     * 设置监听器
     * @param l
     */
    public void setOnActionListener(OnActionListener l) {
        mOnActionListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector reports as handled, such as a confirmed single tap or the second tap
        // of a double tap, skip the switch.
        if (!mGestureDetector.onTouchEvent(event)) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    preMatrix.set(mMatrix);
                    pre = new PointF(event.getX(), event.getY());
                    mode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    preDist = spacing(event);
                    // Fingers 10 px apart or closer are ignored, so the pinch ratio is not based
                    // on a tiny distance.
                    if (preDist > 10) {
                        preMatrix.set(mMatrix);
                        mid = midPoint(event);
                        mode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG) {
                        mMatrix.set(preMatrix);
                        // Translates the snapshot by the total offset since the down event: a
                        // finger moved from (100, 100) to (130, 90) shifts the image by (30, -10).
                        mMatrix.postTranslate(event.getX() - pre.x, event.getY() - pre.y);
                        if (mOnActionListener != null) {
                            mOnActionListener.onDrag(this);
                        }
                    } else if (mode == ZOOM) {
                        float dist = spacing(event);
                        if (dist > 10) {
                            mMatrix.set(preMatrix);
                            // The scale is relative to the starting spacing: 100 px apart at start
                            // and 150 px now gives 1.5 about the fixed midpoint.
                            float s = dist / preDist;
                            mMatrix.postScale(s, s, mid.x, mid.y);
                        }
                        if (mOnActionListener != null) {
                            mOnActionListener.onZoom(this);
                        }
                    }
                    setImageMatrix(mMatrix);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting any finger ends the gesture, so the remaining finger does not pan
                    // until a new down event.
                    mode = NONE;
                    checkView();
                    break;
            }
        }
        // Always true, so this view keeps receiving the rest of every gesture.
        return true;
    }

    /**
     * Uses pointers 0 and 1 only; it is reached on pointer-down or in zoom mode, when at least two
     * fingers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private PointF midPoint(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        return new PointF(x / 2, y / 2);
    }

    private void checkView() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Below the fit scale the image is reset to fit and centered; otherwise only its position
        // is corrected.
        if (values[Matrix.MSCALE_X] < mMinScale) {
            zoomToMin();
            setCenter();
        } else {
            setInside();
        }
        setImageMatrix(mMatrix);
    }

    private void setupImageView() {
        // Without a drawable or a size, the cached sizes are cleared and the matrix reset, so the
        // next valid measure recomputes the scales.
        if (getDrawable() == null || getMeasuredHeight() == 0 || getMeasuredWidth() == 0) {
            mMeasuredHeight = getMeasuredHeight();
            mMeasuredWidth = getMeasuredWidth();
            mImageHeight = 0;
            mImageWidth = 0;
            mMatrix.reset();
            setImageMatrix(mMatrix);
            return;
        }
        // Recomputes only when the drawable or view size changed, so ordinary re-measures keep the
        // user's zoom and pan.
        if (mImageHeight != getDrawable().getIntrinsicHeight()
                || mImageWidth != getDrawable().getIntrinsicWidth()
                || mMeasuredWidth != getMeasuredWidth()
                || mMeasuredHeight != getMeasuredHeight()) {
            mMeasuredHeight = getMeasuredHeight();
            mMeasuredWidth = getMeasuredWidth();
            mImageHeight = getDrawable().getIntrinsicHeight();
            mImageWidth = getDrawable().getIntrinsicWidth();
            // The fit scale is the smaller ratio, and the max is the larger ratio but at least 2:
            // a 540x480 image in a 1080x1920 view gives 2 and 4, and a 2000x1000 image in a
            // 1000x1000 view gives 0.5 and 2.
            mMinScale = Math.min(mMeasuredWidth / (float)mImageWidth, mMeasuredHeight / (float)mImageHeight);
            mMaxScale = Math.max(Math.max(mMeasuredWidth / (float)mImageWidth,
                    mMeasuredHeight / (float)mImageHeight), 2);

            zoomToMin();
            setCenter();
            setImageMatrix(mMatrix);
        }
    }

    private void setCenter() {
        // Maps the image bounds through the matrix to get its on-screen rectangle, then shifts it
        // to the middle: a 540 px wide rect at left 0 in a 1080 px view moves right by 270.
        RectF rect = new RectF(0, 0, mImageWidth, mImageHeight);
        mMatrix.mapRect(rect);
        mMatrix.postTranslate((mMeasuredWidth - rect.width()) / 2F - rect.left,
                (mMeasuredHeight - rect.height()) / 2F - rect.top);
    }

    /**
     * Per axis, an image smaller than the view is centered; a larger one is shifted only to close
     * a gap at its leading or trailing edge.
     */
    private void setInside() {
        RectF rect = new RectF(0, 0, mImageWidth, mImageHeight);
        mMatrix.mapRect(rect);
        final float height = rect.height();
        final float width = rect.width();
        float deltaX = 0, deltaY = 0;
        if (height < mMeasuredHeight) {
            deltaY = (mMeasuredHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < mMeasuredHeight) {
            deltaY = getHeight() - rect.bottom;
        }

        if (width < mMeasuredWidth) {
            deltaX = (mMeasuredWidth - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < mMeasuredWidth) {
            deltaX = mMeasuredWidth - rect.right;
        }

        mMatrix.postTranslate(deltaX, deltaY);
    }

    private void zoomToMin() {
        // setScale replaces the whole matrix, dropping any translation, which is why callers
        // follow it with setCenter.
        mMatrix.setScale(mMinScale, mMinScale);
    }

    private void zoomToMax() {
        mMatrix.setScale(mMaxScale, mMaxScale);
    }

    public interface OnActionListener {
        /**
         * 缩放回调
         * @param self
         */
        void onZoom(View self);
        /**
         * 拖动回调
         * @param self
         */
        void onDrag(View self);
        /**
         * 双击回调
         * @param self
         */
        void onDoubleClick(View self);
    }

}
