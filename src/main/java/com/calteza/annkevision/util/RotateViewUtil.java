/*
 * Swaps two views with a card-flip effect. A first Rotate3d turns the container from start to end;
 * its end listener hides fromView, shows toView and runs a second Rotate3d back from end to start.
 * Both halves pivot on the container's centre, and each uses a Camera to turn about the vertical
 * axis.
 */
package com.calteza.annkevision.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * 两个控件之间的翻转切换：容器绕竖直轴转到侧面，换成另一个控件，再转回正面
 */
public class RotateViewUtil {

    /**
     * Milliseconds per half, so a full flip takes 300 ms.
     */
    private static final long HALF_DURATION = 150;

    /**
     * @param container 包含两个控件的容器
     * @param fromView 翻转前显示的控件，转到侧面后隐藏
     * @param toView 翻转后显示的控件
     * @param start 起始角度
     * @param end 转到侧面的角度
     */
    public void applyRotation(final View container, final View fromView, final View toView, final float start,
            final float end) {
        // A zero width means the container is not laid out yet and the pivot would fall at 0,0, so
        // the views are swapped at once instead.
        if (container.getVisibility() != View.VISIBLE || container.getWidth() == 0) {
            // 看不见时无需动画，直接切换
            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
            return;
        }
        Rotate3d first = new Rotate3d(start, end, container.getWidth() / 2f, container.getHeight() / 2f);
        first.setDuration(HALF_DURATION);
        // Holds the side angle after the first half ends, so fromView does not flash face-on
        // before the swap.
        first.setFillAfter(true);
        first.setInterpolator(new AccelerateInterpolator());
        first.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fromView.setVisibility(View.GONE);
                toView.setVisibility(View.VISIBLE);
                // The pivot is read again here, so a size change during the first half is used.
                Rotate3d second = new Rotate3d(end, start, container.getWidth() / 2f, container.getHeight() / 2f);
                second.setDuration(HALF_DURATION);
                second.setInterpolator(new DecelerateInterpolator());
                container.startAnimation(second);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        container.startAnimation(first);
    }

    /**
     * 绕经过 (centerX, centerY) 的竖直轴旋转
     */
    private static class Rotate3d extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private final float mCenterX;
        private final float mCenterY;
        private final android.graphics.Camera mCamera = new android.graphics.Camera();

        Rotate3d(float fromDegrees, float toDegrees, float centerX, float centerY) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mCenterX = centerX;
            mCenterY = centerY;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear angle; e.g. from 0 to 90 at interpolatedTime 0.5 gives 45 degrees.
            float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
            android.graphics.Matrix matrix = t.getMatrix();
            mCamera.save();
            mCamera.rotateY(degrees);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            // Moves the pivot to the origin before the camera rotation and back afterwards, so the
            // turn is about the centre rather than the top-left corner.
            matrix.preTranslate(-mCenterX, -mCenterY);
            matrix.postTranslate(mCenterX, mCenterY);
        }
    }
}
