/*
 * Callbacks reporting position changes, scale factors and touch points.
 */
package com.videogo.widget;

public interface GestureImageViewListener {
	void onPosition(float deltaX, float deltaY);

	void onScale(float scaleFactor);

	void onTouch(float x, float y);
}
