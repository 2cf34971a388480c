/*
 * Wait dialog whose content is built in code: a rounded translucent box with an indeterminate
 * spinner above a text line, centered in a root frame. The theme passed in decides the window's
 * look. setWaitText replaces the default loading text.
 */
package com.videogo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renririx.R;

/**
 * 等待框：屏幕中央的转圈进度和提示文字
 */
public class WaitDialog extends Dialog {

    private TextView mWaitTv;

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Padding and corner radius are dp values scaled by the density, e.g. 16 dp becomes 32 px
        // at density 2.
        int padding = (int) (16 * density);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(8 * density);
        box.setBackgroundDrawable(bg);

        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        box.addView(bar);

        mWaitTv = new TextView(context);
        mWaitTv.setTextColor(0xffffffff);
        mWaitTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mWaitTv.setGravity(Gravity.CENTER);
        // Top padding on the text makes the gap below the spinner.
        mWaitTv.setPadding(0, (int) (8 * density), 0, 0);
        mWaitTv.setText(R.string.loading);
        box.addView(mWaitTv);

        FrameLayout root = new FrameLayout(context);
        // The box wraps its content and is centered in the root, so its width follows the text
        // length.
        root.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    public void setWaitText(String text) {
        mWaitTv.setText(text);
    }
}
