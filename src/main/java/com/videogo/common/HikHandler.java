/*
 * Binds a Handler to the main looper whichever thread creates it, and holds its Context weakly so
 * pending messages do not keep a closed screen in memory.
 */
package com.videogo.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 主线程Handler，只持有界面的弱引用；界面关闭后isFinishing返回true，子类据此丢弃消息
 */
public class HikHandler extends Handler {

	private final WeakReference<Context> mContext;

	public HikHandler(Context context) {
		super(Looper.getMainLooper());
		mContext = new WeakReference<Context>(context);
	}

	/**
	 * 界面已被回收或正在关闭
	 */
	public boolean isFinishing() {
		Context context = mContext.get();
		if (context == null) {
			return true;
		}
		// A non-Activity context only counts as finishing once it has been garbage-collected.
		if (context instanceof Activity) {
			return ((Activity) context).isFinishing();
		}
		return false;
	}
}
