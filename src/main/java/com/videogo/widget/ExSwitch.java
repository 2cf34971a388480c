/*
 * Draws a horizontal segmented selector: a track drawable with a thumb drawable that slides over
 * one of several equal-width items, optionally labelled by text layouts. Measuring derives the
 * item width and the gap between items, layout turns the selected index into a thumb offset and
 * places the track, and drawing paints track, thumb and labels from those cached values. Touches
 * either tap an item through the gesture detector or drag the thumb, which on release snaps to the
 * nearest item or moves one step on a fast fling. Selection changes go through setSelectedIndex,
 * which notifies the listener before storing the new index.
 */
package com.videogo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Button;

import com.renririx.R;

public class ExSwitch extends Button {
	/**
	 * Item-width value meaning each item is sized to its content: the thumb's intrinsic width, or
	 * the widest text label.
	 */
	public static final int WRAP_CONTENT = -1;

	/**
	 * Gap between neighbouring items, spreading the width left over after all items and paddings
	 * evenly across the item boundaries.
	 */
	private int mItemPadding;
	private int mItemWidth = WRAP_CONTENT;
	private int mItemMaxWidth;
	private int mItemMeasuredWidth;
	private int mNumItems;
	private int mSelectedIndex;
	/**
	 * Thumb offset in pixels from the track's inner left edge plus left thumb padding; kept
	 * between 0 and getThumbScrollRange while dragging.
	 */
	private float mThumbPosition;
	private int mSwitchWidth;
	private int mSwitchHeight;
	private int mSwitchTop;
	private int mSwitchBottom;
	private int mSwitchLeft;
	private int mSwitchRight;
	private Drawable mThumbDrawable;
	private Drawable mTrackDrawable;
	private int mThumbWidth;
	private float mTouchX;
	private float mTouchY;
	private CharSequence[] mTextArray = new CharSequence[0];
	private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
	private int mMinFlingVelocity;
	private Layout[] mTextLayouts;
	private int mMaxTextHeight;
	private Rect mTempRect = new Rect();

	private TextPaint mTextPaint;
	private int mTouchSlop;
	/**
	 * One of the TOUCH_MODE constants: IDLE with no thumb press, DOWN after a press on the thumb,
	 * DRAGGING once movement passes the touch slop and dragging is allowed.
	 */
	private int mTouchMode;

	private int mThumbPaddingLeft;
	private int mThumbPaddingRight;
	private int mThumbPaddingTop;
	private int mThumbPaddingBottom;
	private OnSwitchListener mListener;

	private static final int TOUCH_MODE_IDLE = 0;
	private static final int TOUCH_MODE_DOWN = 1;
	private static final int TOUCH_MODE_DRAGGING = 2;
	private final GestureDetector mGestureDetector;
	private boolean mDraggable;

	public ExSwitch(Context context) {
		this(context, null);
	}

