/*
 * Wraps android.util.Log so that one static flag can silence every level. makeLogTag builds
 * per-class tags, and each log method passes tag, message and optional throwable straight through
 * when logging is enabled.
 */
package com.videogo.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

	/** 是否输出日志 */
	private static boolean mLogEnable = true;

	/**
	 * 生成日志标签
	 */
	public static String makeLogTag(Class<?> cls) {
		// For example, MD5Util gives "Videogo_MD5Util"; a nested class contributes only its own
		// simple name.
		return "Videogo_" + cls.getSimpleName();
	}

	public static void verboseLog(String tag, String msg) {
		if (mLogEnable) {
			// String.valueOf turns a null message into the text "null", so Log never receives
			// null.
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void debugLog(String tag, String msg) {
		if (mLogEnable) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void debugLog(String tag, String msg, Throwable tr) {
		if (mLogEnable) {
			Log.d(tag, String.valueOf(msg), tr);
		}
	}

	public static void infoLog(String tag, String msg) {
		if (mLogEnable) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void infoLog(String tag, String msg, Throwable tr) {
		if (mLogEnable) {
			Log.i(tag, String.valueOf(msg), tr);
		}
	}

	public static void warnLog(String tag, String msg) {
		if (mLogEnable) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void warnLog(String tag, String msg, Throwable tr) {
		if (mLogEnable) {
			Log.w(tag, String.valueOf(msg), tr);
		}
	}

	public static void errorLog(String tag, String msg) {
		if (mLogEnable) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void errorLog(String tag, String msg, Throwable tr) {
		if (mLogEnable) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
