/*
 * Footer hint layout for pull-up loading. It supplies the per-state hint texts that LoadingLayout
 * shows, and its Style decides whether the no-more state shows a message.
 */
package com.videogo.widget;

import android.content.Context;

import com.renririx.R;
import com.videogo.widget.pulltorefresh.LoadingLayout;

/**
 * 上拉加载更多的底部
 */
public class PullToRefreshFooter extends LoadingLayout {

    public enum Style {
        /** 没有更多时提示“没有更多” */
        MORE,
        /** 没有更多时不提示（由列表自己显示） */
        EMPTY_NO_MORE
    }

    private final Style mStyle;

    public PullToRefreshFooter(Context context, Style style) {
        super(context);
        mStyle = style;
        // The LoadingLayout constructor sets no hint text, so reset() fills in the pull text and
        // hides the spinner.
        reset();
    }

    @Override
    protected CharSequence getPullText() {
        return getContext().getText(R.string.xlistview_footer_hint_normal);
    }

    @Override
    protected CharSequence getReleaseText() {
        return getContext().getText(R.string.xlistview_footer_hint_ready);
    }

    @Override
    protected CharSequence getRefreshingText() {
        return getContext().getText(R.string.xlistview_header_hint_loading);
    }

    @Override
    protected CharSequence getNoMoreText() {
        // Any style other than MORE, including a null style, yields an empty hint.
        return mStyle == Style.MORE ? getContext().getText(R.string.xlistview_footer_no_more) : "";
    }
}
