/*
 * Contract for pull-to-refresh containers. Mode picks which ends may be pulled, and
 * OnRefreshListener learns which end started a refresh. setRefreshing and onRefreshComplete start
 * and end a refresh from code.
 */
package com.videogo.widget.pulltorefresh;

import android.view.View;

/**
 * 下拉/上拉刷新控件的接口
 *
 * @param <T> 被包装的可刷新控件
 */
public interface IPullToRefresh<T extends View> {

    /**
     * 允许从哪一端拉动刷新
     */
    enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * PULL_FROM_START and BOTH allow the header end, PULL_FROM_END and BOTH the footer end,
         * and DISABLED neither.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 刷新回调
     */
    interface OnRefreshListener<V extends View> {
        /**
         * @param refreshView 刷新的控件
         * @param headerOrFooter true 为顶部（头部）刷新，false 为底部加载
         */
        void onRefresh(PullToRefreshBase<V> refreshView, boolean headerOrFooter);
    }

    T getRefreshableView();

    void setMode(Mode mode);

    void setOnRefreshListener(OnRefreshListener<T> listener);

    /**
     * 显示头部的刷新状态并回调刷新
     */
    void setRefreshing();

    /**
     * 刷新结束，收起头部/底部
     */
    void onRefreshComplete();
}
