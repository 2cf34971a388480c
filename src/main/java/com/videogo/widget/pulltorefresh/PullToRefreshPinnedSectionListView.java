/*
 * Wraps a PinnedSectionListView in the pull-to-refresh base. createRefreshableView builds the
 * inner list from the same attributes, and setAdapter hands the adapter straight to that list.
 */
package com.videogo.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.videogo.widget.PinnedSectionListView;

/**
 * 可下拉/上拉刷新的 PinnedSectionListView
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshBase<PinnedSectionListView> {

    public PullToRefreshPinnedSectionListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected PinnedSectionListView createRefreshableView(Context context, AttributeSet attrs) {
        PinnedSectionListView listView = new PinnedSectionListView(context, attrs);
        // Uses the platform's standard list id, so a lookup by android.R.id.list reaches the inner
        // pinned-section list.
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        // The adapter goes to the PinnedSectionListView itself, so that list's own setAdapter
        // handling applies.
        getRefreshableView().setAdapter(adapter);
    }
}
