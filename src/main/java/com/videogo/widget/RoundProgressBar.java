/*
 * Circular progress view drawn in three layers: a full base ring, an arc starting at the top whose
 * sweep follows mProgress over mMax, and an optional centered percentage. Colors, ring width, text
 * size, max and text visibility come from XML attributes, with defaults when an attribute is
 * unset. setProgress clamps the value and schedules a redraw. onDraw reads only the fields and
 * reuses one Paint and one RectF on every frame.
 */
package com.videogo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renririx.R;

/**
 * 圆环进度条：底环、按进度画的弧和中间的百分比
 */
public class RoundProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mRoundColor;
    private int mRoundProgressColor;
    private float mRoundWidth;
    private int mTextColor;
    private float mTextSize;
    private int mMax;
    private boolean mTextIsDisplayable;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mRoundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xffdddddd);
        mRoundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xff1aa7f0);
        // Default sizes are dp values scaled by the display density, e.g. 3 dp at density 2 gives
        // a 6 px ring.
        mRoundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidthPb, 3 * density);
        mTextColor = a.getColor(R.styleable.RoundProgressBar_textColorPb, 0xffffffff);
        mTextSize = a.getDimension(R.styleable.RoundProgressBar_textSizePb, 10 * density);
        mMax = a.getInteger(R.styleable.RoundProgressBar_max, 100);
        mTextIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        a.recycle();
    }

    /**
     * 设置底环颜色
     */
    public void setCricleColor(int color) {
        mRoundColor = color;
    }

    /**
     * 设置进度，超出 [0, max] 的按边界算；可在非主线程调用
     */
    public void setProgress(int progress) {
        // With max 100, -5 is stored as 0 and 130 as 100.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The radius is pulled in by half the stroke width, so the stroke's outer edge touches the
        // shorter side. For example, a 100x80 px view with a 6 px ring gives 40 - 3 = 37.
        float radius = Math.min(centerX, centerY) - mRoundWidth / 2;

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundColor);
        canvas.drawCircle(centerX, centerY, radius, mPaint);

        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        mPaint.setColor(mRoundProgressColor);
        // Start angle -90 is the top of the circle, and the sweep is the progress share of 360,
        // e.g. 25 of 100 gives 90 degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);

        if (mTextIsDisplayable) {
            // Integer division truncates the percentage, e.g. progress 1 of max 3 shows 33%.
            String text = (100 * mProgress / mMax) + "%";
            // The shared paint switches to fill with no stroke for the text; the next onDraw sets
            // stroke again before the ring.
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            // The x offset centers the text by its measured width. The baseline sits half the text
            // size below center, raised by half the descent, to center the glyphs roughly
            // vertically.
            canvas.drawText(text, centerX - mPaint.measureText(text) / 2, centerY + mTextSize / 2 - mPaint.descent() / 2,
                    mPaint);
        }
    }
}
