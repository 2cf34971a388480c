/*
 * Formats statistic records as comma-joined strings and passes each one to
 * MobileStatManager.addStat under a type tag: event, core, net or page. Page timing uses one
 * static resumed page and its start time. onResume sets them, and a matching onPause records the
 * elapsed milliseconds and then clears the page.
 */
package com.videogo.stat;

import android.content.Context;

/**
 * 客户端统计：记录用户操作、核心流程、网络事件和页面停留时长，交给MobileStatManager保存和上报
 */
public class HikStat {

	/** 当前显示的页面及其开始时间 */
	private static int mResumedPage = -1;
	private static long mResumeTime = 0;

	/**
	 * 用户操作
	 */
	public static void onEvent(Context context, HikAction action) {
		MobileStatManager.getInstance().addStat("event", action.name(), System.currentTimeMillis());
	}

	/**
	 * 核心流程（添加设备、预览、配置WiFi等）
	 *
	 * @param id
	 *            流程编号
	 * @param phase
	 *            0开始，1结束
	 * @param time
	 *            时间
	 * @param errorCode
	 *            结果，0成功
	 */
	public static void onCoreEvent(int id, int phase, long time, int errorCode) {
		onCoreEvent(id, phase, time, errorCode, "");
	}

	public static void onCoreEvent(int id, int phase, long time, int errorCode, String info) {
		MobileStatManager.getInstance().addStat("core", id + "," + phase + "," + errorCode + "," + info, time);
	}

	/**
	 * 网络事件（推送消息等）
	 */
	public static void onNetEvent(int id, int result, long beginTime, long endTime, String info) {
		// The info holds the duration rather than the end time; for example, begin 1000 and end
		// 1350 give 350, while the record's own time is beginTime.
		MobileStatManager.getInstance().addStat("net",
				id + "," + result + "," + (endTime - beginTime) + "," + info, beginTime);
	}

	/**
	 * 页面显示，pageKey小于0的页面不统计
	 */
	public static synchronized void onResume(int pageKey) {
		if (pageKey < 0) {
			return;
		}
		mResumedPage = pageKey;
		mResumeTime = System.currentTimeMillis();
	}

	/**
	 * 页面隐藏，记录页面停留时长
	 */
	public static synchronized void onPause(int pageKey) {
		// A pause for a page other than the last resumed one is dropped, so when pages overlap
		// only the most recently resumed page is recorded.
		if (pageKey < 0 || pageKey != mResumedPage) {
			return;
		}
		long now = System.currentTimeMillis();
		MobileStatManager.getInstance().addStat("page", pageKey + "," + (now - mResumeTime), mResumeTime);
		mResumedPage = -1;
	}
}
