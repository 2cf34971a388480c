/*
 * Runs uploads as an Android service that is both started and bound. Clients call
 * bindToUploadService, get the instance through LocalBinder, register a listener per device and
 * call startUpload, while a shared UploadManager does the transfer work. The service registers
 * itself with UploadManager as the task listener and relays each begin, progress, update, error
 * and end callback to the client listener stored under the task's ID. A bind counter and the
 * upload state decide when the service stops itself: after clients unbind with no work left for
 * the last started device, or when all work finishes while nothing is bound. A connectivity
 * receiver reports Wi-Fi, mobile or lost network to one optional listener.
 */
package com.calteza.annkevision.fileupdate;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.calteza.annkevision.fileupdate.util.FtpServerInfo;
import com.calteza.annkevision.fileupdate.util.NetChangeInterface;
import com.calteza.annkevision.fileupdate.util.UploadFile;
import com.calteza.annkevision.fileupdate.util.UploadManager;
import com.calteza.annkevision.fileupdate.util.UploadTaskManager;
import com.calteza.annkevision.fileupdate.util.UploadTaskManager.UploadManagerTaskLisenter;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the task listener interface so that it can sit between UploadManager and the
 * per-device client listeners.
 */
public class UploadService extends Service implements UploadManagerTaskLisenter {

	private String TAG = "UploadService";

	/**
	 * Returned from onStartCommand, so the system does not recreate the service after killing it
	 * unless a new start request arrives.
	 */
	private int mStartMode = Service.START_NOT_STICKY;

	private IBinder mBinder = null;

	private UploadManager uploadManager = null;

	/**
	 * Incremented in onBind and onRebind and reset to 0 in onUnbind; doWhenNoTask stops the
	 * service only while it is 0.
	 */
	private int bindedCount = 0;

	private static final int UPLOAD_NITIFICATION_ID = 3;

	private NotificationManager notifymanager = null;

	/**
	 * Keyed by the ID passed when a listener is registered. Callbacks look entries up by
	 * manager.getTaskID(), so a listener only receives events whose task ID equals its key.
	 */
	private HashMap<String, UploadManagerTaskLisenter> uploadTaskLisenterMap = new HashMap<String, UploadManagerTaskLisenter>();

	private NetChangeInterface netChangeLisnter;

	private BroadcastReceiver mReceiver;

	private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Serial from the most recent startUpload, empty until then; it is the only ID that
	 * doWhenNoClient checks.
	 */
	private String deviceID = "";

	boolean isNotificationShow = false;

	public UploadService() {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		LogUtil.errorLog(TAG, "uploadservice onStartCommand");
		return mStartMode;

	}

	private UploadManagerTaskLisenter getLisenter(String deviceID) {
		// Returns null when no listener is registered for the ID, and every relaying callback
		// checks for that before forwarding.
		UploadManagerTaskLisenter ref = null;

		if (uploadTaskLisenterMap.containsKey(deviceID)) {
			ref = uploadTaskLisenterMap.get(deviceID);
		}

		return ref;

	}

	@Override
	public void onCreate() {
		notifymanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBinder = new LocalBinder();
		// UploadManager is obtained once per service instance. The network receiver is registered
		// next and stays active until onDestroy unregisters it.
		uploadManager = UploadManager.getInstance(UploadService.this);
		registerBroadcast();
		LogUtil.debugLog(TAG, "UploadService onCreate ... ");
	}

	public static boolean bindToUploadService(Activity context,
			ServiceConnection callback) {

		boolean ret = false;
		if (context != null && callback != null) {
			// Starting before binding keeps the service alive after all clients unbind, so only
			// stopSelf ends it. BIND_AUTO_CREATE creates the service if needed, and the method
			// returns false when either argument is null.
			context.startService(new Intent(context, UploadService.class));
			ret = context.bindService(
					new Intent().setClass(context, UploadService.class),
					callback, Context.BIND_AUTO_CREATE);
		}

		return ret;
	}

	public static void unbindUploadService(Activity context,
			ServiceConnection callback) {

		if (context != null && callback != null) {
			context.unbindService(callback);
		}
	}

