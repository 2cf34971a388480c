/*
 * Draws a bitmap copy scaled to the view's width and rotated by -10 degrees around the X axis,
 * which gives it a perspective look.
 */
package com.videogo.widget.sort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

public class TiltView extends View {
    private Bitmap showBmp;
    private final Camera mCamera = new Camera();
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public TiltView(Context context, Bitmap bitmap) {
        super(context);
        showBmp = Bitmap.createBitmap(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getTop();
        int left = getLeft();
        int centerX = getWidth() / 2;

        prepareMatrix(mMatrix);
        float scale = (float) getWidth() / showBmp.getWidth();
        // Tilt around the horizontal center of the view
        mMatrix.preTranslate(-centerX, 0);
        mMatrix.postTranslate(centerX, 0);
        mMatrix.postTranslate(left, top);
        // Pre-operations apply first, so each pixel is scaled to the view's width, shifted left by
        // half the width, rotated, shifted back, and finally offset by left and top.
        mMatrix.preScale(scale, scale);
        canvas.drawBitmap(showBmp, mMatrix, mPaint);
    }

    private void prepareMatrix(Matrix outMatrix) {
        // Saving and restoring the camera leaves it unrotated after each call, so the rotation
        // does not build up across draws.
        mCamera.save();
        mCamera.rotateX(-10);
        mCamera.getMatrix(outMatrix);
        mCamera.restore();
    }

}
