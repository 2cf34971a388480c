/*
 * Gallery of preview images that pinches, pans and double-tap-zooms the selected PreviewImageView,
 * and pages the gallery when the image cannot move further. A touch listener reads the pinch
 * distance and calls zoomTo. onScroll decides between panning the image and scrolling the gallery.
 * onTouchEvent feeds a gesture detector for taps and pulls vertically overshooting images back on
 * release. The selected view is read again on each event and kept in imageView.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.videogo.util.LogUtil;

public class PreviewGallery extends Gallery{
	private static final String TAG = "PreviewGallery";
	private PreviewImageView imageView;
	private GestureDetector gestureScanner;
	private OnClickListener mClickListener;

	public PreviewGallery(Context context) {
		super(context);
		init();
	}

	public PreviewGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PreviewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		gestureScanner = new GestureDetector(new MySimpleGesture());
		this.setOnTouchListener(new OnTouchListener() {
			// The image's scale when the finger went down, and the first two-finger spacing; a
			// spacing of 0 means none has been recorded yet.
			float originalScale;
			float baseValue;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = getSelectedView();
				if (view instanceof PreviewImageView) {
					imageView = (PreviewImageView) view;
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						baseValue = 0;
						originalScale = imageView.getScale();
					}
					// 两个手指在屏幕上移动的时候
					if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 2) {
						// 得到两个手指的坐标
						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						// 得到两个手指之间的距离
						float value = (float) Math.sqrt(x * x + y * y);
						// 计算的到缩放比例的基数
						if (baseValue == 0) {
							baseValue = value;
						} else {
							// Zoom is relative to the first recorded spacing: 200 px at start and
							// 300 px now gives 1.5 times the starting scale, focused on the
							// midpoint of the two fingers.
							float scale = value / baseValue;
							// 图片缩放
							imageView.zoomTo(originalScale * scale, event.getX(1) + x / 2, event.getY(1) + y / 2);
						}

					}

				}

				// Returning false lets the gallery's own touch handling run for the same event.
				return false;
			}
		});

	}

	// 图片放大时先平移图片，到达边界后以两倍距离滚动gallery
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		View view = getSelectedView();
		if (view instanceof PreviewImageView) {
			imageView = (PreviewImageView) view;
			float[] v = new float[9];
			Matrix m = imageView.getImageMatrix();
			m.getValues(v);
			// The displayed size is the image size times its current scale.
			float width = imageView.getScale() * imageView.getImageWidth();
			float height = imageView.getScale() * imageView.getImageHeight();

			// An image that fits the screen both ways cannot pan, so all movement goes to the
			// gallery.
			if ((int) width <= imageView.getScreenWidth() && (int) height <= imageView.getScreenHeight()) {
				super.onScroll(e1, e2, distanceX * 2, distanceY);
			} else {// 放大的时候

				float left = v[Matrix.MTRANS_X];
				float right = left + width;
				Rect r = new Rect();
				// Screen-space bounds of the image view; a view that does not reach the screen
				// edge keeps the scroll on the gallery instead of panning.
				imageView.getGlobalVisibleRect(r);

				if ((int) height <= imageView.getScreenHeight()) {
					// When the height fits, vertical travel is dropped, so the pan is horizontal
					// only.
					distanceY = 0;
				}
				if (distanceX > 0) {
					// 向左滑动
					if (r.left > 0) {
						super.onScroll(e1, e2, distanceX * 2, distanceY); // 事件传递给下层
					} else if (right < imageView.getScreenWidth()) {
						super.onScroll(e1, e2, distanceX * 2, distanceY); // 事件传递给下层
					} else {
						// The distances are negated because scroll distances point opposite to the
						// finger's travel.
						imageView.postTranslate(-distanceX, -distanceY);
					}
				} else if (distanceX <= 0) {
					// 向右滑动
					if (r.right < imageView.getScreenWidth()) {
						super.onScroll(e1, e2, distanceX * 2, distanceY); // 事件传递给下层
					} else if (left > 0) {
						super.onScroll(e1, e2, distanceX * 2, distanceY); // 事件传递给下层
					} else {
						imageView.postTranslate(-distanceX, -distanceY);
					}
				}
			}
		} else {// 不是图片的时候
			super.onScroll(e1, e2, distanceX * 2, distanceY);
		}

		return false;
	}

	// 禁用fling
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 把touch事件传递给GestureDetector，当检测到单击，双击操作才执行对应的函数
		gestureScanner.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			View view = getSelectedView();
			if (view instanceof PreviewImageView) {
				imageView = (PreviewImageView) view;

				float width = imageView.getScale() * imageView.getImageWidth();
				float height = imageView.getScale() * imageView.getImageHeight();

				// The release correction applies only when the image exceeds the screen in both
				// directions.
				if (((int) width <= imageView.getScreenWidth()) || ((int) height <= imageView.getScreenHeight())) {
					break;
				}

				// 得到图片的矩阵值，回弹纵向越界的部分
				float[] v = new float[9];
				Matrix m = imageView.getImageMatrix();
				m.getValues(v);
				// These are the image's top and bottom edges. Either edge inside the screen is
				// pulled back over 200 ms.
				float top = v[Matrix.MTRANS_Y];
				float bottom = top + height;
				if (top > 0) {
					imageView.postTranslateDur(-top, 200);
				}
				LogUtil.infoLog(TAG, "bottom:" + bottom);
				// Example: a 2400 px tall image with its top at -1000 on a 1920 px screen ends at
				// 1400, so it is moved down 520.
				if (bottom < imageView.getScreenHeight()) {
					imageView.postTranslateDur(imageView.getScreenHeight() - bottom, 200);
				}

			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

		// 按两下的第二下Touch down时触发
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			View view = getSelectedView();
			if (view instanceof PreviewImageView) {
				imageView = (PreviewImageView) view;

				if (imageView.getScale() > imageView.getScaleRate()) {
					// Above the base scale rate the image zooms back to it; at or below it, it
					// zooms to the max. Both zoom about the screen center over 200 ms.
					imageView.zoomTo(imageView.getScaleRate(), imageView.getScreenWidth() / 2.0F, imageView.getScreenHeight() / 2.0F, 200);
				} else {
					imageView.zoomTo(imageView.getMaxZoom(), imageView.getScreenWidth() / 2.0F, imageView.getScreenHeight() / 2.0F, 200);
				}

			}
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			if (mClickListener != null)
			{
				mClickListener.onClick(getSelectedView(), getSelectedItemPosition());
			}
			return false;
		}

	}

	/**
	 * The parameter is the nested OnClickListener, so this overloads View.setOnClickListener
	 * instead of replacing it; only this listener receives single taps from the detector.
	 */
	public void setOnClickListener(OnClickListener listener)
	{
		mClickListener = listener;
	}
	
	public interface OnClickListener
	{
		void onClick(View view, int position);
	}
}
