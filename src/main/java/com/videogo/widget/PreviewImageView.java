/*
 * Shows a drawable through an image matrix. fitImage resets the matrix to the largest scale that
 * fits the whole image in the display size and centres it; that scale is mScaleRate, the zoom
 * floor, and three times it is the ceiling. zoomTo and the translate methods then change the same
 * matrix, which getScale reads back.
 */
package com.videogo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 可缩放、平移的图片：图片先按适应显示区域的比例居中显示，之后可放大（最多 MAX_ZOOM_RATE 倍）和平移
 */
public class PreviewImageView extends ImageView {

    private static final float MAX_ZOOM_RATE = 3.0f;

    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private int mScreenWidth;
    private int mScreenHeight;
    private int mImageWidth;
    private int mImageHeight;
    /** 适应显示区域的缩放比例 */
    private float mScaleRate = 1.0f;

    /**
     * @param screenWidth 显示区域宽
     * @param screenHeight 显示区域高
     */
    public PreviewImageView(Context context, int screenWidth, int screenHeight) {
        super(context);
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Refits, which also discards any zoom and pan.
     */
    protected void setScreenSize(int screenWidth, int screenHeight) {
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A null drawable, or one without intrinsic size, gives 0, which makes fitImage skip.
        mImageWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        mImageHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        fitImage();
    }

    /**
     * 按适应显示区域的比例居中
     */
    private void fitImage() {
        // Needs positive image and display sizes; otherwise the old matrix stays.
        if (mImageWidth <= 0 || mImageHeight <= 0 || mScreenWidth <= 0 || mScreenHeight <= 0) {
            return;
        }
        // Fit scale: a 1080x1920 display with a 2000x1000 image gives min(0.54, 1.92) = 0.54.
        mScaleRate = Math.min((float) mScreenWidth / mImageWidth, (float) mScreenHeight / mImageHeight);
        mMatrix.reset();
        mMatrix.postScale(mScaleRate, mScaleRate);
        // Centres the scaled 1080x540 image at offsets (0, 690).
        mMatrix.postTranslate((mScreenWidth - mImageWidth * mScaleRate) / 2,
                (mScreenHeight - mImageHeight * mScaleRate) / 2);
        setImageMatrix(mMatrix);
    }

    public float getScale() {
        // Scale is read from the matrix X factor; both axes always get the same factor here.
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    public float getScaleRate() {
        return mScaleRate;
    }

    public float getMaxZoom() {
        return mScaleRate * MAX_ZOOM_RATE;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * 以 (centerX, centerY) 为中心缩放到 scale（限制在适应比例和最大比例之间）
     */
    public void zoomTo(float scale, float centerX, float centerY) {
        // Clamps to the fit and max scales: with fit 0.54, a request of 2 becomes 1.62.
        scale = Math.max(mScaleRate, Math.min(scale, getMaxZoom()));
        // postScale multiplies, so the factor is target over current: going from 0.54 to 1.08 uses
        // 2.
        float delta = scale / getScale();
        mMatrix.postScale(delta, delta, centerX, centerY);
        centerIfSmaller();
        setImageMatrix(mMatrix);
    }

    /**
     * 在 durationMs 毫秒内动画缩放到 scale
     */
    public void zoomTo(final float scale, final float centerX, final float centerY, float durationMs) {
        // Animates the absolute scale; each frame goes through the clamping zoomTo, so
        // out-of-range targets stop at the bounds.
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), scale);
        animator.setDuration((long) durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                zoomTo((Float) animation.getAnimatedValue(), centerX, centerY);
            }
        });
        animator.start();
    }

    /**
     * Moves the image with no bounds check and no recentring.
     */
    public void postTranslate(float dx, float dy) {
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    /**
     * 在 durationMs 毫秒内竖直平移 dy
     */
    public void postTranslateDur(final float dy, float durationMs) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, dy);
        animator.setDuration((long) durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Distance applied so far, so each frame moves only the increment: frames at 30, 70
            // and 100 of dy 100 move 30, 40 and 30.
            private float mDone = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                postTranslate(0, value - mDone);
                mDone = value;
            }
        });
        animator.start();
    }

    /**
     * 图片小于显示区域的方向上居中
     */
    private void centerIfSmaller() {
        mMatrix.getValues(mValues);
        float width = mImageWidth * mValues[Matrix.MSCALE_X];
        float height = mImageHeight * mValues[Matrix.MSCALE_Y];
        float dx = 0;
        float dy = 0;
        // An axis that fits is moved so its offset equals half the spare space; larger axes keep
        // their position.
        if (width <= mScreenWidth) {
            dx = (mScreenWidth - width) / 2 - mValues[Matrix.MTRANS_X];
        }
        if (height <= mScreenHeight) {
            dy = (mScreenHeight - height) / 2 - mValues[Matrix.MTRANS_Y];
        }
        mMatrix.postTranslate(dx, dy);
    }
}
