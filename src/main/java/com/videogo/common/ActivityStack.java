/*
 * Keeps one lazily created, lock-guarded stack of open Activity instances; callers push with
 * addActivity and drop with removeActivity, which removes only the first matching entry.
 */
package com.videogo.common;

import android.app.Activity;

import java.util.Stack;

/**
 * 已打开的界面栈
 */
public class ActivityStack {

	private static ActivityStack mActivityStack = null;

	private final Stack<Activity> mActivities = new Stack<Activity>();

	private ActivityStack() {
	}

	public static synchronized ActivityStack getInstance() {
		if (mActivityStack == null) {
			mActivityStack = new ActivityStack();
		}
		return mActivityStack;
	}

	public synchronized void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}
}
