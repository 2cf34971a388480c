/*
 * An image preview whose display area is the view itself. getSuppScale exposes the inherited
 * scale, getMinZoom exposes getScaleRate, and setBaseScale shrinks the whole view.
 */
package com.videogo.widget.zoomgallery;

import android.content.Context;

import com.videogo.widget.PreviewImageView;

/**
 * 画廊中的可缩放图片：显示区域就是控件自身；滚动到两侧时整体缩小（基础比例）
 */
public class ZoomImageView extends PreviewImageView {

    public ZoomImageView(Context context) {
        super(context, 0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change passes the new width and height to setScreenSize, so the image is
        // fitted to the view's current size.
        setScreenSize(w, h);
    }

    /**
     * 当前图片的缩放比例（不含基础比例）
     */
    public float getSuppScale() {
        return getScale();
    }

    public float getMinZoom() {
        return getScaleRate();
    }

    /**
     * 控件整体的缩放，1 为原大
     */
    public void setBaseScale(float scale) {
        // scaleX and scaleY transform the whole drawn view, separately from the image's own scale
        // inside it.
        setScaleX(scale);
        setScaleY(scale);
    }
}
