/*
 * Draws a four-page guide wheel: a fixed background disc and four pictures placed 90 degrees apart
 * around a centre below the view's bottom edge, all turned together by rotationDegree. Touch moves
 * turn the wheel by the angle swept around that centre, clamped to 0 through -270. On release,
 * startAnimation picks the page to settle on, and RotationThread posts small steps to the
 * UI-thread handler until that page's angle is reached. Every angle change goes through
 * changeColor, which blends the page colour and text fade, and then through invalidate.
 * onSizeChanged must run before drawing or touch handling, because it sets the centre and radii.
 */
package com.calteza.annkevision.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calteza.annkevision.R;

@SuppressLint("HandlerLeak")
public class HikGuideView extends View {
	/**
	 * Message code for the steps RotationThread posts; the handler acts on no other code.
	 */
	private static final int ANIMATION_ACTION = 0x34;
	
	/**
	 * Page numbers 1 to 4. Page n rests at a wheel angle of -(n-1)*90 degrees, as
	 * setSelectPosition and startAnimation set them.
	 */
	public static final int PAGE_ONE = 1;
	public static final int PAGE_TWO = 2;
	public static final int PAGE_THREE = 3;
	public static final int PAGE_FOUR = 4;
	/**
	 * RGB triples, each part 0 to 255. colorPaint blends between neighbouring triples as the wheel
	 * turns and packs them as opaque ARGB, e.g. PAGE_TWO gives 0xff38b1de.
	 */
	private static final int[] PAGE_ONE_COLORS = { 157, 216, 54 };
	private static final int[] PAGE_TWO_COLORS = { 56, 177, 222 };
	private static final int[] PAGE_THREE_COLORS = { 255, 156, 0 };
	private static final int[] PAGE_FOUR_COLORS = { 48, 97,187 };

	// 图片
	private Bitmap pic1;
	private Bitmap pic2;
	private Bitmap pic3;
	private Bitmap pic4;
	/**
	 * Background disc, scaled to a square of side 2*radius around cylinderPointF; it is drawn
	 * before the canvas is rotated, so it never turns.
	 */
	private Bitmap areaBitmap;

	private int widthScreen;
	private int heightScreen;
	private int heightBottom;

	/**
	 * Radius of each guide dot; init replaces the 15 with the hik_guide_radius dimension.
	 */
	private float guideRadius = 15;
	private Paint colorPaint;
	private Paint selectColorPaint;
	private Paint unSelectColorPaint;
	/**
	 * The snap animation in flight, or null; touch-down and clearBitmap stop it through its flag
	 * and drop the reference.
	 */
	private RotationThread rotationThread;
	private float radius;
	private float heightRadius;
	private PointF cylinderPointF;// 圆柱中心点
	/**
	 * Last touch point, moved on each ACTION_MOVE so that rotation returns only the angle since
	 * the previous event; clickPointF keeps the touch-down point for rotationUp.
	 */
	private PointF startPointF;
	private PointF clickPointF;
	/**
	 * Wheel angle in degrees, from 0 for page one down to -270 for page four; negative values turn
	 * the canvas counter-clockwise.
	 */
	private float rotationDegree = 0;
	/**
	 * Page the wheel last settled on; startAnimation reads it to decide which neighbours a release
	 * may move to.
	 */
	private int currentPosition = PAGE_ONE;
	private int currentColor = Color.argb(255, 157, 216, 54);

	private OnRotationClickListener onRotationClickListener;
	
	/**
	 * Fade weights for the four pages' text. changeColor and setSelectPosition keep the alphas of
	 * the two pages on either side of the current angle summing to about 255.
	 */
	private Paint text1Paint;
	private Paint text2Paint;
	private Paint text3Paint;
	private Paint text4Paint;
	
