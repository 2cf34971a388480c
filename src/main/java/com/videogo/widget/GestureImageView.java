/*
 * An ImageView with only the two standard constructors, serving as the target type that
 * Animation.update receives each frame.
 */
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片控件，逐帧动画（Animation，如 FlingAnimation）以它为对象
 */
public class GestureImageView extends ImageView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