	@Override
	public void uploadProgress(UploadTaskManager mananger) {

		// The notification update runs before forwarding, for every progress event, even when no
		// listener is registered.
		updateUploadNotification(mananger);
		if (getLisenter(mananger.getTaskID()) != null) {
			getLisenter(mananger.getTaskID())
					.uploadProgress(mananger);
		}
	}

	@Override
	public void uploadBegin(UploadTaskManager manager, UploadFile file) {
		if (getLisenter(manager.getTaskID()) != null) {
			getLisenter(manager.getTaskID()).uploadBegin(manager, file);
		}

	}

	@Override
	public void uploadUpdate(UploadTaskManager manager, UploadFile file) {
		if (getLisenter(manager.getTaskID()) != null) {
			getLisenter(manager.getTaskID()).uploadUpdate(
					manager, file);
		}
	}

	@Override
	public void uploadError(UploadTaskManager manager, UploadFile file) {
		if (getLisenter(manager.getTaskID()) != null) {
			getLisenter(manager.getTaskID()).uploadError(
					manager, file);
		}

	}

	@Override
	public void uploadEnd(UploadTaskManager manager, UploadFile file) {
		if (getLisenter(manager.getTaskID()) != null) {
			getLisenter(manager.getTaskID()).uploadEnd(manager, file);
		}
	}

	@Override
	public void uploadWorkBegin(UploadTaskManager manager) {

		if (!isNotificationShow) {
			showUploadNotification();
		}
		if (getLisenter(manager.getTaskID()) != null) {
			getLisenter(manager.getTaskID()).uploadWorkBegin(
					manager);
		}

	}

	@Override
	public void uploadAllWorkDone(UploadTaskManager manager) {
		// Clients hear about completion before the service may stop itself below.
		if (getLisenter(manager.getTaskID()) != null) {
			getLisenter(manager.getTaskID()).uploadAllWorkDone(
					manager);
		}

		cancelUploadNotification();
		doWhenNoTask(manager.getTaskID());

	}

	public void setUploadManagerLisenter(String deviceID,
			UploadManagerTaskLisenter lisenter) {

		uploadTaskLisenterMap.put(deviceID, lisenter);
	}

	public UploadTaskManager getTaskMananger(
			String deviceID) {

		return uploadManager.getTaskMananger(deviceID);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Counted so that doWhenNoTask can tell whether a client is still bound; every client
		// receives the same binder.
		bindedCount++;
		LogUtil.debugLog(TAG,
				"UploadService onBind + bindedCount = " + bindedCount);
		return mBinder;

	}

	@Override
	public void onRebind(Intent intent) {

		bindedCount++;
		LogUtil.debugLog(TAG, "UploadService onRebind + bindedCount = "
				+ bindedCount);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Reset to 0 rather than decremented. Returning true asks the system to call onRebind when
		// a client binds again.
		bindedCount = 0;
		doWhenNoClient();
		LogUtil.debugLog(TAG, "UploadService onUnbind + bindedCount = "
				+ bindedCount);
		return true;
	}

	private void doWhenNoClient() {

		// Checks only the device from the last startUpload, and stops the service if that device
		// has no upload work left.
		if (uploadManager.isUploadWorkDone(deviceID)) {
			this.stopSelf();
		}
	}

	public boolean isUploadWorkDone(String deviceID) {
		return uploadManager.isUploadWorkDone(deviceID);
	}

	private void doWhenNoTask(String id) {

		// The service stops on completion only when no client is bound.
		if (bindedCount == 0) {
			this.stopSelf();
		}
	}

	public class LocalBinder extends Binder {
		/**
		 * Gives in-process clients the service object itself, on which they call the public
		 * methods directly.
		 */
		public UploadService getService() {
			return UploadService.this;
		}
	}

	public UploadFile addFtpUploadPath(
			String deviceSerial, String filePath, FtpServerInfo serinfo,
			Object tag) throws FileNotFoundException {

		// Queues a file for FTP upload through UploadManager; a FileNotFoundException from it
		// reaches the caller unchanged.
		return uploadManager.addFtpUploadPath(deviceSerial, filePath,
				serinfo, tag);

	}

	public boolean removeTask(String taskID, UploadFile file) {

		return uploadManager.removeUploadFileInQueue(taskID, file);
	}

