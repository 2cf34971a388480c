/*
 * Pull-to-refresh header that supplies LoadingLayout with state texts picked by a fixed Style and
 * can show a last-refresh line. mStyle is assigned before reset() runs, so reset() sees the chosen
 * style rather than null.
 */
package com.calteza.annkevision.widget;

import android.content.Context;
import android.view.View;

import com.renririx.R;
import com.videogo.widget.pulltorefresh.LoadingLayout;

/**
 * 下拉刷新的头部：提示文字和最后刷新时间
 */
public class PullToRefreshHeader extends LoadingLayout {

    public enum Style {
        /** 下拉刷新，显示最后刷新时间 */
        NORMAL,
        /** 下拉加载更多（更早的内容） */
        MORE,
        /** 下拉刷新，不显示时间 */
        NO_TIME
    }

    private final Style mStyle;

    public PullToRefreshHeader(Context context) {
        this(context, Style.NORMAL);
    }

    public PullToRefreshHeader(Context context, Style style) {
        super(context);
        mStyle = style;
        reset();
    }

    /**
     * @param time 时间文字，接在“最后更新”之后
     */
    public void setLastRefreshTime(String time) {
        // NO_TIME headers never show the sub-hint, so the time is ignored.
        if (mStyle == Style.NO_TIME) {
            return;
        }
        // The time is appended right after the label with no separator added.
        mSubHintView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
        mSubHintView.setVisibility(View.VISIBLE);
    }

    @Override
    protected CharSequence getPullText() {
        // Only the pull prompt depends on style: MORE gets the load-more hint, while NORMAL and
        // NO_TIME share the normal one.
        return getContext().getText(mStyle == Style.MORE ? R.string.xlistview_header_hint_more
                : R.string.xlistview_header_hint_normal);
    }

    @Override
    protected CharSequence getReleaseText() {
        return getContext().getText(R.string.xlistview_header_hint_ready);
    }

    @Override
    protected CharSequence getRefreshingText() {
        return getContext().getText(R.string.xlistview_header_hint_loading);
    }

    @Override
    protected CharSequence getNoMoreText() {
        return getContext().getText(R.string.xlistview_footer_no_more);
    }
}
