/*
 * Callback carrying an x and y position as floats.
 */
package com.videogo.widget;

public interface MoveAnimationListener {
	public  void onMove(float x, float y);
}
