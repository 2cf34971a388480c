/*
 * Receives each fling step's offset and the fling's end.
 */
package com.videogo.widget;

public interface FlingAnimationListener {
	void onMove(float offsetX, float offsetY);

	void onComplete();
}
