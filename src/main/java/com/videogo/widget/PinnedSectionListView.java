/*
 * Draws a copy of the current section header over the top of the list. Its own scroll listener
 * forwards every event to the caller's listener, then updatePinnedSection walks back from the
 * first visible row to the nearest pinned row, builds and measures a view for it, and computes a
 * negative offset when the next header pushes into it. dispatchDraw paints that view after the
 * children.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题吸顶的 ListView：第一行可见项所在分组的标题固定画在列表顶部，下一个分组标题到达时把它顶上去
 */
public class PinnedSectionListView extends ListView {

    /**
     * 列表的 Adapter 实现此接口，指出哪些 view type 是分组标题
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The caller's listener; the list keeps its own mOnScrollListener installed and forwards to
     * this one.
     */
    private OnScrollListener mDelegateOnScrollListener;
    /** 吸顶的分组标题及其在列表中的位置 */
    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mTranslateY;

    private final OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateOnScrollListener != null) {
                mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        // Calls super directly, since the overridden setter only stores a delegate.
        super.setOnScrollListener(mOnScrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(mOnScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mDelegateOnScrollListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mPinnedView = null;
        mPinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // Data changes drop the view but keep mPinnedPosition, so the next scroll rebuilds it even
        // for the same section.
        mPinnedView = null;
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        // With headers the adapter is a HeaderViewListAdapter: the interface sits on the wrapped
        // adapter, but view types come from the outer one, whose negative header types are
        // rejected.
        ListAdapter inner = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        if (!(inner instanceof PinnedSectionListAdapter) || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        int viewType = adapter.getItemViewType(position);
        return viewType >= 0 && ((PinnedSectionListAdapter) inner).isItemViewTypePinned(viewType);
    }

    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        if (visibleItemCount == 0 || getChildCount() == 0) {
            mPinnedView = null;
            return;
        }
        int section = firstVisibleItem;
        // Walks back to the nearest pinned position at or above the first visible row.
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        // 分组标题本身正好完整显示在顶部时不需要吸顶
        if (section < 0 || (section == firstVisibleItem && getChildAt(0).getTop() >= getPaddingTop())) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        if (section != mPinnedPosition || mPinnedView == null) {
            createPinnedView(section);
        }
        mTranslateY = 0;
        int bottom = mPinnedView.getHeight() + getPaddingTop();
        // Child i is position firstVisibleItem + i; the first pinned row below the top is the next
        // header, and the search stops there.
        for (int i = 1; i < visibleItemCount && i < getChildCount(); i++) {
            if (isPinned(firstVisibleItem + i)) {
                int top = getChildAt(i).getTop();
                if (top < bottom) {
                    // The next header overlaps the pinned one: pinned height 40 with no top
                    // padding and a next header top of 25 gives -15, pushing it 15 px up.
                    mTranslateY = top - bottom;
                }
                break;
            }
        }
        invalidate();
    }

    private void createPinnedView(int position) {
        // Reuses the previous pinned view, if any, as convertView.
        View view = getAdapter().getView(position, mPinnedPosition == -1 ? null : mPinnedView, this);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec;
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin; dispatchDraw positions it with a canvas translation.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        mPinnedView = view;
        mPinnedPosition = position;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            canvas.save();
            // Drawn after the children, inside the padding, shifted up by mTranslateY when the
            // next header pushes it.
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            drawChild(canvas, mPinnedView, getDrawingTime());
            canvas.restore();
        }
    }
}