	/**
	 * Built on the constructing thread's looper, so step messages from RotationThread are applied
	 * on the UI thread, where rotationDegree, the paints and invalidate are touched. Steps are not
	 * clamped, so the angle ends at the start angle plus the sum of the steps.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ANIMATION_ACTION:
				float degree = (Float) msg.obj;
				rotationDegree += degree;
				changeColor(rotationDegree);
				invalidate();
				break;
			}
		};
	};

	public HikGuideView(Context context) {
		super(context);
		init();
	}

	public HikGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HikGuideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Picks the page to settle on from the angle at release. A release more than 10 degrees past
	 * the current page's angle toward a neighbour moves one page; anything less snaps back. Only
	 * one page moves per release: from page one, a release at -200 still selects page two and
	 * animates from -200 back to -90.
	 */
	private void startAnimation(float degree, float moveRotation) {
		if (currentPosition == PAGE_ONE) {
			if (degree < -10) {
				currentPosition = PAGE_TWO;
				rotateAnimation(degree, -90);
			} else {
				currentPosition = PAGE_ONE;
				rotateAnimation(degree, 0);
			}
		} else if (currentPosition == PAGE_TWO) {
			if (degree < -100) {
				currentPosition = PAGE_THREE;
				rotateAnimation(degree, -180);
			} else if (degree > -80) {
				currentPosition = PAGE_ONE;
				rotateAnimation(degree, 0);
			} else {
				currentPosition = PAGE_TWO;
				rotateAnimation(degree, -90);
			}
		} else if (currentPosition == PAGE_THREE) {
			if (degree < -190) {
				currentPosition = PAGE_FOUR;
				rotateAnimation(degree, -270);
			} else if (degree > -170) {
				currentPosition = PAGE_TWO;
				rotateAnimation(degree, -90);
			} else {
				currentPosition = PAGE_THREE;
				rotateAnimation(degree, -180);
			}
		} else {
			// Page four can only stay or fall back, e.g. a release at -255 returns to page three.
			if (degree < -260) {
				currentPosition = PAGE_FOUR;
				rotateAnimation(degree, -270);
			} else {
				currentPosition = PAGE_THREE;
				rotateAnimation(degree, -180);
			}
		}
		// The listener hears of the new page as soon as the animation starts, not when it ends.
		if(onRotationClickListener != null) {
			onRotationClickListener.onItemAreaListener(currentPosition);
		}
	}

	/**
	 * Starts a fresh thread for each snap. With a 300 ms duration it posts 30 steps 10 ms apart;
	 * from -25 to -90, each step adds about -2.17 degrees.
	 */
	private void rotateAnimation(float fromDegrees, int toDegrees) {
		rotationThread = new RotationThread(fromDegrees, toDegrees);
		rotationThread.setDuration(300);
		rotationThread.start();
	}

