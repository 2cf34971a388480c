/*
 * A vertical LinearLayout that draws a divider between children, with colour, thickness and left
 * inset read from its styled attributes.
 */
package com.videogo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renririx.R;

/**
 * 设置项分组：子项竖直排列，子项之间画分隔线
 */
public class GroupLayout extends LinearLayout {

    public GroupLayout(Context context) {
        this(context, null);
    }

    public GroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GroupLayout);
        int dividerColor = a.getColor(R.styleable.GroupLayout_dividerColor, 0xffdedfe4);
        int dividerHeight = a.getDimensionPixelSize(R.styleable.GroupLayout_dividerHeight,
                Math.max(1, (int) getResources().getDisplayMetrics().density));
        int dividerPadding = a.getDimensionPixelSize(R.styleable.GroupLayout_dividerPadding, 0);
        a.recycle();

        GradientDrawable line = new GradientDrawable();
        line.setColor(dividerColor);
        line.setSize(0, dividerHeight);
        // The inset indents the line from the left; SHOW_DIVIDER_MIDDLE draws it only between
        // children.
        setDividerDrawable(new InsetDrawable(line, dividerPadding, 0, 0, 0));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }
}
