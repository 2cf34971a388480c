/*
 * Turns system and app broadcasts into commands for DeviceUpgradeAutoDownloadService, passed as
 * intent flags, and forwards one action to DeviceUpgradeService. Nothing is sent unless the user
 * is logged in and at least one device is listed. sendAutoDownloadMessage further requires the
 * auto-download setting (STOP excepted), and either mounted storage on Wi-Fi or an already running
 * service, and adjusts the command to whether the service runs.
 */
package com.calteza.annkevision.deviceupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.List;

public class DeviceUpgradeReceiver extends BroadcastReceiver {
	private static final String TAG = "DeviceUpgradeReceiver";

	/**
	 * Connectivity changes are sent as RETRY, so a running service records the new network type
	 * and an idle one may start.
	 */
	private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	/** 广播Action 设备固件更新自动下载 开始*/
	public static final String DEVICE_UPGRADE_AUTO_DOWNLOAD_START = "com.vedeogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_START";

	public static final int DEVICE_UPGRADE_CONNECTIVITY_CHANGE = 100;
	public static final int DEVICE_UPGRADE_SDCARD_STATE_CHANGE = 101;
	public static final String DEVICE_UPGRADE_AUTO_DOWNLOAD_STOP = "com.vedeogo.action.DEVICE_UPGRADE_AUTO_DOWNLOAD_STOP";
	public static final String DEVICE_UPGRADE_AUTO_START = "com.vedeogo.action.DEVICE_UPGRADE_AUTO_START";

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.debugLog(TAG, "onReceive " + action);
		if(!LocalInfo.getInstance().getIsLogin())
			return;
		List<DeviceInfoEx> deviceList = DeviceManager.getInstance().getDeviceList();
		if(deviceList.size() == 0)
			return;
		if (action.equals(DEVICE_UPGRADE_AUTO_DOWNLOAD_START)) {
			sendAutoDownloadMessage(context, DeviceUpgradeAutoDownloadService.DEVICE_DOWNLOAD_START);
		} else if (action.equals(CONNECTIVITY_CHANGE_ACTION)) {
			sendAutoDownloadMessage(context, DeviceUpgradeAutoDownloadService.DEVICE_DOWNLOAD_RETRY);
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
				|| action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
				|| action.equals(Intent.ACTION_MEDIA_REMOVED)
				|| action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
				|| action.equals(Intent.ACTION_MEDIA_EJECT)) {
			sendAutoDownloadMessage(context, DeviceUpgradeAutoDownloadService.DEVICE_DOWNLOAD_RETRY);
		} else if(action.equals(DEVICE_UPGRADE_AUTO_DOWNLOAD_STOP)) {
			sendAutoDownloadMessage(context, DeviceUpgradeAutoDownloadService.DEVICE_DOWNLOAD_STOP);
		} else if(action.equals("com.vedeogo.action.DEVICE_LIST_CHANGE_ACTION")) {
			sendAutoDownloadMessage(context, DeviceUpgradeAutoDownloadService.DEVICE_DOWNLOAD_RETRY);
		} else if (action.equals(DEVICE_UPGRADE_AUTO_START)) {
			sendUpgradeMessage(context, DeviceUpgradeService.DEVICE_UPGRADE_START);
		}
	}

	/**
	 * SDK广播变化通知实现自动更新轮询
	 */
	private void sendAutoDownloadMessage(Context context, int flag) {
		// 得到设置
		if(flag!= DeviceUpgradeAutoDownloadService.DEVICE_DOWNLOAD_STOP && !LocalInfo.getInstance().isDeviceUpgradeAutoDownload())
			return;
		// A running service still gets commands when storage or Wi-Fi is gone, so it can refresh
		// its cached state or be stopped.
		boolean isStarted = Utils.isServiceRunning(context, DeviceUpgradeAutoDownloadService.class.getName());
		// 在允许离线存储的情况下进行操作
		if ((Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && (ConnectionDetector
				.getConnectionType(context) == ConnectionDetector.WIFI))
				|| isStarted) {
			// RETRY to a stopped service becomes START; START to a running service and STOP to a
			// stopped one are dropped, which avoids a second load or starting a service just to
			// stop it.
			if(flag == DeviceUpgradeAutoDownloadService.DEVICE_DOWNLOAD_RETRY && !isStarted)
				flag=DeviceUpgradeAutoDownloadService.DEVICE_DOWNLOAD_START;
			else if((flag == DeviceUpgradeAutoDownloadService.DEVICE_DOWNLOAD_START && isStarted) || (flag == DeviceUpgradeAutoDownloadService.DEVICE_DOWNLOAD_STOP && !isStarted))
				return;
			Intent nextIntent = new Intent(context,
					DeviceUpgradeAutoDownloadService.class);
			// The command is placed in the intent flags, which the service reads with getFlags.
			nextIntent.addFlags(flag);
			// 开启轮询服务
			context.startService(nextIntent);
		}
	}
	
	/**
	 * Starts DeviceUpgradeService with the given flag, without the setting, storage or network
	 * tests that sendAutoDownloadMessage applies.
	 */
	private void sendUpgradeMessage(Context context, int flag) {
		Intent nextIntent = new Intent(context,
				DeviceUpgradeService.class);
		nextIntent.addFlags(flag);
		context.startService(nextIntent);
	}
}
