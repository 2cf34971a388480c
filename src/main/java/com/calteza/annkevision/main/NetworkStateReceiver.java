/*
 * Reacts to connectivity-change broadcasts by restarting or tearing down camera previews and
 * device sessions. When the network is up and the user is logged in, it compares the current Wi-Fi
 * MAC address with the one kept in AppManager. A change triggers a full stop, device logout and
 * net-info refresh on a background thread; no change only restarts previews. It then broadcasts
 * the camera-list and network-change actions. Without a network, a logged-in session is stopped on
 * a background thread and a toast may be shown.
 */
package com.calteza.annkevision.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.calteza.annkevision.R;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.main.AppManager;
import com.videogo.restful.RestfulBaseInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

/**
 * 广播接受者，监听网络状态变化
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	private static final String TAG = "NetworkStateReceiver";

	/**
	 * Any broadcast whose action differs from this string is ignored by onReceive.
	 */
	private static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Singletons fetched once per receiver instance; the worker threads below call into them off
	 * the main thread.
	 */
	private final AppManager mAppManager = AppManager.getInstance();
	private final DeviceManager mDeviceManager = DeviceManager.getInstance();
	private final CameraListCtrl mCameraListCtrl = CameraListCtrl
			.getInstance();

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (intent == null || !intent.getAction().equals(CONNECTIVITY_CHANGE)) {
			return;
		}

		boolean hasNetwork = ConnectionDetector.isNetworkAvailable(context);
		LocalInfo localInfo = LocalInfo.getInstance();
		// Stays false when LocalInfo has no instance, so the session branches are skipped.
		boolean isLogin = false;
		if (localInfo != null) {
			// Logged in means the login flag is set and no logout is pending.
			isLogin = localInfo.getIsLogin() && !localInfo.isLogout();
		}

		if (hasNetwork) {
			if (isLogin) {
				LogUtil.debugLog(TAG, "网络状态改变");
				final String wifiMacAddress = ConnectionDetector
						.getWifiMacAddress(context);
				Utils.showLog(context, "路由器mac地址：" + wifiMacAddress);
				// TextUtils.equals treats two nulls as equal, so a null address before and after
				// counts as unchanged.
				if (!TextUtils.equals(wifiMacAddress,
						mAppManager.getWifiMacAddress())) {
					// Stored before the thread starts, so a later broadcast with the same address
					// takes the restart-only branch.
					mAppManager.setWifiMacAddress(wifiMacAddress);
					mDeviceManager.clearDevicePlayType();
					// Previews are stopped and P2P previews cleared before they are started again;
					// devices are then logged out and net info refreshed, all on a new thread
					// rather than in onReceive.
					Thread thread = new Thread() {
						public void run() {
							LogUtil.debugLog(TAG,
									"onReceive restart startAllPreRealPlay");

							// 停止所有预览
							mCameraListCtrl.stopAllPreRealPlay();
							mDeviceManager.clearP2PPreRealPlay();
							// 再次开始所有预览
							mCameraListCtrl.startAllPreRealPlay();
							// 网络变化，退出所有设备
							mDeviceManager.logoutAllDevice();
							LogUtil.debugLog(TAG, "onReceive start refreshNetInfo");
							try {
								mAppManager.refreshNetInfo();
							} catch (VideoGoNetSDKException e) {
								e.printStackTrace();
							}
						};
					};
					thread.start();
				} else {
					// Same address as before: previews are only started, with no stop or logout.
					Thread thread = new Thread() {
						public void run() {
							LogUtil.debugLog(TAG, "onReceive startAllPreRealPlay");
							// 开始所有预览
							mCameraListCtrl.startAllPreRealPlay();
						};
					};
					thread.start();
				}
				// Sent right after the thread starts, so receivers can get it before that work
				// finishes.
				sendBroadCameraList(context, true);
				sendBroadcastNetworkChange(context);
			}
			// The net type is updated whenever a network is present, logged in or not.
			RestfulBaseInfo.getInstance()
					.setNetType(Utils.getNetTypeName(context));
		} else {
			// 如果已登录，停止预览并退出所有设备
			if (isLogin) {
				// Offline teardown: stops previews and logs out devices without restarting
				// anything.
				Thread thread = new Thread() {
					public void run() {
						// 停止所有预览
						mCameraListCtrl.stopAllPreRealPlay();
						mDeviceManager.clearP2PPreRealPlay();
						mDeviceManager.logoutAllDevice();
					};
				};
				thread.start();
				// The false extra tells camera-list receivers that connectivity is gone.
				sendBroadCameraList(context, false);
			}
			// 弹出toast提示没有网络
			if (Utils.isTopActivity(context)) {
				Utils.showToast(context, R.string.offline_warn_text);
			}
		}
	}

	/**
	 * Carries a boolean "network" extra with the current connectivity state.
	 */
	private void sendBroadCameraList(Context context, boolean network) {
		Intent intent = new Intent();
		intent.setAction("com.vedeogo.action.SEND_BROARDCAST_CAMERALIST_ACTION");
		intent.putExtra("network", network);
		context.sendBroadcast(intent);
	}

	/**
	 * Sent with no extras; the action alone signals the change.
	 */
	private void sendBroadcastNetworkChange(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.vedeogo.action.BROADCAST_NETWORK_CHANGE_ACTION");
		context.sendBroadcast(intent);
	}

	/**
	 * Turns Wi-Fi on only when it is disabled, and leaves it unchanged otherwise.
	 */
	private void openWifi(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

}
