/*
 * Base fragment that lets subclasses read strings and resources and start activities whether or
 * not it is currently added, falling back to the application object when it is not. It also keeps
 * the vertical scroll offset of one registered ScrollView across pause and resume, and offers
 * shortcuts for opening an activity by class.
 */
package com.videogo.main;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ScrollView;

import com.dianping.app.MyApplication;

public class RootFragment extends Fragment {

	/**
	 * Taken in the constructor, so the fallback paths work before the fragment is attached and
	 * after it is detached.
	 */
	private Application mApplication;

	private int mSavedScrollY;
	private ScrollView mScrollViewForAdapterView;

	public RootFragment() {
		mApplication = MyApplication.instance();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Only a ScrollView registered through setScrollViewForAdapterView is tracked; with none,
		// pause and resume leave scrolling alone.
		if (mScrollViewForAdapterView != null) {
			mSavedScrollY = mScrollViewForAdapterView.getScrollY();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mScrollViewForAdapterView != null) {
			mScrollViewForAdapterView.smoothScrollTo(0, mSavedScrollY);
		}
	}

	protected void setScrollViewForAdapterView(ScrollView scrollViewForAdapterView) {
		mScrollViewForAdapterView = scrollViewForAdapterView;
	}

	public final CharSequence getTextEx(int resId) {
		// Fragment resource getters throw when the fragment is not attached, so the application's
		// resources are used instead; the other Ex getters use the same check.
		if (isAdded()) {
			return super.getText(resId);
		} else {
			return mApplication.getText(resId);
		}
	}

	public final String getStringEx(int resId) {
		if (isAdded()) {
			return super.getString(resId);
		} else {
			return mApplication.getString(resId);
		}
	}

	public final String getStringEx(int resId, Object... formatArgs) {
		if (isAdded()) {
			return super.getString(resId, formatArgs);
		} else {
			return mApplication.getString(resId, formatArgs);
		}
	}

	public final Resources getResourcesEx() {
		if (isAdded()) {
			return super.getResources();
		} else {
			return mApplication.getResources();
		}
	}

	public boolean isActivityFinishing() {
		Activity activity = getActivity();
		// Also returns true when there is no host activity, so callers can treat a detached
		// fragment as finishing.
		return activity == null || activity.isFinishing();
	}

	@Override
	public void startActivity(Intent intent) {
		if (isAdded()) {
			super.startActivity(intent);
		} else {
			// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, so
			// it is OR-ed into the intent's existing flags before the application starts it.
			int flags = intent.getFlags();
			intent.setFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
			mApplication.startActivity(intent);
		}
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		if (isAdded()) {
			super.startActivity(intent, options);
		} else {
			int flags = intent.getFlags();
			intent.setFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
			mApplication.startActivity(intent, options);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (isAdded()) {
			super.startActivityForResult(intent, requestCode);
		} else {
			// requestCode is not used in this branch: the activity is started through the
			// application with the new-task flag added.
			int flags = intent.getFlags();
			intent.setFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
			mApplication.startActivity(intent);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		if (isAdded()) {
			super.startActivityForResult(intent, requestCode, options);
		} else {
			int flags = intent.getFlags();
			intent.setFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
			mApplication.startActivity(intent, options);
		}
	}

	public void intent2activity(Class<?> cls, boolean isfinish) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
		if (isfinish)
			getActivity().finish();
	}

	public void intent2activity(Class<?> cls) {
		intent2activity(cls, false);
	}
}