	public ExSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		final Resources res = getResources();
		mTextPaint.density = res.getDisplayMetrics().density;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExSwitch, defStyle, 0);

		mThumbDrawable = a.getDrawable(R.styleable.ExSwitch_thumb);
		mTrackDrawable = a.getDrawable(R.styleable.ExSwitch_track);
		mTextArray = a.getTextArray(R.styleable.ExSwitch_textArray);
		// With labels the item count follows the array; otherwise numItems gives a thumb-only
		// selector.
		if (mTextArray != null) {
			mNumItems = mTextArray.length;
		} else {
			mNumItems = a.getInt(R.styleable.ExSwitch_numItems, 0);
		}

		mItemWidth = a.getDimensionPixelSize(R.styleable.ExSwitch_itemWidth, WRAP_CONTENT);

		int thumbPadding = a.getDimensionPixelSize(R.styleable.ExSwitch_thumbPadding, 0);
		mThumbPaddingTop = a.getDimensionPixelSize(R.styleable.ExSwitch_thumbPaddingTop, thumbPadding);
		mThumbPaddingBottom = a.getDimensionPixelSize(R.styleable.ExSwitch_thumbPaddingBottom, thumbPadding);
		mThumbPaddingLeft = a.getDimensionPixelSize(R.styleable.ExSwitch_thumbPaddingLeft, thumbPadding);
		mThumbPaddingRight = a.getDimensionPixelSize(R.styleable.ExSwitch_thumbPaddingRight, thumbPadding);

		mDraggable = a.getBoolean(R.styleable.ExSwitch_draggable, true);

		mTextPaint.setTextSize(getTextSize());
		requestLayout();
		a.recycle();

		ViewConfiguration config = ViewConfiguration.get(context);
		mTouchSlop = config.getScaledTouchSlop();
		// Three times the platform fling velocity, so only a clearly fast release skips to the
		// next item instead of snapping to the nearest.
		mMinFlingVelocity = config.getScaledMinimumFlingVelocity() * 3;

		refreshDrawableState();
		setClickable(true);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true here is what lets the detector go on to report the tap on
				// release.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Selects the first slot whose right edge reaches the tap: with width 300 and 3
				// items, x=150 fails 450<=300 and passes 450<=600, giving index 1. Taps past the
				// right edge select nothing.
				float x = e.getX();
				for (int i = 0; i < mNumItems; ++i) {
					if (isEnabled() && x * mNumItems <= mSwitchWidth * (i + 1)) {
						setSelectedIndex(i, true);
						return true;
					}
				}
				return true;
			}
		});
	}

	public CharSequence[] getTextArray() {
		return mTextArray;
	}

	public void setTextArray(CharSequence[] textArray) {
		mTextArray = textArray;
		mNumItems = mTextArray == null ? 0 : mTextArray.length;
		// Dropping old layouts lets onMeasure rebuild them if the view has not been measured yet,
		// since makeTextLayouts builds nothing while the measured width is 0.
		mTextLayouts = null;
		makeTextLayouts();
		requestLayout();
	}

	public void setOnSwitchListener(OnSwitchListener l) {
		mListener = l;
	}

	/**
	 * Return selected index.
	 * 
	 * @return selected index.
	 */
	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public void setThumb(Drawable thumb) {
		mThumbDrawable = thumb;
		requestLayout();
	}

	public void setTrack(Drawable track) {
		mTrackDrawable = track;
		requestLayout();
	}

	/**
	 * Set the width of each selectable item.
	 * 
	 * @param itemWidth
	 *            width of item
	 */
	public void setItemWidth(int itemWidth) {
		mItemWidth = itemWidth;
		makeTextLayouts();
		requestLayout();
	}

	/**
	 * Get the width of each selectable item.
	 * 
	 * @return width of item
	 */
	public int getItemWidth() {
		return mItemWidth;
	}

	public void setDraggable(boolean draggable) {
		mDraggable = draggable;
	}

	public void setThumbPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
		mThumbPaddingTop = paddingTop;
		mThumbPaddingBottom = paddingBottom;
		mThumbPaddingLeft = paddingLeft;
		mThumbPaddingRight = paddingRight;
		requestLayout();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs the Button measure first; the measured width it sets is the total width that items
		// and gaps are fitted into.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTextArray == null) {
			computeItemMaxWidth();
			if (mItemWidth == WRAP_CONTENT) {
				mItemMeasuredWidth = mThumbDrawable.getIntrinsicWidth();
			} else {
				mItemMeasuredWidth = mItemWidth;
			}
			// shrink mItemMeasureWidth if larger than mItemMaxWidth;
			if (mItemMeasuredWidth > mItemMaxWidth) {
				mItemMeasuredWidth = mItemMaxWidth;
			}
		} else if (mTextLayouts == null) {
			if (mTextArray.length > 0) {
				makeTextLayouts();
			}
		}

		int switchWidth;
		int switchHeight;

		if (mTrackDrawable == null) {
			mTempRect.setEmpty();
		} else {
			mTrackDrawable.getPadding(mTempRect);
		}


		// Width taken by the items and paddings alone: 3 items of 100 with no paddings give 300.
		switchWidth = mItemMeasuredWidth * mNumItems + mTempRect.left + mTempRect.right + mThumbPaddingLeft
				+ mThumbPaddingRight;

		// Leftover width split across the gaps: a measured width of 400 gives (400-300)/2 = 50, so
		// item starts fall at 0, 150 and 300. One item or none leaves no gap.
		mItemPadding = mNumItems > 1 ? (getMeasuredWidth() - switchWidth) / (mNumItems - 1) : 0;

		if (mItemWidth == WRAP_CONTENT) {
			switchHeight = mTrackDrawable.getIntrinsicHeight();
		} else {
			// -1 marks that the switch uses the view's measured height rather than the track's
			// height.
			switchHeight = -1;
		}

		int h = getMeasuredHeight();

		mThumbWidth = mItemMeasuredWidth;
		mSwitchWidth = getMeasuredWidth();
		mSwitchHeight = switchHeight == -1 ? h : switchHeight;

		// Grows the view so the track's intrinsic height fits; a smaller track leaves the height
		// as measured.
		if (h < switchHeight) {
			setMeasuredDimension(getMeasuredWidth(), switchHeight);
		}
	}

	private void makeTextLayouts() {
		computeItemMaxWidth();
		// Needs a measured width, since item widths are capped by computeItemMaxWidth from it;
		// before the first measure nothing is built.
		if (mTextArray != null && getMeasuredWidth() != 0) {
			if (mItemWidth == WRAP_CONTENT) {
				mItemMeasuredWidth = 0;
				for (int i = 0; i < mTextArray.length; ++i) {
					// Content-sized items take the widest label's desired width, rounded up.
					mItemMeasuredWidth = Math.max(mItemMeasuredWidth,
							(int) Math.ceil(Layout.getDesiredWidth(mTextArray[i], mTextPaint)));
				}
			} else {
				mItemMeasuredWidth = mItemWidth;
			}
			// shrink mItemMeasureWidth if larger than mItemMaxWidth;
			if (mItemMeasuredWidth > mItemMaxWidth) {
				mItemMeasuredWidth = mItemMaxWidth;
			}
			mMaxTextHeight = 0;
			mTextLayouts = new Layout[mTextArray.length];
			for (int i = 0; i < mTextArray.length; ++i) {
				// Each label is wrapped to the item width and centred; the tallest one sets
				// mMaxTextHeight for vertical centring in onDraw.
				mTextLayouts[i] = makeTextLayout(mTextArray[i], mItemMeasuredWidth);
				if (mTextLayouts[i].getHeight() > mMaxTextHeight) {
					mMaxTextHeight = mTextLayouts[i].getHeight();
				}
			}
		}
	}

	private Layout makeTextLayout(CharSequence text, int textWidth) {
		return new StaticLayout(text, mTextPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.f, 0, true);
	}

	private void computeItemMaxWidth() {
		int w;
		if (mTrackDrawable == null) {
			mTempRect.setEmpty();
		} else {
			mTrackDrawable.getPadding(mTempRect);
		}
		// Example: measured width 400, track padding 10 per side and thumb padding 5 per side
		// leave 370, so 3 items get at most 123 each. With no items the whole width is the cap.
		w = getMeasuredWidth() - mTempRect.left - mTempRect.right - mThumbPaddingLeft - mThumbPaddingRight;
		if (mNumItems != 0) {
			w = w / mNumItems;
		}
		mItemMaxWidth = w;
	}

	private boolean hitThumb(float x, float y) {
		mThumbDrawable.getPadding(mTempRect);
		// The box around the thumb is pushed out by the touch slop on top, bottom and left, making
		// the thumb easier to press.
		final int thumbTop = mSwitchTop - mTouchSlop;
		final int thumbLeft = mSwitchLeft + (int) (mThumbPosition + 0.5f) - mTouchSlop;
		final int thumbRight = thumbLeft + mThumbWidth + mTempRect.left + mTempRect.right + mTouchSlop;
		final int thumbBottom = mSwitchBottom + mTouchSlop;
		if (x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event feeds the velocity tracker so stopDrag can tell a fling from a slow release.
		mVelocityTracker.addMovement(ev);

		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			final float y = ev.getY();
			// Only a press on the thumb of an enabled switch enters the DOWN state; other presses
			// fall through to the gesture detector and Button.
			if (isEnabled() && hitThumb(x, y)) {
				mTouchMode = TOUCH_MODE_DOWN;
				mTouchX = x;
				mTouchY = y;
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE:
			switch (mTouchMode) {
			case TOUCH_MODE_IDLE:
				return mGestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);

			case TOUCH_MODE_DOWN: {
				final float x = ev.getX();
				final float y = ev.getY();
				// Once the finger moves past the slop the parent is stopped from taking the
				// gesture, even when dragging is off and the mode stays DOWN.
				if (Math.abs(x - mTouchX) > mTouchSlop || Math.abs(y - mTouchY) > mTouchSlop) {
					if (mDraggable) {
						mTouchMode = TOUCH_MODE_DRAGGING;
					}
					getParent().requestDisallowInterceptTouchEvent(true);
					mTouchX = x;
					mTouchY = y;
					return true;
				}
				break;
			}

			case TOUCH_MODE_DRAGGING: {
				final float x = ev.getX();
				final float dx = x - mTouchX;
				// Moves the thumb by the finger's change in x, clamped to 0 through the scroll
				// range; mTouchX only advances when the thumb moved.
				float newPos = Math.max(0, Math.min(mThumbPosition + dx, getThumbScrollRange()));
				if (newPos != mThumbPosition) {
					mThumbPosition = newPos;
					mTouchX = x;
					invalidate();
				}
				// onDragging fires on every move while dragging, whether or not the thumb moved.
				if (mListener != null) {
					mListener.onDragging();
				}
				return true;
			}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A drag consumes the release itself; otherwise the state is reset and the event goes
			// on so a tap can select an item.
			if (mTouchMode == TOUCH_MODE_DRAGGING) {
				stopDrag(ev);
				return true;
			}
			mTouchMode = TOUCH_MODE_IDLE;
			mVelocityTracker.clear();
			break;
		}

		return mGestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
	}

	private void cancelSuperTouch(MotionEvent ev) {
		// Sends a copy of the event as a cancel to Button so the press it tracked ends without a
		// click.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	private void stopDrag(MotionEvent ev) {
		mTouchMode = TOUCH_MODE_IDLE;
		// Only a release on an enabled switch picks a new item; a cancel or a disabled switch
		// snaps the thumb back to the current index.
		final boolean commitDrag = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
		cancelSuperTouch(ev);

		if (commitDrag) {
			mVelocityTracker.computeCurrentVelocity(1000);
			float xvel = mVelocityTracker.getXVelocity();
			int index;
			// Above the fling threshold the selection moves one item in the fling's direction,
			// right for positive velocity; otherwise the thumb snaps to the nearest item.
			if (Math.abs(xvel) > mMinFlingVelocity) {
				index = getNextIndex(xvel > 0 ? true : false);
			} else {
				index = getTargetIndex();

			}
			setSelectedIndex(index, true);

		} else {
			setSelectedIndex(mSelectedIndex, true);
		}

	}

	private int getTargetIndex() {
		// Rounds to the nearest item. With range 220 and 3 items, a position of 110 gives 1.0, so
		// index 1, and 150 gives about 1.36, so index 1.
		return Math.round(mThumbPosition * (mNumItems - 1) / getThumbScrollRange());
	}

	private int getNextIndex(boolean direction) {
		// Steps one item right when direction is true, left otherwise, staying put at either end.
		if (direction) {
			if (mSelectedIndex < mNumItems - 1) {
				return mSelectedIndex + 1;
			}
		} else {
			if (mSelectedIndex > 0) {
				return mSelectedIndex - 1;
			}
		}
		return mSelectedIndex;
	}

	public void setSelectedIndex(int index) {
		setSelectedIndex(index, false);
	}

	public void setSelectedIndex(int index, boolean performClick) {
		// The listener sees the new and old index before the field changes, and is called even
		// when the index is unchanged.
		if (mListener != null) {
			mListener.onSwitch(index, mSelectedIndex);
		}
		mSelectedIndex = index;
		// Offset matches the item start: index 2 with item width 100 and gap 50 gives 300.
		mThumbPosition = (mItemMeasuredWidth + mItemPadding) * index;
		if (performClick) {
			playSoundEffect(SoundEffectConstants.CLICK);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Recomputed here because measuring may have changed the item width or gap.
		mThumbPosition = (mItemMeasuredWidth + mItemPadding) * mSelectedIndex;

		int switchRight;
		int switchLeft;
		int switchTop;
		int switchBottom;

		// The switch is aligned to the right padding edge and spans mSwitchWidth to its left.
		switchRight = getWidth() - getPaddingRight();
		switchLeft = switchRight - mSwitchWidth;
		// Any vertical gravity other than center or bottom is treated as top.
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		default:
		case Gravity.TOP:
			switchTop = getPaddingTop();
			switchBottom = switchTop + mSwitchHeight;
			break;

		case Gravity.CENTER_VERTICAL:
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 - mSwitchHeight / 2;
			switchBottom = switchTop + mSwitchHeight;
			break;

		case Gravity.BOTTOM:
			switchBottom = getHeight() - getPaddingBottom();
			switchTop = switchBottom - mSwitchHeight;
			break;
		}

		mSwitchLeft = switchLeft;
		mSwitchTop = switchTop;
		mSwitchBottom = switchBottom;
		mSwitchRight = switchRight;
	}

	/**
	 * <p>
	 * Draw the compound button (switch) itself.
	 * </p>
	 * 
	 * @param canvas
	 *            the canvas on which the switch will be drawn
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Draw the switch
		int switchLeft = mSwitchLeft;
		int switchTop = mSwitchTop;
		int switchRight = mSwitchRight;
		int switchBottom = mSwitchBottom;

		mTrackDrawable.setBounds(switchLeft, switchTop, switchRight, switchBottom);
		mTrackDrawable.draw(canvas);

		canvas.save();

		mTrackDrawable.getPadding(mTempRect);
		int switchInnerLeft = switchLeft + mTempRect.left;
		int switchInnerTop = switchTop + mTempRect.top;
		int switchInnerRight = switchRight - mTempRect.right;
		int switchInnerBottom = switchBottom - mTempRect.bottom;
		// Clips to the track's inner horizontal span so the thumb does not draw over the track's
		// side padding; the vertical extent stays the full track.
		canvas.clipRect(switchInnerLeft, switchTop, switchInnerRight, switchBottom);

		mThumbDrawable.getPadding(mTempRect);
		final int thumbPos = (int) (mThumbPosition + 0.5f);
		// The thumb's own left padding is subtracted so its visible part starts at the thumb
		// offset.
		final int thumbLeft = switchInnerLeft - mTempRect.left + mThumbPaddingLeft + thumbPos;
		final int thumbRight = thumbLeft + mThumbWidth + mTempRect.right;

		mThumbDrawable.setBounds(thumbLeft, switchTop + mThumbPaddingTop, thumbRight, switchBottom
				- mThumbPaddingBottom);
		mThumbDrawable.draw(canvas);

		// Draw text if using text
		if (mTextLayouts != null) {
			canvas.save();
			// Moves to the first item's start and centres the tallest label within the track's
			// inner height.
			canvas.translate(mThumbPaddingLeft + switchInnerLeft, (switchInnerTop + switchInnerBottom) / 2 - mMaxTextHeight / 2);

			// adjust the text's color.
			final ColorStateList textColors = getTextColors();
			for (int i = 0; i < mTextArray.length; ++i) {
				if (textColors != null) {
					// The selected item's label uses the colour for the selected state; the others
					// use the view's current drawable state.
					if (i == mSelectedIndex) {
						mTextPaint.setColor(textColors.getColorForState(new int[] { android.R.attr.state_selected },
								textColors.getDefaultColor()));
					} else {
						mTextPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
					}
				}

				mTextLayouts[i].draw(canvas);
				// Steps to the next item start, the same stride used for the thumb offset.
				canvas.translate(mItemPadding + mItemMeasuredWidth, 0);
			}
			canvas.restore();
		}

		canvas.restore();
	}

	/**
	 * Distance the thumb can travel: with switch width 400, item 100 and no paddings, 300, the
	 * offset of the last item. Without a track it is 0.
	 */
	private int getThumbScrollRange() {
		int scrollRange;
		if (mTrackDrawable == null) {
			scrollRange = 0;
		} else {
			mTrackDrawable.getPadding(mTempRect);
			scrollRange = mSwitchWidth - mThumbWidth - mThumbPaddingRight - mThumbPaddingLeft - mTempRect.left - mTempRect.right;
		}
		return scrollRange;
	}

	@Override
	protected void drawableStateChanged() {
		// Passes the view's current states to both drawables so stateful drawables change their
		// look.
		super.drawableStateChanged();

		int[] myDrawableState = getDrawableState();

		if (mThumbDrawable != null) {
			mThumbDrawable.setState(myDrawableState);
		}

		if (mTrackDrawable != null) {
			mTrackDrawable.setState(myDrawableState);
		}

		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Accepts the two drawables as the view's own so their invalidations redraw it.
		return super.verifyDrawable(who) || (who == mThumbDrawable) || (who == mTrackDrawable);
	}

	/**
	 * Receives selection changes and drag progress from the switch.
	 */
	public interface OnSwitchListener {
		public void onSwitch(int newIndex, int oldIndex);

		public void onDragging();
	}
}
