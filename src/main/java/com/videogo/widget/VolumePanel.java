/*
 * Volume meter drawn as eight stacked bars. updateTalkPanel maps the volume to a lit count and
 * redraws only when that count changes, and onDraw lights bars from the bottom up.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音音量面板：自下而上一格格点亮，点亮的格数与音量成正比
 */
public class VolumePanel extends View {

    private static final int LEVEL_COUNT = 8;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 点亮的格数 */
    private int mLevel;

    public VolumePanel(Context context) {
        this(context, null);
    }

    public VolumePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param volume 音量，0-100
     */
    public void updateTalkPanel(int volume) {
        // Clamps to 0-100, then rounds up to eighths. For example, 1 gives (8 + 99) / 100 = 1 bar,
        // 50 gives 499 / 100 = 4, 100 gives 8, and only 0 gives none.
        int level = (Math.max(0, Math.min(volume, 100)) * LEVEL_COUNT + 99) / 100;
        if (level != mLevel) {
            mLevel = level;
            // invalidate, unlike postInvalidate, must be called on the UI thread.
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / LEVEL_COUNT;
        // A quarter of each cell is left empty at its top as spacing, e.g. a 160 px view gives 20
        // px cells drawn 15 px tall.
        float gap = cellHeight / 4;
        float width = getWidth();
        for (int i = 0; i < LEVEL_COUNT; i++) {
            // 第 i 格自下而上，越高越宽
            float cellWidth = width * (i + 1) / LEVEL_COUNT;
            float bottom = getHeight() - i * cellHeight;
            float left = (width - cellWidth) / 2;
            mPaint.setColor(i < mLevel ? 0xff1aa7f0 : 0xffdddddd);
            canvas.drawRect(left, bottom - cellHeight + gap, left + cellWidth, bottom, mPaint);
        }
    }
}
