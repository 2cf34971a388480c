/*
 * Removes a list row with an animation: dismiss locates the row's visible child, fades it out
 * while shrinking its height, then restores the view and calls finishDismiss, which runs the
 * subclass's remove, refreshes the list and notifies the listener. Off-screen or zero-height rows
 * are removed without animation.
 */
package com.videogo.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 可动画删除一行的 Adapter：该行淡出并收起高度后才从数据中移除
 */
public abstract class AnimatedDismissAdapter extends BaseAdapter {

    private static final int DISMISS_DURATION = 300;

    /**
     * 删除完成（数据已移除并刷新）的回调
     */
    public interface OnDismissListener {
        void onDismiss(AnimatedDismissAdapter adapter);
    }

    private final Context mContext;
    private final ListView mListView;

    /**
     * 绑定到 listView：本 Adapter 即该列表的 Adapter
     */
    public AnimatedDismissAdapter(Context context, ListView listView) {
        mContext = context;
        mListView = listView;
        listView.setAdapter(this);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 从数据中移除一项
     *
     * @return 被移除的项
     */
    public abstract Object remove(int position);

    /**
     * 动画删除一项；该行不在屏幕上时直接删除
     */
    public void dismiss(final int position, final OnDismissListener l) {
        // Maps a data position to a child index: with one header view and the first visible row at
        // 3, position 5 gives child index 3.
        int index = position + mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition();
        final View view = index >= 0 && index < mListView.getChildCount() ? mListView.getChildAt(index) : null;
        if (view == null || view.getHeight() == 0) {
            finishDismiss(position, l);
            return;
        }
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Saved so the reused row view can get back its original layout height once the animation
        // ends.
        final int originalHeight = lp.height;
        final int height = view.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(DISMISS_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                view.setAlpha(value);
                // Height follows the animated value but never drops below 1 pixel: a 120 px row at
                // value 0.25 is set to 30 px.
                lp.height = Math.max(1, (int) (height * value));
                view.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 该行的 view 会被复用，恢复原样
                view.setAlpha(1f);
                lp.height = originalHeight;
                view.setLayoutParams(lp);
                finishDismiss(position, l);
            }
        });
        animator.start();
    }

    private void finishDismiss(int position, OnDismissListener l) {
        // Data is removed before notifyDataSetChanged so the refresh already sees the shorter
        // list; the listener runs last.
        remove(position);
        notifyDataSetChanged();
        if (l != null) {
            l.onDismiss(this);
        }
    }
}
