/*
 * Turns a starting velocity into a series of moves: each update converts pixels per second into an
 * offset for the elapsed milliseconds, reports it, then damps both velocities by the factor. It
 * stops and reports completion once either velocity falls to the threshold.
 */
package com.videogo.widget;

public class FlingAnimation implements Animation {

	private float velocityX;
	private float velocityY;

	private float factor = 0.85f;
	private float threshold = 10.f;

	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long offsetMills) {
		float offsetSecond = offsetMills / 1000f;
		float moveX = velocityX * offsetSecond;
		float moveY = velocityY * offsetSecond;

		// With factor 0.85 a velocity of 100 becomes 85.
		velocityX *= factor;
		velocityY *= factor;

		boolean proceed = (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold);

		if (listener != null) {
			listener.onMove(moveX, moveY);
			if (!proceed) {
				listener.onComplete();
			}
		}

		return proceed;
	}

	public void setVelocityX(float velocity) {
		this.velocityX = velocity;
	}

	public void setVelocityY(float velocity) {
		this.velocityY = velocity;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