	public List<String> getUploadLogPath(String deviceSerial) {
		List<UploadFile> list = uploadManager
				.getUploadLog(deviceSerial);
		List<String> paths = new ArrayList<String>();
		// A null log yields an empty list rather than null.
		if (list != null) {
			for (UploadFile f : list) {
				paths.add(f.getPath());
			}
		}
		return paths;
	}

	public List<UploadFile> getUploadLogFiles(String deviceSerial) {
		List<UploadFile> list = uploadManager
				.getUploadLog(deviceSerial);
		return list;
	}

	public List<UploadFile> getUploadLogAndInQueueFiles(String deviceSerial) {
		return uploadManager.getUploadLogAndInQueueFiles(deviceSerial);
	}

	public List<UploadFile> getUploadFilesInQueue(String deviceSerial) {

		return uploadManager.getUploadFilesInQueue(deviceSerial);
	}

	private void showUploadNotification() {

	}

	private void updateUploadNotification(UploadTaskManager manager) {

	}

	private void cancelUploadNotification() {

	}

	public void startUpload(String deviceSerial) {

		// Remembered before starting, so a later unbind checks this device's work.
		deviceID = deviceSerial;
		if (uploadManager != null) {
			uploadManager.startUpload(deviceSerial);
		}

	}

	public void stopUpload(String deviceSerial) {

		if (uploadManager != null) {
			uploadManager.stopUpload(deviceSerial);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes registerBroadcast, stops every device's uploads and removes the upload
		// notification by its fixed ID.
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
		}

		if (uploadManager != null) {
			uploadManager.stopAllUpload();
		}

		if (notifymanager != null) {
			notifymanager.cancel(UPLOAD_NITIFICATION_ID);
		}
		mBinder = null;
		notifymanager = null;
		LogUtil.debugLog(TAG, "UploadService onDestroy()");

	}

	public void removeUploadManagerTaskLisenter(String deviceID) {
		// Only drops the relay target. The service stays registered with UploadManager, so later
		// events for this ID still arrive here and are not forwarded.
		uploadTaskLisenterMap.remove(deviceID);
	}

	public void setUploadManagerTaskLisenter(String deviceID,
			UploadManagerTaskLisenter lisenter) {
		// Unlike setUploadManagerLisenter, which only stores the listener, this also registers the
		// service with UploadManager for the device, so that events start reaching the relay.
		uploadTaskLisenterMap.put(deviceID, lisenter);
		uploadManager.setUploadManagerTaskLisenter(deviceID,
				UploadService.this);

	}

	public int getUploadPercent(String id) {
		return uploadManager.getUploadPercent(id);

	}

	public void removeAllUploadManagerTaskLisenter() {
		uploadTaskLisenterMap.clear();
	}

	private void registerBroadcast() {
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Any network type other than Wi-Fi or the 2G/3G mobile constants, including no
				// connection, is reported as connectLost. Nothing is reported while
				// netChangeLisnter is null.
				if (action.equals(CONNECTIVITY_CHANGE_ACTION)) {
					int mNetType = ConnectionDetector.getConnectionType(context);
					// 3: WiFi, 1/2: 移动网络, 其他: 断开
					if (mNetType == ConnectionDetector.WIFI) {
						if (netChangeLisnter != null) {
							netChangeLisnter.wifiConnected();
						}
					} else if (mNetType == ConnectionDetector.MOBILE_2G || mNetType == ConnectionDetector.MOBILE_3G) {
						if (netChangeLisnter != null) {
							netChangeLisnter.mobileNetConnected();
						}
					} else {
						if (netChangeLisnter != null) {
							netChangeLisnter.connectLost();
						}
					}
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		// 添加接收网络连接状态改变的Action
		intentFilter.addAction(CONNECTIVITY_CHANGE_ACTION);
		intentFilter.setPriority(1000);

		registerReceiver(mReceiver, intentFilter);
	}

	// 获取网络改变接口对象
	public NetChangeInterface getNetChangeLisnter() {
		return netChangeLisnter;
	}

	public void setNetChangeLisnter(
			NetChangeInterface netChangeLisnter) {
		// Only one network listener is held, and setting a new one replaces the previous one.
		this.netChangeLisnter = netChangeLisnter;
	}
	
}
