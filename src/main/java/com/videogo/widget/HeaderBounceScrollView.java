/*
 * Stretches a caller-supplied header view when the user pulls down at the top of this scroll view,
 * then springs it back to its resting height on release. onMeasure records the resting height
 * while idle, onTouchEvent grows the header's layout height by half the downward finger travel,
 * and smoothBounce animates that height back. The state goes from init to drag on touch, to bounce
 * while the animator runs, and back to init when it ends. Every height change goes through
 * setHeaderViewHeight, which also reports it to the listener.
 */
package com.videogo.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import com.videogo.util.LogUtil;

/**
 * 顶部弹性Scrollview
 */
public class HeaderBounceScrollView extends ScrollView {
    private static final String TAG = HeaderBounceScrollView.class.getSimpleName();

    /**
     * 拖拽系数
     */
    private static final float DRAG_SCALE = 0.5f;

    /**
     * Touch state: idle, finger dragging the header, or spring-back animation running.
     */
    private static final int STATE_INIT = 1;
    private static final int STATE_DRAG = 2;
    private static final int STATE_BOUNCE = 3;

    private int mState = STATE_INIT;
    private View mHeaderView;
    /**
     * Resting header height, used as the bounce target and as the base of the scale passed to the
     * listener.
     */
    private int mViewHeight;
    private float mStartY;
    /**
     * Header height when the current drag began; a drag adds its travel to this value, not to the
     * live height.
     */
    private int mViewStartHeight;
    private ValueAnimator mAnimator;
    private HeaderViewListener mHeaderViewListener;

    public HeaderBounceScrollView(Context context) {
        this(context, null);
    }

    public HeaderBounceScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderBounceScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置头部的view
     * @param view
     */
    public void setHeaderView(View view) {
        mHeaderView = view;
    }

    /**
     * 设置回弹的Listener
     * @param l
     */
    public void setHeaderViewListener(HeaderViewListener l) {
        mHeaderViewListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sampled only in the init state, because during a drag or bounce the measured height is
        // the stretched one.
        if (mHeaderView != null && mState == STATE_INIT) {
            mViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderView == null)
            return super.onTouchEvent(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.debugLog(TAG, "action_down state:" + mState);
                // Cancelling a running bounce lets a new touch grab the header at whatever height
                // it has reached.
                stopBounce();
                mState = STATE_DRAG;

                mStartY = ev.getY();
                // A positive layout height is the current explicit size; a non-positive one such
                // as WRAP_CONTENT or MATCH_PARENT falls back to the recorded resting height.
                mViewStartHeight = mHeaderView.getLayoutParams().height > 0 ?
                        mHeaderView.getLayoutParams().height : mViewHeight;
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.debugLog(TAG, "action_up state:" + mState);
                if (mState == STATE_DRAG) {
                    // Returning true consumes the up event once the header was in drag mode.
                    smoothBounce();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                LogUtil.debugLog(TAG, "action_cancel state:" + mState);
                // The gesture was taken away mid-drag: spring back, and let the ScrollView reset too.
                if (mState == STATE_DRAG) {
                    smoothBounce();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Picks up a drag that arrives without a down event here, once the content is
                // scrolled to the top, using the current finger position as the origin.
                if (getScrollY() == 0 && mState != STATE_DRAG) {
                    mState = STATE_DRAG;
                    mStartY = ev.getY();
                    mViewStartHeight = mHeaderView.getLayoutParams().height > 0 ?
                            mHeaderView.getLayoutParams().height : mViewHeight;
                }
                if (mState == STATE_DRAG) {
                    float dy = ev.getY() - mStartY;
                    // Only downward travel stretches the header, at half rate: from a 200 px
                    // start, a 100 px pull gives 250 px. Upward travel falls through to normal
                    // scrolling.
                    if (dy >= 0) {
                        setHeaderViewHeight((int) (mViewStartHeight + DRAG_SCALE * dy));
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderViewHeight(int viewHeight) {
        mHeaderView.getLayoutParams().height = viewHeight;
        mHeaderView.requestLayout();
        if (mHeaderViewListener != null) {
            // The scale is the live height over the resting one, so 250 against 200 reports 1.25.
            mHeaderViewListener.onBounce(viewHeight, (float) viewHeight / mViewHeight);
        }
    }

    private void smoothBounce() {
        // An animator that is still running is left alone, so a second release does not start
        // another animation.
        if (mAnimator == null) {
            // Animates from the header's current layout height back to the resting height.
            mAnimator = ValueAnimator.ofInt(mHeaderView.getLayoutParams().height, mViewHeight);
            mAnimator.setDuration(getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
            mAnimator.setInterpolator(new DecelerateInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    setHeaderViewHeight((Integer) animator.getAnimatedValue());
                }
            });
            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mState = STATE_BOUNCE;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Clearing the field lets the next release build a fresh animator.
                    mState = STATE_INIT;
                    mAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mAnimator.start();
        }
    }

    private void stopBounce() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Nulling the field is what lets smoothBounce create a new animator later.
            mAnimator = null;
        }
    }

    public interface HeaderViewListener {
        /**
         * 弹性滚动过程中的回调
         * @param height
         * @param vScale
         */
        void onBounce(int height, float vScale);
    }

}
