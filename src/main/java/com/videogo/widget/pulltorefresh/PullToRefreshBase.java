/*
 * Pull-to-refresh container that stacks header, wrapped view and footer in a vertical LinearLayout
 * and hides both end layouts behind negative padding computed in onMeasure. A drag starts on a
 * vertical move past the touch slop while the wrapped view is at its top or bottom. The container
 * then scrolls itself by half the finger distance to reveal that end. State moves from RESET
 * through PULL_TO_REFRESH or NO_MORE and RELEASE_TO_REFRESH to REFRESHING, and each step updates
 * the matching LoadingLayout. Releasing past the layout's height starts a refresh and calls the
 * listener, and onRefreshComplete scrolls back and resets both layouts. Ends exist only after
 * setLoadingLayoutCreator.
 */
package com.videogo.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 可下拉/上拉刷新的容器：头部布局、被包装的控件、底部布局竖直排列，头部和底部用负的内边距藏在可见区域外，
 * 拉动时滚动整个容器把它们露出来
 *
 * @param <T> 被包装的可刷新控件
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh<T> {

    /** 拉动距离与手指移动距离之比的倒数 */
    private static final float FRICTION = 2.0f;
    /**
     * Milliseconds taken by each animated scroll in smoothScrollTo.
     */
    private static final int SCROLL_DURATION = 200;

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * 生成头部/底部布局，返回 null 时该端不能拉动
     */
    public interface LoadingLayoutCreator {
        LoadingLayout create(Context context, boolean headerOrFooter, Orientation orientation);
    }

    /**
     * 一组头部/底部布局，便于统一设置（如最后刷新时间）
     */
    public static class LoadingLayoutProxy {
        /**
         * getLoadingLayoutProxy adds the header before the footer, and getLayouts hands out this
         * list itself.
         */
        private final List<LoadingLayout> mLayouts = new ArrayList<LoadingLayout>();

        public List<LoadingLayout> getLayouts() {
            return mLayouts;
        }
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE
    }

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Only the header end can be pulled until setMode changes this.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mHeaderRefreshEnabled = true;
    private boolean mFooterRefreshEnabled = true;
    private OnRefreshListener<T> mOnRefreshListener;

    /**
     * NO_MORE marks a drag on an end whose refresh is disabled; such a drag never reaches
     * REFRESHING.
     */
    private State mState = State.RESET;
    /** 当前拉动/刷新的是否是头部 */
    private boolean mPullingHeader = true;
    /**
     * While true, onInterceptTouchEvent returns true, so the rest of the gesture goes to
     * onTouchEvent.
     */
    private boolean mIsBeingDragged = false;
    /**
     * Where the current drag began; pullEvent measures the pull from here.
     */
    private float mInitialY;
    private float mLastX;
    /**
     * onInterceptTouchEvent never updates these on move, so its dx and dy are measured from the
     * down point.
     */
    private float mLastY;
    private final int mTouchSlop;
    /**
     * Kept so a new scroll or a drag step can cancel an animation that is still running.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        // Zero height with weight 1 gives the wrapped view all the height left over after the
        // header and footer.
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /**
     * 生成被包装的控件
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    @Override
    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setLoadingLayoutCreator(LoadingLayoutCreator creator) {
        // Old layouts are removed first, so repeated calls do not stack extra headers or footers.
        if (mHeaderLayout != null) {
            removeView(mHeaderLayout);
        }
        if (mFooterLayout != null) {
            removeView(mFooterLayout);
        }
        // The creator is asked once per end. A null creator or a null result leaves that end
        // without a layout, and canPull then refuses that end.
        mHeaderLayout = creator == null ? null : creator.create(getContext(), true, Orientation.VERTICAL);
        mFooterLayout = creator == null ? null : creator.create(getContext(), false, Orientation.VERTICAL);
        ViewGroup.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mHeaderLayout != null) {
            mHeaderLayout.reset();
            // Index 0 puts the header above the wrapped view; the footer is appended after it.
            addView(mHeaderLayout, 0, lp);
        }
        if (mFooterLayout != null) {
            mFooterLayout.reset();
            addView(mFooterLayout, lp);
        }
        requestLayout();
    }

    /**
     * @param includeStart 是否包含头部
     * @param includeEnd 是否包含底部
     */
    public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // A new proxy is built on each call from the layouts present now, so a later
        // setLoadingLayoutCreator does not update it.
        LoadingLayoutProxy proxy = new LoadingLayoutProxy();
        if (includeStart && mHeaderLayout != null) {
            proxy.getLayouts().add(mHeaderLayout);
        }
        if (includeEnd && mFooterLayout != null) {
            proxy.getLayouts().add(mFooterLayout);
        }
        return proxy;
    }

    @Override
    public void setMode(Mode mode) {
        // A null mode is stored as DISABLED, which makes both touch methods ignore every event.
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /**
     * 头部能否触发刷新；不能时拉动头部只提示没有更多
     */
    public void setHeaderRefreshEnabled(boolean enabled) {
        mHeaderRefreshEnabled = enabled;
    }

    /**
     * 底部能否触发加载；不能时拉动底部只提示没有更多
     */
    public void setFooterRefreshEnabled(boolean enabled) {
        mFooterRefreshEnabled = enabled;
    }

    @Override
    public void setRefreshing() {
        // A call while already refreshing returns early, so the listener is not called twice.
        if (mState == State.REFRESHING) {
            return;
        }
        // A refresh started from code always uses the header end, whatever the mode.
        mPullingHeader = true;
        if (mHeaderLayout != null) {
            mHeaderLayout.refreshing();
        }
        mState = State.REFRESHING;
        if (mHeaderLayout != null && mHeaderLayout.getHeight() == 0) {
            // 尚未布局：布局后再露出头部
            post(new Runnable() {
                @Override
                public void run() {
                    // The state is checked again because onRefreshComplete may run before this
                    // task; in that case no scroll happens.
                    if (mState == State.REFRESHING && mPullingHeader) {
                        smoothScrollTo(-mHeaderLayout.getHeight());
                    }
                }
            });
        } else {
            // A negative scroll moves the content down and reveals the header hidden above.
            // Without a header, this scrolls back to 0.
            smoothScrollTo(mHeaderLayout == null ? 0 : -mHeaderLayout.getHeight());
        }
        // The listener is called right away with true for the header, even while the scroll is
        // still deferred.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this, true);
        }
    }

    @Override
    public void onRefreshComplete() {
        // onRelease also calls this when a pull ends short of the refresh point, so it clears the
        // drag flag, scrolls back to 0 and resets both hints from any state.
        mState = State.RESET;
        mIsBeingDragged = false;
        smoothScrollTo(0);
        if (mHeaderLayout != null) {
            mHeaderLayout.reset();
        }
        if (mFooterLayout != null) {
            mFooterLayout.reset();
        }
    }

    public boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 头部和底部藏在可见区域之外
        int top = measureLoadingLayout(mHeaderLayout, widthMeasureSpec);
        int bottom = measureLoadingLayout(mFooterLayout, widthMeasureSpec);
        // Padding is set only when it changes, because setPadding requests another layout.
        if (getPaddingTop() != -top || getPaddingBottom() != -bottom) {
            // Example: an 800 px container with 100 px header and footer gets padding -100 at top
            // and bottom. That leaves 1000 px, and after both layouts the wrapped view gets
            // exactly 800 px, the whole visible height.
            setPadding(getPaddingLeft(), -top, getPaddingRight(), -bottom);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureLoadingLayout(LoadingLayout layout, int widthMeasureSpec) {
        if (layout == null) {
            return 0;
        }
        // Each layout is measured at the full content width with no height limit, so its natural
        // height is known before the parent's own pass.
        layout.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                ViewGroup.LayoutParams.MATCH_PARENT), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return layout.getMeasuredHeight();
    }

    /**
     * 被包装的控件是否已在最顶端
     */
    protected boolean isReadyForPullStart() {
        // An empty list counts as at the top. Otherwise the first item must be visible, with its
        // top no higher than the list's top padding.
        if (mRefreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) mRefreshableView;
            if (list.getChildCount() == 0) {
                return true;
            }
            return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        // Any other view counts as at the top when it is not scrolled vertically.
        return mRefreshableView.getScrollY() == 0;
    }

    /**
     * 被包装的控件是否已在最底端
     */
    protected boolean isReadyForPullEnd() {
        if (mRefreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) mRefreshableView;
            int count = list.getCount();
            // An empty list counts as at the bottom, so either end can be pulled on it.
            if (list.getChildCount() == 0 || count == 0) {
                return true;
            }
            View last = list.getChildAt(list.getChildCount() - 1);
            // The last adapter item must be visible, with its bottom inside the list's bottom
            // padding.
            return list.getLastVisiblePosition() == count - 1
                    && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
        }
        // Only list views can reach the footer; any other wrapped view never reports being at its
        // end.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or refreshing, every touch goes to the wrapped view, so no new pull
        // starts until onRefreshComplete.
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false;
                mLastX = event.getX();
                mLastY = mInitialY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                float dx = event.getX() - mLastX;
                // A drag starts only when the vertical move passes the slop and is larger than the
                // horizontal one. With slop 8, dy 20 and dx 5 starts a drag, while dy 20 and dx 25
                // does not.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // Moving down reveals the header and moving up the footer, each only when that
                    // end can be pulled and the wrapped view is at that edge.
                    if (dy > 0 && canPull(true) && isReadyForPullStart()) {
                        startDrag(true, event.getY());
                    } else if (dy < 0 && canPull(false) && isReadyForPullEnd()) {
                        startDrag(false, event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the wrapped view, and later events arrive in
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = mInitialY = event.getY();
                // Returning true keeps the gesture coming here when no child took the down event,
                // but only if some end can be pulled.
                return canPull(true) || canPull(false);
            case MotionEvent.ACTION_MOVE:
                // When no child took the down event, later moves skip onInterceptTouchEvent and
                // arrive here, so the drag start is checked again, this time without comparing
                // against horizontal movement.
                if (!mIsBeingDragged) {
                    float dy = event.getY() - mInitialY;
                    if (dy > mTouchSlop && canPull(true) && isReadyForPullStart()) {
                        startDrag(true, event.getY());
                    } else if (dy < -mTouchSlop && canPull(false) && isReadyForPullEnd()) {
                        startDrag(false, event.getY());
                    }
                }
                if (mIsBeingDragged) {
                    // mLastY follows the finger, and pullEvent measures from mInitialY to it.
                    mLastY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // onRelease decides between starting a refresh and scrolling back.
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private boolean canPull(boolean header) {
        // An end can be pulled only when the mode allows it and a layout exists for it. A disabled
        // refresh is handled later as NO_MORE.
        return header ? mMode.permitsPullFromStart() && mHeaderLayout != null
                : mMode.permitsPullFromEnd() && mFooterLayout != null;
    }

    private void startDrag(boolean header, float y) {
        mIsBeingDragged = true;
        mPullingHeader = header;
        // The pull is measured from where the drag starts, not from the down point, so the slop
        // distance does not make the view jump.
        mInitialY = y;
        mLastY = y;
        // A disabled end still opens under the finger but shows the no-more hint instead.
        boolean enabled = header ? mHeaderRefreshEnabled : mFooterRefreshEnabled;
        LoadingLayout layout = header ? mHeaderLayout : mFooterLayout;
        if (enabled) {
            mState = State.PULL_TO_REFRESH;
            layout.pullToRefresh();
        } else {
            mState = State.NO_MORE;
            layout.noMore();
        }
    }

    private void pullEvent() {
        LoadingLayout layout = mPullingHeader ? mHeaderLayout : mFooterLayout;
        // Half the finger distance, rounded: moving down 150 px gives -75, which scrolls 75 px of
        // the header into view.
        int value = Math.round((mInitialY - mLastY) / FRICTION);
        // The header value stays at or below 0 and the footer value at or above 0, so moving back
        // past the start point does not reveal the other end.
        value = mPullingHeader ? Math.min(value, 0) : Math.max(value, 0);
        // A running snap-back animation is canceled so it does not fight the finger.
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        scrollTo(0, value);
        // In NO_MORE the view still follows the finger, but the hint does not change.
        if (mState == State.NO_MORE) {
            return;
        }
        // Release mode begins once the pull reaches the layout's full height, e.g. 75 px pulled
        // with a 60 px header. The state checks avoid setting the same text again on every move.
        if (Math.abs(value) >= layout.getHeight()) {
            if (mState != State.RELEASE_TO_REFRESH) {
                mState = State.RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            }
        } else if (mState != State.PULL_TO_REFRESH) {
            mState = State.PULL_TO_REFRESH;
            layout.pullToRefresh();
        }
    }

    private void onRelease() {
        // Only a release past the layout height starts a refresh. From PULL_TO_REFRESH or NO_MORE,
        // the container scrolls back and resets.
        if (mState == State.RELEASE_TO_REFRESH) {
            LoadingLayout layout = mPullingHeader ? mHeaderLayout : mFooterLayout;
            mState = State.REFRESHING;
            layout.refreshing();
            // Scrolls to show exactly the pulled end: the negative header height for the header,
            // the positive footer height for the footer.
            smoothScrollTo(mPullingHeader ? -layout.getHeight() : layout.getHeight());
            if (mOnRefreshListener != null) {
                // The listener gets true for the header and false for the footer.
                mOnRefreshListener.onRefresh(this, mPullingHeader);
            }
        } else {
            onRefreshComplete();
        }
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            // Any earlier animation is canceled first, so two animations never set the scroll at
            // the same time.
            mScrollAnimator.cancel();
        }
        // When the target is already reached, no animation is created.
        if (getScrollY() == y) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame scrolls the container itself, moving header, wrapped view and footer
                // together.
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }
}
