/*
 * Provides an image gallery whose selected item holds a zoomable image, found through the tag
 * R.id.tag_key_zoom_imageview on the selected view. A touch listener turns two-finger moves into
 * pinch zoom, scaled from the image's scale at finger-down. onScroll either pans the oversized
 * image or passes the drag to the base gallery, depending on where the image edges sit.
 * onTouchEvent feeds the gesture detector first (double tap toggles zoom, confirmed single tap
 * fires the stored click listener) and springs the image back vertically on finger-up.
 * trackMotionScroll shrinks the items that touch either gallery edge.
 */
package com.videogo.widget.zoomgallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.videogo.widget.sdk.Gallery;
import com.renririx.R;

/**
 * 画廊
 * ZoomGallery
 */
public class ZoomGallery extends Gallery {

    private static final String TAG = ZoomGallery.class.getSimpleName();

    /**
     * Zoom image of the current selection, reassigned by each handler before it is used.
     */
    private ZoomImageView imageView;

    private GestureDetector gestureScanner;

    public ZoomGallery(Context context) {
        this(context, null);
    }

    public ZoomGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // onTouchEvent feeds every event to this detector before anything else.
        gestureScanner = new GestureDetector(context, new MySimpleGesture());
        this.setOnTouchListener(new OnTouchListener() {
            // These fields live in the listener instance, so they persist across the events of one
            // gesture; a baseValue of 0 means no base finger distance has been captured yet.
            float originalScale;
            float baseValue;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = getSelectedZoomView();
                if (view instanceof ZoomImageView) {
                    imageView = (ZoomImageView) view;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Resetting at finger-down makes the first two-finger move record the base
                        // distance instead of zooming.
                        baseValue = 0;
                        originalScale = imageView.getSuppScale();
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) { // 图片拖动操作，处理两根手指操作的缩放
                        if (event.getPointerCount() == 2) {
                            float x = event.getX(0) - event.getX(1);
                            float y = event.getY(0) - event.getY(1);
                            float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离
                            // Example: fingers 100 px apart on the first two-finger move and 150
                            // px apart now, with a scale of 2 at finger-down, gives zoomTo(3,
                            // ...).
                            if (baseValue == 0) {
                                baseValue = value;
                            } else {
                                float scale = value / baseValue;// 当前两点间的距离除以手指落下时两点间的距离就是需要缩放的比例。
                                // x / 2 + getX(1) is the midpoint between the two fingers, where
                                // the zoom is anchored.
                                imageView.zoomTo(originalScale * scale, x / 2 + event.getX(1), y / 2 + event.getY(1));
                            }
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the gallery's own onTouchEvent
                // still receives it after this listener.
                return false;
            }
        });
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // 获取当前选中条目的图片，判断是否超过了边界：未超过边界时拖动图片，超过了边界，按照系统Gallery的行为，切换图片
        View view = getSelectedZoomView();
        if (view instanceof ZoomImageView) {
            imageView = (ZoomImageView) view;
            // MTRANS_X and MTRANS_Y of the image matrix give the image's left and top offset
            // inside the view.
            float[] values = new float[9];
            Matrix matrix = imageView.getImageMatrix();
            matrix.getValues(values);
            // Displayed size is the current scale times the size the view reports for its image.
            float fitImageWidth = imageView.getSuppScale() * imageView.getImageWidth();
            float fitImageHeight = imageView.getSuppScale() * imageView.getImageHeight();
            // Panning is possible only when either displayed dimension overflows the view;
            // otherwise the whole drag belongs to the gallery.
            if ((int) fitImageWidth > imageView.getMeasuredWidth()
                    || (int) fitImageHeight > imageView.getMeasuredHeight()) {// 图片超过屏幕
                // 横向拖动
                float minX = values[Matrix.MTRANS_X];
                float maxX = minX + fitImageWidth;
                Rect rect = new Rect();
                // Global coordinates show whether the item is still offset from the screen edge,
                // meaning the gallery itself has not finished settling.
                imageView.getGlobalVisibleRect(rect);
                // distanceX 手指移动到点减去手指移动出点, distanceX>0表示手指向左移动
                if ((int) fitImageHeight <= imageView.getMeasuredHeight()) {
                    distanceY = 0;
                }
                if (distanceX > 0) {// 手指向左移动
                    if (rect.left > 0) {// 图片右边界还在显示视图中之前，Gallery平移
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else if (maxX < imageView.getMeasuredWidth()) {// 图片最大宽度小视图最大宽度
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        // The distances are previous minus current position, so they are negated
                        // to move the image with the finger.
                        imageView.postTranslate(-distanceX, -distanceY);
                    }
                } else if (distanceX <= 0) {// 手指向右移动
                    if (rect.right < imageView.getMeasuredWidth()) {// 图片左边界还在显示视图中之后，Gallery平移
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else if (minX > 0) {// 图片最小X坐标在0点之后
                        super.onScroll(e1, e2, distanceX, distanceY);
                    } else {
                        imageView.postTranslate(-distanceX, -distanceY);
                    }
                }
            } else {
                super.onScroll(e1, e2, distanceX, distanceY);
            }
        } else {
            super.onScroll(e1, e2, distanceX, distanceY);
        }

        // Always reports the scroll as unhandled, whichever branch ran.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector reports the event handled, such as a double tap, the base gallery
        // never sees it.
        if (gestureScanner.onTouchEvent(event)) {
            return true;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:// 手指抬起时，自动回弹图片
                    View view = getSelectedZoomView();
                    if (view instanceof ZoomImageView) {
                        imageView = (ZoomImageView) view;
                        float valueInScale = imageView.getSuppScale();
                        float fitImageWidth = valueInScale * imageView.getImageWidth();
                        float fitImageHeight = valueInScale * imageView.getImageHeight();
                        // Spring-back needs both dimensions to overflow, unlike onScroll, which
                        // needs only one.
                        if ((int) fitImageWidth > imageView.getMeasuredWidth() && (int) fitImageHeight > imageView.getMeasuredHeight()) {// 图片超过屏幕
                            float minY, maxY;
                            float[] values = new float[9];
                            Matrix matrix = imageView.getImageMatrix();
                            matrix.getValues(values);
                            minY = values[Matrix.MTRANS_Y];
                            maxY = minY + fitImageHeight;
                            // 回弹Y轴
                            if (minY > 0) {// 最小Y轴坐标，大于视图Y轴坐标
                                // Example: minY 100 shifts the image up by 100, with 200 passed as
                                // the duration.
                                imageView.postTranslateDur(-minY, 200);
                            }
                            if (maxY < imageView.getMeasuredHeight()) {// 最大Y轴坐标小于视图最大Y轴坐标
                                // Example: view height 1920, minY -600, displayed height 2300
                                // gives maxY 1700, so the image moves down by 220.
                                imageView.postTranslateDur(imageView.getMeasuredHeight() - maxY, 200);
                            }
                        }
                    }
                // ACTION_UP has no break and falls through here, so the base gallery still
                // receives the finger-up after the spring-back.
                default:
                    return super.onTouchEvent(event);
            }
        }
    }

    @Override
    protected void trackMotionScroll(int deltaX) {
        super.trackMotionScroll(deltaX);
        // 处理放大缩小
        float center = (getRight() + getLeft()) / 2;
        // A child that crosses both edges gets both updates, and the left-edge value is applied
        // last.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getRight() >= getRight()) {// 缩小右边的
                // Each child is expected to carry its zoom image under the same tag key that
                // getSelectedZoomView reads.
                ZoomImageView zoomImageView = (ZoomImageView) child.getTag(R.id.tag_key_zoom_imageview);
                // Example: gallery from 0 to 1000, center 500, child left at 750 gives
                // 250/500*0.5+0.5 = 0.75; a child left at 1000 gives 0.5.
                float scale = (getRight() - child.getLeft()) / (getRight() - center) * 0.5f + 0.5f;
                if (scale > 1) {// 避免有时候计算值为1.01之类出现放大的情况
                    scale = 1;
                }
                zoomImageView.setBaseScale(scale);
            }
            if (child.getLeft() <= getLeft()) {// 缩小左边的
                ZoomImageView zoomImageView = (ZoomImageView) child.getTag(R.id.tag_key_zoom_imageview);
                // Mirror of the right-edge case: a child whose right edge is at 250 with center
                // 500 gets 0.75.
                float scale = (child.getRight() - getLeft()) / (center - getLeft()) * 0.5f + 0.5f;
                if (scale > 1) {// 避免有时候计算值为1.01之类出现放大的情况
                    scale = 1;
                }
                zoomImageView.setBaseScale(scale);
            }
        }
    }

    /** The zoom image of the selected item, or null while nothing is selected (an empty gallery). */
    private View getSelectedZoomView() {
        View selected = getSelectedView();
        // The zoom view is the tag stored on the selected item, not the selected view itself.
        return selected == null ? null : (View) selected.getTag(R.id.tag_key_zoom_imageview);
    }

    /**
     * Kept here instead of being passed to View, so clicks come only from confirmed single taps.
     */
    private OnClickListener mOnClickListener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        // super is not called, so View's own click handling is never set up by this call.
        mOnClickListener = l;
    }

    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            View view = getSelectedZoomView();
            if (view instanceof ZoomImageView) {
                imageView = (ZoomImageView) view;
                // Toggle: any scale above the minimum goes back to it, otherwise the image jumps
                // to the maximum, centered on the view's middle.
                if (imageView.getSuppScale() > imageView.getMinZoom()) {
                    imageView.zoomTo(imageView.getMinZoom(), imageView.getMeasuredWidth() / 2.0f, imageView.getMeasuredHeight() / 2.0f, 200);
                } else {
                    imageView.zoomTo(imageView.getMaxZoom(), imageView.getMeasuredWidth() / 2.0f, imageView.getMeasuredHeight() / 2.0f, 200);
                }
            }
            // Always consumes the double tap, so onTouchEvent returns true for it.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean result = false;
            if (mOnClickListener != null) {
                // The click sound plays only when a listener is set; without one the tap is
                // reported unhandled.
                playSoundEffect(SoundEffectConstants.CLICK);
                mOnClickListener.onClick(ZoomGallery.this);
                result = true;
            }
            return result;
        }
    }
}
