package com.videogo.widget;

/**
 * GestureImageView 上逐帧执行的动画
 */
public interface Animation {

    /**
     * 执行一帧
     *
     * @param view 动画作用的控件
     * @param offsetMills 距上一帧的毫秒数
     * @return 是否还要继续下一帧
     */
    boolean update(GestureImageView view, long offsetMills);
}