	/**
	 * Builds the paints with page one showing and decodes the bitmaps once; they are kept until
	 * clearBitmap recycles them.
	 */
	private void init() {
		colorPaint = new Paint();
		colorPaint.setAntiAlias(true);
		colorPaint.setColor(currentColor);
		selectColorPaint = new Paint();
		selectColorPaint.setAntiAlias(true);
		selectColorPaint.setColor(Color.WHITE);
		unSelectColorPaint = new Paint();
		unSelectColorPaint.setAntiAlias(true);
		unSelectColorPaint.setColor(0x4dffffff);
		text1Paint = new Paint();
		text2Paint = new Paint();
		text3Paint = new Paint();
		text4Paint = new Paint();
		text1Paint.setAlpha(255);
		text2Paint.setAlpha(0);
		text3Paint.setAlpha(0);
		text4Paint.setAlpha(0);
		
		startPointF = new PointF();
		clickPointF = new PointF();
		pic1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.picture1);
		pic2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.picture2);
		pic3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.picture3);
		pic4 = BitmapFactory.decodeResource(getResources(),
				R.drawable.picture4);
		areaBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yuan);
		
		guideRadius = getContext().getResources().getDimension(R.dimen.hik_guide_radius);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Places the wheel centre a quarter of the width below the bottom edge. radius works out
		// to (3w/5)*sqrt(2) and heightRadius to 3w/5, the distance from the centre to each
		// picture's inner edge. For w = 1000: centre (500, h+250), radius about 848.5,
		// heightRadius 600, so page one's picture ends 350 px above the bottom edge.
		widthScreen = w;
		heightScreen = h;
		cylinderPointF = new PointF(widthScreen / 2f, heightScreen + widthScreen / 4f);
		radius = (float) Math.sqrt(((widthScreen * 3 / 5f) * (widthScreen * 3 / 5f)) * 2);
		heightRadius = (float) Math.sqrt(radius * radius - (widthScreen * 3 / 5f) * (widthScreen * 3 / 5f));
		// For w = 1000: 166.67 + (600 - 250 - 166.67)/4, about 212.5, stored as 212.
		heightBottom = (int) (widthScreen / 6f + (heightRadius - widthScreen / 4f - widthScreen / 6f) / 4f);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Jumps straight to a page with no animation: it sets the resting angle, the page's colour and
	 * full alpha for that page's text only. Positions it does not recognise are drawn as page one.
	 */
	public void setSelectPosition(int position) {
		switch (position) {
		case PAGE_ONE:
			rotationDegree = 0;
			colorPaint.setColor(0xff000000 | ((PAGE_ONE_COLORS[0] & 0xff) << 16)
					| ((PAGE_ONE_COLORS[1] & 0xff) << 8)
					| (PAGE_ONE_COLORS[2] & 0xff));
			text1Paint.setAlpha(255);
			text2Paint.setAlpha(0);
			text3Paint.setAlpha(0);
			text4Paint.setAlpha(0);
			invalidate();
			break;
		case PAGE_TWO:
			rotationDegree = -90;
			colorPaint.setColor(0xff000000 | ((PAGE_TWO_COLORS[0] & 0xff) << 16)
					| ((PAGE_TWO_COLORS[1] & 0xff) << 8)
					| (PAGE_TWO_COLORS[2] & 0xff));
			text1Paint.setAlpha(0);
			text2Paint.setAlpha(255);
			text3Paint.setAlpha(0);
			text4Paint.setAlpha(0);
			invalidate();
			break;
		case PAGE_THREE:
			rotationDegree = -180;
			colorPaint.setColor(0xff000000
					| ((PAGE_THREE_COLORS[0] & 0xff) << 16)
					| ((PAGE_THREE_COLORS[1] & 0xff) << 8)
					| (PAGE_THREE_COLORS[2] & 0xff));
			text1Paint.setAlpha(0);
			text2Paint.setAlpha(0);
			text3Paint.setAlpha(255);
			text4Paint.setAlpha(0);
			invalidate();
			break;
		case PAGE_FOUR:
			rotationDegree = -270;
			colorPaint.setColor(0xff000000
					| ((PAGE_FOUR_COLORS[0] & 0xff) << 16)
					| ((PAGE_FOUR_COLORS[1] & 0xff) << 8)
					| (PAGE_FOUR_COLORS[2] & 0xff));
			text1Paint.setAlpha(0);
			text2Paint.setAlpha(0);
			text3Paint.setAlpha(0);
			text4Paint.setAlpha(255);
			invalidate();
			break;
		default:
			rotationDegree = 0;
			colorPaint.setColor(0xff000000 | ((PAGE_ONE_COLORS[0] & 0xff) << 16)
					| ((PAGE_ONE_COLORS[1] & 0xff) << 8)
					| (PAGE_ONE_COLORS[2] & 0xff));
			text1Paint.setAlpha(255);
			text2Paint.setAlpha(0);
			text3Paint.setAlpha(0);
			text4Paint.setAlpha(0);
			invalidate();
			break;
		}
		currentPosition = position;
	}

	/**
	 * Always returns true, so the view keeps receiving the rest of the gesture after ACTION_DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running snap so it does not keep turning the wheel under the finger; the
			// thread sees the flag before its next step.
			if (rotationThread != null) {
				rotationThread.setStop(true);
				rotationThread = null;
			}
			startPointF.set(event.getX(), event.getY());
			clickPointF.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			startAnimation(rotationDegree, rotationUp(event));
			break;
		case MotionEvent.ACTION_MOVE:
			// rotation gives the angle swept since the previous event; moving startPointF
			// afterwards keeps each delta incremental.
			float degree = rotation(event);
			rotationDegree += degree;
			startPointF.set(event.getX(), event.getY());
			// Keeps the wheel between page one at 0 and page four at -270, so no drag turns past
			// either end.
			if (rotationDegree > 0) {
				rotationDegree = 0;
			} else if(rotationDegree < -270) {
				rotationDegree = -270;
			}
			changeColor(rotationDegree);
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * The colour blends between the two pages whose resting angles enclose degree. At exactly 0 no
	 * branch matches, and the colour is left as it is.
	 */
	private void changeColor(float degree) {
		if (degree < 0 && degree >= -90) {
			calRgb(PAGE_ONE_COLORS, PAGE_TWO_COLORS, degree);
		} else if (degree < -90 && degree >= -180) {
			calRgb(PAGE_TWO_COLORS, PAGE_THREE_COLORS, degree);
		} else if (degree < -180 && degree >= -270) {
			calRgb(PAGE_THREE_COLORS, PAGE_FOUR_COLORS, degree);
		}
		// The int cast truncates toward zero, so -45 selects case 0, -135 selects case 1, and only
		// -270 reaches case 3.
		switch ((int)(degree/-90f)) {
		case 0://PAGE_ONE VERSUS PAGE_TWO
			// At -45, alpha is (int)127.5 = 127, so page one's text gets 128 and page two's gets
			// 127.
			int alpha = (int) (degree * 255f / -90f);
			text1Paint.setAlpha(255 -alpha);
			text2Paint.setAlpha(alpha);
			text3Paint.setAlpha(0);
			text4Paint.setAlpha(0);
			break;
		case 1://PAGE_TWO VERSUS PAGE_THREE
			// Adding 90 shifts this segment to 0 through -90, e.g. -135 gives 127.
			int alpha2 = (int) ((degree + 90f) * 255f / -90f);
			text1Paint.setAlpha(0);
			text2Paint.setAlpha(255 -alpha2);
			text3Paint.setAlpha(alpha2);
			text4Paint.setAlpha(0);
			break;
		case 2://PAGE_THREE VERSUS PAGE_FOUR
			int alpha3 = (int) ((degree + 180f) * 255f / -90f);
			text1Paint.setAlpha(0);
			text2Paint.setAlpha(0);
			text3Paint.setAlpha(255 - alpha3);
			text4Paint.setAlpha(alpha3);
			break;
		case 3:
			text1Paint.setAlpha(0);
			text2Paint.setAlpha(0);
			text3Paint.setAlpha(0);
			text4Paint.setAlpha(255);
			break;
		}
	}

	/**
	 * Linear blend from fromRgb to toRgb. Java's % keeps the dividend's sign, so degree % 90 runs
	 * from 0 toward -90 across a segment. For -45 between pages one and two: r = 157 - 45*101/90 =
	 * 106.5, stored as 106; g = 196; b = 54 + 84 = 138.
	 */
	private void calRgb(int[] fromRgb, int[] toRgb, float degree) {
		// -270 % 90 is 0, which would yield fromRgb, so the end angle takes toRgb directly.
		if(degree == -270) {
			colorPaint.setColor(0xff000000 | ((toRgb[0] & 0xff) << 16)
					| ((toRgb[1] & 0xff) << 8)
					| (toRgb[2] & 0xff));
		} else {
			float rr = fromRgb[0] - toRgb[0];
			float gg = fromRgb[1] - toRgb[1];
			float bb = fromRgb[2] - toRgb[2];
			int r = (int) (fromRgb[0] + ((degree % 90) * rr / 90f));
			int g = (int) (fromRgb[1] + ((degree % 90) * gg / 90f));
			int b = (int) (fromRgb[2] + ((degree % 90) * bb / 90f));
			colorPaint.setColor(0xff000000 | ((r & 0xff) << 16)
					| ((g & 0xff) << 8)
					| (b & 0xff));
		}
	}

	/**
	 * 0 until onSizeChanged has run.
	 */
	public float getHikBottom() {
		return heightBottom;
	}

	/**
	 * Angle in degrees between the lines from the wheel centre to startPointF and to the event.
	 * Screen y grows downward, so a positive result is a clockwise sweep, matching canvas.rotate.
	 * The centre lies below the view, so a touch inside the view has a negative delta_y, atan2
	 * stays between -180 and 0 degrees, and the difference does not wrap.
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX() - cylinderPointF.x);
		double delta_y = (event.getY() - cylinderPointF.y);
		double radians = Math.atan2(delta_y, delta_x);

		double deltaX = (startPointF.x - cylinderPointF.x);
		double deltaY = (startPointF.y - cylinderPointF.y);
		double radianDown = Math.atan2(deltaY, deltaX);

		return (float) Math.toDegrees(radians - radianDown);
	}

	/**
	 * Same angle, measured from the touch-down point, giving the whole sweep of the gesture.
	 */
	private float rotationUp(MotionEvent event) {
		double delta_x = (event.getX() - cylinderPointF.x);
		double delta_y = (event.getY() - cylinderPointF.y);
		double radians = Math.atan2(delta_y, delta_x);

		double deltaX = (clickPointF.x - cylinderPointF.x);
		double deltaY = (clickPointF.y - cylinderPointF.y);
		double radianDown = Math.atan2(deltaY, deltaX);

		return (float) Math.toDegrees(radians - radianDown);
	}

	/**
	 * The background disc is drawn on the unrotated canvas first; then the canvas is turned about
	 * the wheel centre, so the pictures and guide dots turn with the wheel. save and restore keep
	 * the rotation from outliving this frame. Any exception, such as drawing before onSizeChanged
	 * has set cylinderPointF, is printed, and the frame stops at that point.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			
			canvas.save();
			
			Rect dst = new Rect();
			dst.left = (int) (cylinderPointF.x - radius);
			dst.right = (int) (cylinderPointF.x + radius);
			dst.top = (int) (cylinderPointF.y - radius);
			dst.bottom = (int) (cylinderPointF.y + radius);
			canvas.drawBitmap(areaBitmap, null, dst, null);
			
			canvas.rotate(rotationDegree, cylinderPointF.x, cylinderPointF.y);
			
			// Each picture sits heightRadius from the centre: page one above, two to the right,
			// three below, four to the left. Turning the canvas by -90 per page brings the next
			// one to the top.
			canvas.drawBitmap(pic1, cylinderPointF.x - pic1.getWidth() / 2,
				cylinderPointF.y - heightRadius - pic1.getHeight(), null);
			canvas.drawBitmap(pic2, cylinderPointF.x + heightRadius,
					cylinderPointF.y - pic2.getHeight() / 2, null);
			canvas.drawBitmap(pic3, cylinderPointF.x - pic3.getWidth() / 2,
					cylinderPointF.y + heightRadius, null);
			canvas.drawBitmap(pic4, - pic4.getWidth() + cylinderPointF.x - heightRadius,
					cylinderPointF.y - pic4.getHeight() / 2, null);
			
			canvasDuide(canvas);
			
			canvas.restore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws one arc of four dots per page, on circles of radius w/6 centred w/4 from the wheel
	 * centre, above, right, below and left of it. Each arc spans 108 degrees around its outward
	 * direction (216 to 324 for the top one) and is white at the dot matching its page, counting
	 * from the left when upright. As the canvas turns, the current page's arc appears upright
	 * above the bottom edge.
	 */
	private void canvasDuide(Canvas canvas) {
		float radius = widthScreen / 6f;
		PointF onePointF = new PointF(widthScreen / 2, heightScreen);
		PointF onePointF1 = new PointF();
		onePointF1.set(
				(float) (onePointF.x + radius * Math.cos(Math.toRadians(216))),
				(float) (onePointF.y + radius * Math.sin(Math.toRadians(216))));
		canvas.drawCircle(onePointF1.x, onePointF1.y, guideRadius,
				selectColorPaint);
		PointF onePointF2 = new PointF();
		onePointF2.set(
				(float) (onePointF.x + radius * Math.cos(Math.toRadians(252))),
				(float) (onePointF.y + radius * Math.sin(Math.toRadians(252))));
		canvas.drawCircle(onePointF2.x, onePointF2.y, guideRadius,
				unSelectColorPaint);
		PointF onePointF3 = new PointF();
		onePointF3.set(
				(float) (onePointF.x + radius * Math.cos(Math.toRadians(288))),
				(float) (onePointF.y + radius * Math.sin(Math.toRadians(288))));
		canvas.drawCircle(onePointF3.x, onePointF3.y, guideRadius,
				unSelectColorPaint);
		PointF onePointF4 = new PointF();
		onePointF4.set(
				(float) (onePointF.x + radius * Math.cos(Math.toRadians(324))),
				(float) (onePointF.y + radius * Math.sin(Math.toRadians(324))));
		canvas.drawCircle(onePointF4.x, onePointF4.y, guideRadius,
				unSelectColorPaint);

		// Page two's arc spans 306 to 54 degrees and is white at 342; a -90 turn maps these to 216
		// through 324 with the second dot lit.
		PointF twoPointF = new PointF(widthScreen * 3 / 4, cylinderPointF.y);
		PointF twoPointF1 = new PointF();
		twoPointF1.set(
				(float) (twoPointF.x + radius * Math.cos(Math.toRadians(306))),
				(float) (twoPointF.y + radius * Math.sin(Math.toRadians(306))));
		canvas.drawCircle(twoPointF1.x, twoPointF1.y, guideRadius,
				unSelectColorPaint);
		PointF twoPointF2 = new PointF();
		twoPointF2.set(
				(float) (twoPointF.x + radius * Math.cos(Math.toRadians(342))),
				(float) (twoPointF.y + radius * Math.sin(Math.toRadians(342))));
		canvas.drawCircle(twoPointF2.x, twoPointF2.y, guideRadius,
				selectColorPaint);
		PointF twoPointF3 = new PointF();
		twoPointF3.set(
				(float) (twoPointF.x + radius * Math.cos(Math.toRadians(18))),
				(float) (twoPointF.y + radius * Math.sin(Math.toRadians(18))));
		canvas.drawCircle(twoPointF3.x, twoPointF3.y, guideRadius,
				unSelectColorPaint);
		PointF twoPointF4 = new PointF();
		twoPointF4.set(
				(float) (twoPointF.x + radius * Math.cos(Math.toRadians(54))),
				(float) (twoPointF.y + radius * Math.sin(Math.toRadians(54))));
		canvas.drawCircle(twoPointF4.x, twoPointF4.y, guideRadius,
				unSelectColorPaint);

		// Page three's arc, below the centre, is lit at its third dot once turned by -180.
		PointF threePointF = new PointF(widthScreen / 2, heightScreen
				+ widthScreen / 2);
		PointF threePointF1 = new PointF();
		threePointF1
				.set((float) (threePointF.x + radius
						* Math.cos(Math.toRadians(36))),
						(float) (threePointF.y + radius
								* Math.sin(Math.toRadians(36))));
		canvas.drawCircle(threePointF1.x, threePointF1.y, guideRadius,
				unSelectColorPaint);
		PointF threePointF2 = new PointF();
		threePointF2
				.set((float) (threePointF.x + radius
						* Math.cos(Math.toRadians(72))),
						(float) (threePointF.y + radius
								* Math.sin(Math.toRadians(72))));
		canvas.drawCircle(threePointF2.x, threePointF2.y, guideRadius,
				unSelectColorPaint);
		PointF threePointF3 = new PointF();
		threePointF3.set(
				(float) (threePointF.x + radius
						* Math.cos(Math.toRadians(108))),
				(float) (threePointF.y + radius
						* Math.sin(Math.toRadians(108))));
		canvas.drawCircle(threePointF3.x, threePointF3.y, guideRadius,
				selectColorPaint);
		PointF threePointF4 = new PointF();
		threePointF4.set(
				(float) (threePointF.x + radius
						* Math.cos(Math.toRadians(144))),
				(float) (threePointF.y + radius
						* Math.sin(Math.toRadians(144))));
		canvas.drawCircle(threePointF4.x, threePointF4.y, guideRadius,
				unSelectColorPaint);

		// Page four's arc, left of the centre, is lit at its fourth dot once turned by -270.
		PointF fourPointF = new PointF(widthScreen / 4, cylinderPointF.y);
		PointF fourPointF1 = new PointF();
		fourPointF1
				.set((float) (fourPointF.x + radius
						* Math.cos(Math.toRadians(126))),
						(float) (fourPointF.y + radius
								* Math.sin(Math.toRadians(126))));
		canvas.drawCircle(fourPointF1.x, fourPointF1.y, guideRadius,
				unSelectColorPaint);
		PointF fourPointF2 = new PointF();
		fourPointF2
				.set((float) (fourPointF.x + radius
						* Math.cos(Math.toRadians(162))),
						(float) (fourPointF.y + radius
								* Math.sin(Math.toRadians(162))));
		canvas.drawCircle(fourPointF2.x, fourPointF2.y, guideRadius,
				unSelectColorPaint);
		PointF fourPointF3 = new PointF();
		fourPointF3
				.set((float) (fourPointF.x + radius
						* Math.cos(Math.toRadians(198))),
						(float) (fourPointF.y + radius
								* Math.sin(Math.toRadians(198))));
		canvas.drawCircle(fourPointF3.x, fourPointF3.y, guideRadius,
				unSelectColorPaint);
		PointF fourPointF4 = new PointF();
		fourPointF4
				.set((float) (fourPointF.x + radius
						* Math.cos(Math.toRadians(234))),
						(float) (fourPointF.y + radius
								* Math.sin(Math.toRadians(234))));
		canvas.drawCircle(fourPointF4.x, fourPointF4.y, guideRadius,
				selectColorPaint);
	}

	/**
	 * Drives one snap by posting equal steps to handler, sleeping SPACE_TIME ms between them. It
	 * never changes view state itself; every change happens when the UI thread handles its
	 * messages.
	 */
	class RotationThread extends Thread {
		private int duration;
		/**
		 * volatile, so a stop set on the UI thread is seen by the loop at its next step.
		 */
		private volatile boolean isStop = false;
		private static final int SPACE_TIME = 10;

		private float fromDegrees;
		private float toDegrees;

		public RotationThread(float fromDegrees, float toDegrees) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public boolean isStop() {
			return isStop;
		}

		public void setStop(boolean isStop) {
			this.isStop = isStop;
		}

		@Override
		public void run() {
			super.run();
			// duration * 0.1 equals duration / SPACE_TIME, so 300 ms gives 30 steps, each (to -
			// from)/30. A duration under 10 gives no steps, and the wheel stays where it is.
			int length = (int) (duration * 0.1);
			float spaceRotation = (toDegrees - fromDegrees) / length;
			for (int i = 0; i < length; i++) {
				// A stopped thread leaves the angle partway; the next drag or snap starts from
				// there.
				if (isStop) {
					break;
				}
				Message msg = handler.obtainMessage();
				msg.what = ANIMATION_ACTION;
				msg.obj = spaceRotation;
				handler.sendMessage(msg);
				try {
					Thread.sleep(SPACE_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void setOnRotationClickListener(
			OnRotationClickListener onRotationClickListener) {
		this.onRotationClickListener = onRotationClickListener;
	}
	
	

	/**
	 * onItemAreaListener receives the page, 1 to 4, chosen when a drag is released.
	 */
	public interface OnRotationClickListener {
		void onLeftComputerListener();
		void onRightComputerListener();
		void onItemAreaListener(int position);
	}
	
	/**
	 * Stops any snap, then recycles every bitmap. The view must not be drawn afterwards, since
	 * drawing a recycled bitmap throws and onDraw only prints the exception.
	 */
	public void clearBitmap() {
		if (rotationThread != null) {
			rotationThread.setStop(true);
			rotationThread = null;
		}
		recycle(pic1);
		recycle(pic2);
		recycle(pic3);
		recycle(pic4);
		recycle(areaBitmap);
	}
	
	/**
	 * Skips null and already recycled bitmaps, so clearBitmap may be called more than once.
	 */
	private void recycle(Bitmap bitmap) {
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
