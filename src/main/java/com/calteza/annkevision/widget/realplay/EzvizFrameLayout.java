/*
 * Lays out its child screen tiles either stacked on one full-width 16:9 (or full-height landscape)
 * rectangle, or as a two-column grid, and in grid mode lets the user drag a tile to swap it with
 * the one it overlaps most or drag it off the top to delete it. onEzvizLayout sizes the container
 * from display metrics, records each visible tile's home rectangle in frameMap keyed by its screen
 * index, and attaches EzvizOnTouchListener only in multi mode. Touches flow from that listener
 * into moveEvent while moving, then swapScreen and snapScreen on release, and are also fed to
 * EzvizGestureDetector for taps. The shared screenIndex field is the selection, used for
 * highlighting and by setDefaultMode. The isMove flag suppresses relayout while a drag is in
 * progress.
 */
package com.calteza.annkevision.widget.realplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calteza.annkevision.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EzvizFrameLayout extends FrameLayout {

	public final static int SINGLE_MODE = 1;
	public final static int MULTI_MODE = 2;
	/**
	 * Chooses the branch of onEzvizLayout; in SINGLE_MODE every child gets the same full
	 * rectangle.
	 */
	private int defaultMode = SINGLE_MODE;
	/**
	 * Home rectangle of each visible tile from the last layout pass, keyed by
	 * String.valueOf(screen index); swapScreen reads it to measure how far a released tile moved.
	 */
	private HashMap<String, RectF> frameMap = new HashMap<String, RectF>();
	private EzvizGestureDetector mEzvizGestureDetector;
	private GestureDetector mGestureDetector;
	private OnEzvizDragListener dragListener;
	/**
	 * Index of the selected screen; set by setSelectView and, when the selected tile is dragged
	 * onto another, by snapScreen.
	 */
	private int screenIndex;
	/**
	 * Last raw touch position; reset after every move so moveEvent receives incremental deltas
	 * rather than totals.
	 */
	private float startX;
	private float startY;
	/**
	 * A tile must end more than this many pixels from home horizontally, or more than half of it
	 * vertically, before release swaps it.
	 */
	private static final int SCOLL_MIN_DISTANCE = 200;
	/**
	 * A tile whose top is dragged above -DELETE_DISTANCE is reported as a delete.
	 */
	private static final int DELETE_DISTANCE = 30;
	private boolean isDrag = false;
	private boolean isDragSelectScreen = false;
	/**
	 * While true, onEzvizLayout does nothing, so a layout pass during a drag does not snap the
	 * tile back home.
	 */
	private boolean isMove = false;
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * Tile size from the last layout; in multi mode these hold half the container size, and
	 * moveEvent uses them to keep the dragged tile's size.
	 */
	private int itemWidth;
	private int itemHeight;

	/**
	 * Resource ids, resolved through getColor in setSelectView.
	 */
	private int selectFrameColor = R.color.preview_select_surface_color;
	private int unSelectFrameColor = R.color.preview_surface_color;

	public EzvizFrameLayout(Context context) {
		super(context);
		init();
	}

	public EzvizFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EzvizFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("NewApi")
	public EzvizFrameLayout(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	/**
	 * Takes effect at the next layout; any non-portrait value makes layout cast the context to
	 * Activity.
	 */
	public void setmOrientation(int mOrientation) {
		this.mOrientation = mOrientation;
	}

	private void init() {
		mEzvizGestureDetector = new EzvizGestureDetector();
		mGestureDetector = new GestureDetector(mEzvizGestureDetector);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The given bounds are ignored; onEzvizLayout places every child itself.
		onEzvizLayout();
	}

	@SuppressLint("ClickableViewAccessibility")
	public void onEzvizLayout() {
		// Skipped during a drag so the tile under the finger keeps its dragged position.
		if (!isMove) {
			if (defaultMode == SINGLE_MODE) {
				int childViewsLength = getChildCount();
				DisplayMetrics dm = getContext().getResources()
						.getDisplayMetrics();
				itemWidth = dm.widthPixels;
				// 16:9 height: a 1080-pixel-wide display gives (int)(1080 * 0.5625) = 607.
				itemHeight = (int) (itemWidth * 0.5625);
				if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
					Rect frame = new Rect();
					((Activity) getContext()).getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(frame);
					// The top of the window's visible frame is taken as the status bar height, so
					// in landscape the container fills the remaining screen height.
					int statusBarHeight = frame.top;
					itemHeight = dm.heightPixels - statusBarHeight;
				}
				setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
						itemHeight));
				frameMap.clear();
				for (int i = 0; i < childViewsLength; i++) {
					ScreenFrameLayout childView = (ScreenFrameLayout) getChildAt(i);
					int l = 0, r = itemWidth, t = 0, b = itemHeight;
					// GONE tiles are still laid out but left out of frameMap, so swapScreen
					// returns early for them.
					if (childView.getVisibility() != View.GONE) {
						frameMap.put(String.valueOf(childView.getScreenIndex()),
								new RectF(l, t, r, b));
					}
					childView.layout(l, t, r, b);

					// The 2-pixel inset lets the background colour set by setSelectView show
					// around the tile as a border.
					childView.setPadding(2, 2, 2, 2);

					SurfaceView mSurfaceView = (SurfaceView) childView
							.findViewById(R.id.surface_view);
					// childView.getWidth/getHeight already reflect the layout call above, so the
					// surface, limit and control overlays match the tile.
					mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(
							childView.getWidth(), childView.getHeight()));

					LinearLayout limitLayout = (LinearLayout) childView
							.findViewById(R.id.limit_layout);
					limitLayout
							.setLayoutParams(new FrameLayout.LayoutParams(
									childView.getWidth(), childView.getHeight()));

					LinearLayout realplayLayout = (LinearLayout) childView
							.findViewById(R.id.realplay_control);
					realplayLayout
							.setLayoutParams(new FrameLayout.LayoutParams(
									childView.getWidth(), childView.getHeight()));

					// Single mode removes touch handling, so tiles cannot be dragged or tapped
					// here.
					childView.setClickable(false);
					childView.setLongClickable(false);
					childView.setOnTouchListener(null);
				}
			} else {
				int childViewsLength = getChildCount();
				DisplayMetrics dm = getContext().getResources()
						.getDisplayMetrics();
				itemWidth = dm.widthPixels;
				itemHeight = (int) (dm.widthPixels * 0.5625);
				if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
					Rect frame = new Rect();
					((Activity) getContext()).getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(frame);
					int statusBarHeight = frame.top;
					itemHeight = dm.heightPixels - statusBarHeight;
				}
				setLayoutParams(new LinearLayout.LayoutParams(itemWidth,
						itemHeight));
				// Grid cell size: with a 1080 x 607 container each cell is 540 x 303.
				itemWidth /= 2;
				itemHeight /= 2;
				frameMap.clear();
				for (int i = 0; i < childViewsLength; i++) {
					ScreenFrameLayout childView = (ScreenFrameLayout) getChildAt(i);
					if (childView.getVisibility() != View.GONE) {
						// Column is index % 2 and row is index / 2 (integer division, so floor
						// changes nothing); index 3 with 540 x 303 cells gives l=540, r=1080,
						// t=303, b=606.
						int l = (childView.getScreenIndex() % 2) * itemWidth, r = (childView
								.getScreenIndex() % 2 + 1) * itemWidth, t = (int) Math
								.floor((childView.getScreenIndex() / 2))
								* itemHeight, b = (int) (Math.floor((childView
								.getScreenIndex() / 2)) + 1)
								* itemHeight;

						frameMap.put(String.valueOf(childView.getScreenIndex()),
								new RectF(l, t, r, b));

						childView.layout(l, t, r, b);

						childView.setPadding(2, 2, 2, 2);

						SurfaceView mSurfaceView = (SurfaceView) childView
								.findViewById(R.id.surface_view);
						mSurfaceView
								.setLayoutParams(new FrameLayout.LayoutParams(
										childView.getWidth(), childView
												.getHeight()));

						LinearLayout limitLayout = (LinearLayout) childView
								.findViewById(R.id.limit_layout);
						limitLayout
								.setLayoutParams(new FrameLayout.LayoutParams(
										childView.getWidth(), childView
												.getHeight()));

						LinearLayout realplayLayout = (LinearLayout) childView
								.findViewById(R.id.realplay_control);
						realplayLayout
								.setLayoutParams(new FrameLayout.LayoutParams(
										childView.getWidth(), childView
												.getHeight()));

						childView.setClickable(true);
						childView.setLongClickable(true);
						// A fresh listener is attached on every layout pass.
						childView.setOnTouchListener(new EzvizOnTouchListener());
					}
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			// Measurement here is nominal; actual child bounds come from the layout calls in
			// onEzvizLayout.
			getChildAt(i).measure(MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	class EzvizOnTouchListener implements OnTouchListener {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The gesture detector's callbacks act on whichever tile was touched last, so it is
			// handed the tile before the event is forwarded.
			ScreenFrameLayout mScreenFrameLayout = (ScreenFrameLayout) v;
			mEzvizGestureDetector
					.setmScreenFrameLayout(mScreenFrameLayout);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getRawX();
				startY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float distanceX = event.getRawX() - startX;
				float distanceY = event.getRawY() - startY;
				// The delta is divided by 1.3 so the tile trails the finger: a 13-pixel finger
				// move shifts it 10 pixels.
				moveEvent(distanceX / 1.3f, distanceY / 1.3f,
						mScreenFrameLayout);
				startX = event.getRawX();
				startY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				swapScreen(mScreenFrameLayout);
				break;
			}
			// Every event, including DOWN and UP, also goes to the GestureDetector for tap and
			// double-tap recognition.
			return mGestureDetector.onTouchEvent(event);
		}
	}

	private synchronized void moveEvent(float distanceX, float distanceY,
			ScreenFrameLayout mScreenFrameLayout) {
		// Sub-pixel jitter is ignored only when both axes moved 0.5 pixel or less.
		if (Math.abs(distanceX) <= 0.5f && (Math.abs(distanceY) <= 0.5f)) {
			return;
		}
		if (dragListener != null) {
			// On the first real move of a gesture, and only when a listener is set, it records
			// whether the dragged tile is the selected one so snapScreen can move the selection
			// with it.
			if (!isDrag) {
				if (screenIndex == mScreenFrameLayout.getScreenIndex()) {
					isDragSelectScreen = true;
				} else {
					isDragSelectScreen = false;
				}
				dragListener.OnStartDragListener();
				isDrag = true;
				isMove = true;
			}
		}
		// New bounds shift the tile by the delta while keeping it itemWidth x itemHeight.
		int l = (int) (mScreenFrameLayout.getLeft() + distanceX);
		int t = (int) (mScreenFrameLayout.getTop() + distanceY);
		int r = l + itemWidth;
		int b = t + itemHeight;

		if (dragListener != null) {
			// Fires on every move, so the listener sees visible/cancel toggle as the top crosses
			// -30.
			if (t <= -DELETE_DISTANCE) {
				dragListener.OnDeleteVisibleDragListener();
			} else {
				dragListener.OnDeleteCancelDragListener();
			}
		}
		mScreenFrameLayout.layout(l, t, r, b);
		SurfaceView mSurfaceView = (SurfaceView) mScreenFrameLayout
				.findViewById(R.id.surface_view);
		mSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(
				mScreenFrameLayout.getWidth(), mScreenFrameLayout.getHeight()));
		
		LinearLayout limitLayout = (LinearLayout) mScreenFrameLayout
				.findViewById(R.id.limit_layout);
		limitLayout.setLayoutParams(new FrameLayout.LayoutParams(
				mScreenFrameLayout.getWidth(), mScreenFrameLayout.getHeight()));

		LinearLayout realplayLayout = (LinearLayout) mScreenFrameLayout
				.findViewById(R.id.realplay_control);
		realplayLayout.setLayoutParams(new FrameLayout.LayoutParams(
				mScreenFrameLayout.getWidth(), mScreenFrameLayout.getHeight()));
	}

	class EzvizGestureDetector extends GestureDetector.SimpleOnGestureListener {

		private ScreenFrameLayout mScreenFrameLayout;

		public void setmScreenFrameLayout(
				ScreenFrameLayout mScreenFrameLayout) {
			this.mScreenFrameLayout = mScreenFrameLayout;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Raising the touched tile keeps it drawn above its siblings while it is dragged.
			mScreenFrameLayout.bringToFront();
			if (dragListener != null) {
				dragListener.OnDragTouchListener();
			}
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A confirmed single tap selects the tile and reports its index to the listener.
			setSelectView(mScreenFrameLayout.getScreenIndex());
			dragListener.OnItemDragClickListener(mScreenFrameLayout
					.getScreenIndex());
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// A double tap selects the tile and reports its index to the listener.
			setSelectView(mScreenFrameLayout.getScreenIndex());
			dragListener.OnDoubleDragListener(mScreenFrameLayout
					.getScreenIndex());
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

	}

	public interface OnEzvizDragListener {
		void OnDeleteDragListener(int mIndex);

		void OnStartDragListener();

		void OnStopDragListener();

		void OnItemDragClickListener(int mIndex);
		
		void OnDoubleDragListener(int mIndex);

		void OnDragTouchListener();

		void OnDeleteVisibleDragListener();

		void OnDeleteCancelDragListener();
	}

	/**
	 * Click listener bound to a fixed position; clicking selects that screen.
	 */
	class EzvizOnClickListener implements OnClickListener {

		private int position;

		public EzvizOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			setSelectView(position);
		}
	}

	private void swapScreen(ScreenFrameLayout mScreenFrameLayout) {
		// Flags are cleared first so the closing onEzvizLayout call is not skipped.
		isDrag = false;
		isMove = false;
		// A tile released with its top above -30 is reported for deletion; no swap or stop event
		// follows.
		if ((mScreenFrameLayout.getTop() < -DELETE_DISTANCE)
				&& (dragListener != null)) {
			dragListener.OnDeleteDragListener(mScreenFrameLayout
					.getScreenIndex());
		} else {
			RectF homeRect = frameMap.get(String.valueOf(mScreenFrameLayout
					.getScreenIndex()));
			if (homeRect == null) {
				return;
			}
			float distanceX = mScreenFrameLayout.getLeft() - homeRect.left;
			float distanceY = mScreenFrameLayout.getTop() - homeRect.top;
			// E.g. a tile released 250 pixels right of home, or 101 pixels below it, triggers a
			// swap; smaller moves just return home.
			if ((Math.abs(distanceX) > SCOLL_MIN_DISTANCE || Math
					.abs(distanceY) > (SCOLL_MIN_DISTANCE / 2))) {
				snapScreen(mScreenFrameLayout);
			}
			if (dragListener != null) {
				dragListener.OnStopDragListener();
			}
		}
		// Relayout puts every tile back in the cell of its current index, which after a swap means
		// the two tiles trade places.
		onEzvizLayout();
	}

	/**
	 * Finds the other tile the dragged one overlaps most and exchanges their screen indices;
	 * positions change only at the next layout.
	 */
	private void snapScreen(ScreenFrameLayout mScreenFrameLayout) {
		int length = getChildCount();
		List<ScreenInfo> screenInfoList = new ArrayList<ScreenInfo>();
		for (int i = 0; i < length; i++) {
			ScreenFrameLayout mChildView = (ScreenFrameLayout) getChildAt(i);
			if (mScreenFrameLayout.getScreenIndex() == mChildView
					.getScreenIndex()) {
				continue;
			}
			Region r1 = new Region(mChildView.getLeft(), mChildView.getTop(),
					mChildView.getRight(), mChildView.getBottom());
			Region r2 = new Region(mScreenFrameLayout.getLeft(),
					mScreenFrameLayout.getTop(), mScreenFrameLayout.getRight(),
					mScreenFrameLayout.getBottom());
			// 如果相交则裁剪子矩阵
			if (r2.op(r1, Region.Op.INTERSECT)) {
				// After op, r2 holds the intersection, so its bounds give the overlap area.
				Rect rect = r2.getBounds();
				int width = rect.right - rect.left;
				int height = rect.bottom - rect.top;
				screenInfoList.add(new ScreenInfo(mChildView.getScreenIndex(),
						width * height));
			}
		}
		ScreenInfo mScreenInfo = null;
		int leng = screenInfoList.size();
		for (int i = 0; i < leng; i++) {
			if (mScreenInfo == null) {
				mScreenInfo = screenInfoList.get(i);
			} else if (mScreenInfo.getArea() < screenInfoList.get(i).getArea()) {
				mScreenInfo = screenInfoList.get(i);
			}
		}
		if (mScreenInfo != null) {
			int screenLength = getChildCount();
			// The selection follows the dragged tile to its new index.
			if (isDragSelectScreen) {
				screenIndex = mScreenInfo.getScreenIndex();
			}
			// Both tiles are found by their indices before any is changed, so each of the two
			// receives the other's old index once.
			for (int i = 0; i < screenLength; i++) {
				ScreenFrameLayout mChildView = (ScreenFrameLayout) getChildAt(i);
				if (mChildView.getScreenIndex() == mScreenFrameLayout
						.getScreenIndex()) {
					mChildView.setScreenIndex(mScreenInfo.getScreenIndex());
				} else if (mChildView.getScreenIndex() == mScreenInfo
						.getScreenIndex()) {
					mChildView.setScreenIndex(mScreenFrameLayout
							.getScreenIndex());
				}
			}
		}

	}

	/**
	 * Pairs a candidate tile's index with its overlap area for snapScreen's search.
	 */
	class ScreenInfo {
		private int screenIndex;
		private float area;

		public ScreenInfo(int screenIndex, float area) {
			this.screenIndex = screenIndex;
			this.area = area;
		}

		public int getScreenIndex() {
			return screenIndex;
		}

		public void setScreenIndex(int screenIndex) {
			this.screenIndex = screenIndex;
		}

		public float getArea() {
			return area;
		}

		public void setArea(float area) {
			this.area = area;
		}
	}

	/**
	 * Reapplies highlighting at once with the new colour.
	 */
	public void setSelectFrameColor(int selectFrameColor) {
		this.selectFrameColor = selectFrameColor;
		setSelectView(screenIndex);
	}

	/**
	 * Stores the selection and colours every tile with that index as selected and all others as
	 * unselected.
	 */
	public void setSelectView(int position) {
		this.screenIndex = position;
		int length = getChildCount();
		for (int i = 0; i < length; i++) {
			ScreenFrameLayout mChildView = (ScreenFrameLayout) getChildAt(i);
			if (mChildView.getScreenIndex() == position) {
				getChildAt(i).setBackgroundColor(
						getContext().getResources()
								.getColor(selectFrameColor));
			} else {
				getChildAt(i).setBackgroundColor(
						getContext().getResources().getColor(
								unSelectFrameColor));
			}
		}
	}

	public int getScreenIndex() {
		return screenIndex;
	}

	/**
	 * Only sets visibility: single mode hides every tile except the selected index, multi mode
	 * shows all; placement waits for the next layout.
	 */
	public void setDefaultMode(int defaultMode) {
		this.defaultMode = defaultMode;
		if (defaultMode == SINGLE_MODE) {
			int length = getChildCount();
			for (int i = 0; i < length; i++) {
				ScreenFrameLayout mFrameLayout = (ScreenFrameLayout) getChildAt(i);
				if (mFrameLayout.getScreenIndex() != screenIndex) {
					getChildAt(i).setVisibility(GONE);
				}
			}
		} else {
			int length = getChildCount();
			for (int i = 0; i < length; i++) {
				getChildAt(i).setVisibility(VISIBLE);
			}
		}
	}

	public int getDefaultMode() {
		return defaultMode;
	}

	public void setDragListener(OnEzvizDragListener dragListener) {
		this.dragListener = dragListener;
	}

}
