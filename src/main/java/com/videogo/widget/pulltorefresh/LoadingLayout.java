/*
 * Hint row for one end of a pull-to-refresh container: a small spinner beside a column holding the
 * hint text and a hidden sub-hint. The container calls reset, pullToRefresh, releaseToRefresh,
 * refreshing and noMore as its state changes. Each sets the hint from the matching abstract
 * getter. refreshing shows the spinner, reset and noMore hide it, and the other two leave it as it
 * is.
 */
package com.videogo.widget.pulltorefresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 刷新控件头部/底部的提示布局：转圈进度、提示文字和一行附加文字。子类给出各状态的提示文字
 */
public abstract class LoadingLayout extends LinearLayout {

    protected final ProgressBar mProgressBar;
    protected final TextView mHintView;
    protected final TextView mSubHintView;

    /**
     * No hint text is set here, so the subclass getters never run before the subclass's fields are
     * assigned. The hint stays empty until reset or another state method is called.
     */
    public LoadingLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        setPadding(padding, padding, padding, padding);

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setIndeterminate(true);
        // INVISIBLE rather than GONE keeps the spinner's space, so the text does not shift when it
        // appears.
        mProgressBar.setVisibility(View.INVISIBLE);
        LayoutParams pl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pl.rightMargin = (int) (8 * density);
        addView(mProgressBar, pl);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        mHintView = new TextView(context);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHintView.setTextColor(0xff666666);
        texts.addView(mHintView);
        mSubHintView = new TextView(context);
        mSubHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mSubHintView.setTextColor(0xff999999);
        // GONE means the sub-hint takes no space until something makes it visible.
        mSubHintView.setVisibility(View.GONE);
        texts.addView(mSubHintView);
        addView(texts);
    }

    /** 拉动距离不足以刷新时的提示 */
    protected abstract CharSequence getPullText();

    /** 松开即刷新时的提示 */
    protected abstract CharSequence getReleaseText();

    /** 刷新中的提示 */
    protected abstract CharSequence getRefreshingText();

    /** 该端已没有更多内容时的提示 */
    protected abstract CharSequence getNoMoreText();

    public void reset() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mHintView.setText(getPullText());
    }

    /**
     * The container calls this at the start of a drag and when a pull falls back below the release
     * distance.
     */
    public void pullToRefresh() {
        mHintView.setText(getPullText());
    }

    public void releaseToRefresh() {
        mHintView.setText(getReleaseText());
    }

    public void refreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        mHintView.setText(getRefreshingText());
    }

    public void noMore() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mHintView.setText(getNoMoreText());
    }
}
