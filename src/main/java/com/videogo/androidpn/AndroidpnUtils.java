/*
 * Records which account is registered for push messages. startPushServer stores the logged-in user
 * name and unregisterPushAccount clears it; both are synchronized on the class, so their updates
 * never interleave. hasOutSideMessage is a public static flag that nothing in this class changes.
 */
package com.videogo.androidpn;

import android.content.Context;

import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.IOException;

/**
 * 消息推送帐号的注册和注销。推送消息以广播com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION到达
 * AndroidpnReceiver；本程序中没有推送客户端，这里只记录当前注册推送的帐号。
 */
public class AndroidpnUtils {

	private static final String TAG = "AndroidpnUtils";

	/** 收到了应用外（通知栏）的推送消息，主界面据此打开消息页 */
	public static boolean hasOutSideMessage = false;

	/** 当前注册推送的帐号，null为未注册 */
	private static String mPushAccount = null;

	/**
	 * 以当前登录的帐号注册推送
	 */
	public static synchronized void startPushServer(Context context) {
		LocalInfo localInfo = LocalInfo.getInstance();
		// Without a logged-in user nothing is recorded, and any previously stored account stays in
		// place.
		if (localInfo == null || !localInfo.getIsLogin()) {
			LogUtil.debugLog(TAG, "startPushServer: not login");
			return;
		}
		mPushAccount = localInfo.getRealUserName();
		LogUtil.debugLog(TAG, "startPushServer: " + mPushAccount);
	}

	/**
	 * 注销推送帐号
	 */
	public static synchronized void unregisterPushAccount(Context context) throws IOException {
		LogUtil.debugLog(TAG, "unregisterPushAccount: " + mPushAccount);
		// Only the stored account is cleared; nothing in this body throws the declared
		// IOException.
		mPushAccount = null;
	}
}
