/*
 * Holds an enter and an exit animation id in static fields that any code can read; setLayout
 * replaces both and clear resets both to 0.
 */
package com.videogo.util;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class AnimationUtil {
	/** 入场动画 */
	public static int ANIM_IN = 0;
	/** 退场动画 */
	public static int ANIM_OUT = 0;

	public static void setLayout(int layoutIn, int layoutOut) {
		AnimationUtil.ANIM_IN = layoutIn;
		AnimationUtil.ANIM_OUT = layoutOut;
	}
	
	public static void clear() {
		AnimationUtil.ANIM_IN = 0;
		AnimationUtil.ANIM_OUT = 0;
	}
}
