/*
 * Downloads device firmware upgrade files in the background. The service is started with an intent
 * whose flags carry a START, RETRY or STOP command. START or RETRY launches a worker thread that
 * fetches upgrade data, matches its version items against the device manager's devices, and posts
 * UPGRADE_GET_DEVICELIST to mHandler. The handler then starts an FTP connection thread and
 * downloads one queued item after another through FTPContinue, whose progress and result messages
 * return to the same handler. The loading flag, the cached network type, the storage state and the
 * synchronized upgrade list are shared between the worker threads and the handler, and stopService
 * clears them before the service stops itself.
 */
package com.calteza.annkevision.deviceupgrade;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.FtpInfo;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.bean.resp.VersionItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DESHelper;
import com.videogo.util.FTPContinue;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceUpgradeAutoDownloadService  extends Service {
	private static final String TAG = "DeviceUpgradeAutoDownloadService";

	private static final int UPGRADE_GET_DEVICELIST  = 100;
	private static final int UPGRADE_DOWNLOAD_FAIL = 101;
	private static final int UPGRADE_FTP_CONNECT_FAIL = 102;
	
	/**
	 * Command values travel in the start intent's flags, not in extras: DeviceUpgradeReceiver adds
	 * them with addFlags and onStartCommand switches on getFlags, so the whole flag value must
	 * equal one of these.
	 */
	public static final int DEVICE_DOWNLOAD_START = 1000;
	public static final int DEVICE_DOWNLOAD_STOP  = 1001;
	public static final int DEVICE_DOWNLOAD_RETRY  = 1002;
	
	/**
	 * Local root for downloads; each item's URL is appended with no separator in between, so URL
	 * "/a.bin" gives ".../Device/a.bin" while "a.bin" gives ".../Devicea.bin", which
	 * isInsideUpgradeFolder rejects.
	 */
	private static final String mSDcardUpgradePath = LocalInfo.getInstance().getFilePath() + "/Device";

	private Context mContext = null;
	/**
	 * Set when a RETRY arrives while a load or download is running or conditions are unmet;
	 * handleDownDone consumes it after the last file to reload the list once.
	 */
	private boolean mIsRetry = false;

	private VideoGoNetSDK mInstance = null;
	private UpgradeData mDeviceUpgradeInfo = null;  // 用户设备升级服务器返回的信息
	
	private FTPContinue mFTPContinue = null;

	private boolean mUnmounted; // SDcard是否unmounted
	/**
	 * Refreshed only in onStartCommand; worker threads read this cached value at each checkpoint,
	 * so a RETRY that records a new network type makes a running load abort with code 400012.
	 */
	private int mNetType = -1; // network type

	/**
	 * Volatile because the loading thread polls it; STOP clears it so that thread returns at its
	 * next check without posting any result.
	 */
	private volatile boolean mLoadingUpgradeDeviceList = false;  // 是否在加载待下载的设备列表

	/* upgrade list(add by update server api data) */
	private List<VersionItem> mUpgradeDeviceVersionList = null;
	/**
	 * Position in mUpgradeDeviceVersionList during the FTP phase; downloadSuccessCount counts
	 * finished main files, and mIsDownloadInterim marks that the file in progress is an item's
	 * interim file, whose completion leads to the same item's main file.
	 */
	private int downloadingListIndex = 0;
	private int downloadSuccessCount = 0;
	private boolean mIsDownloadInterim = false;
	
	private Thread mLoadingThread = null;
	
	@Override
	public void onCreate() {
		LogUtil.debugLog(TAG, "onCreate");
		mContext = this;
		mIsRetry = false;
		mFTPContinue = new FTPContinue(mHandler);
		// Synchronized wrapper because the loading thread appends while the handler reads the size
		// and clears the list; addToUpgradeDeviceVersionList also locks it so its check-then-add
		// runs as one step.
		mUpgradeDeviceVersionList = Collections.synchronizedList(new ArrayList<VersionItem>());
	}

	@Override
	public void onDestroy() {
		LogUtil.debugLog(TAG, "onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null != intent) {

			// 得到操作命令，根据命令操作
			int mFlag = intent.getFlags();

			switch (mFlag) {
			case DEVICE_DOWNLOAD_START:
				mUnmounted = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
				LogUtil.infoLog(TAG, "onStartCommand mUnmounted:" + mUnmounted);
				mNetType = ConnectionDetector.getConnectionType(mContext);
				LogUtil.debugLog(TAG, "onStartCommand mNetType:" + mNetType);
				// Loads only with storage mounted, network type 3, no load running and an empty
				// queue (a non-empty queue means downloads are under way); in any other case the
				// service stops, which also halts an FTP transfer in progress.
				if(!mUnmounted && mNetType == 3 && !mLoadingUpgradeDeviceList && mUpgradeDeviceVersionList.size() == 0)
					loadingUpgradeDeviceList();
				else
					stopService();
				break;
			case DEVICE_DOWNLOAD_RETRY:
				mNetType = ConnectionDetector.getConnectionType(mContext);
				mUnmounted = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
				// Same test as START, but when it fails it only records mIsRetry, so a running
				// download finishes and then reloads instead of being stopped.
				if(!mUnmounted && mNetType == 3 && !mLoadingUpgradeDeviceList && mUpgradeDeviceVersionList.size() == 0)
					loadingUpgradeDeviceList();
				else
					mIsRetry =  true;
				
				break;
			case DEVICE_DOWNLOAD_STOP:
				LogUtil.debugLog(TAG, "onReceive DEVICE_DOWNLOAD_STOP mLoadingUpgradeDeviceList:" + mLoadingUpgradeDeviceList);
				// Clearing the flag makes the loading thread return at its next check; the thread
				// is not interrupted.
				if (mLoadingThread != null) {
					mLoadingUpgradeDeviceList = false;
					mLoadingThread = null;
				}
				stopService();
				break;
			default:
				break;
			}
		}
		// 告诉系统 Service被Kill之后, 不要重新创建
		return Service.START_NOT_STICKY;
	}
	
	/**
	 * Pending handler messages are dropped first so no queued download result reaches
	 * handleDownDone after the queue is emptied; then FTP is halted, the queue cleared, the
	 * notification removed and the service stopped.
	 */
	private void stopService() {
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		if (mFTPContinue != null) {
			mFTPContinue.stopDownload();
		}
		if(mUpgradeDeviceVersionList != null)
			mUpgradeDeviceVersionList.clear();
		cancelNotification();
		stopSelf();
	}
	
	/**
	 * Runs after each file ends, successfully or not. Error 400012 stops everything. Otherwise it
	 * moves to the next item, resetting the interim flag so that item's interim file goes first.
	 * After the last item it disconnects FTP, empties the queue, and either reloads once if a
	 * RETRY was recorded or stops. Example: with 3 items, index 2 is the last because 2+1 < 3 is
	 * false.
	 */
	private void handleDownDone(int error) {

		if (error == 400012) {
			stopService();
		} else {
			if (downloadingListIndex + 1 < mUpgradeDeviceVersionList.size()) {
				downloadingListIndex++;
				mIsDownloadInterim = false;
				downloadNextFile();  // ftp down next list file
			} else {
				// 释放 FTP
				mFTPContinue.disconnect();
				// clear upgrade list
				mUpgradeDeviceVersionList.clear();

				if (mIsRetry) {
					mIsRetry = false;
					// check current state before reloading
					if(!mUnmounted && mNetType == 3 && !mLoadingUpgradeDeviceList)
						loadingUpgradeDeviceList();
					else
						stopService();
				} else {
					if(downloadSuccessCount > 0) {
					} else {
					}
					stopService();
				}
			}
		}
	
	}

	
	/**
	 * The flag admits one loading thread at a time; it is reset by the handler's
	 * UPGRADE_GET_DEVICELIST case or by STOP.
	 */
	private void loadingUpgradeDeviceList() {
		if (mLoadingUpgradeDeviceList) {
			LogUtil.debugLog(TAG, "loadingUpgradeDeviceList has started");
			return;
		} else {
			LogUtil.debugLog(TAG, "loadingUpgradeDeviceList start");
			mLoadingUpgradeDeviceList = true;
		}

		// 取消通知
		cancelNotification();

		// 开启线程加载待下载的设备列表
		mLoadingThread = new Thread(){
			@Override
			public void run() {
				if(mInstance == null)
					mInstance = VideoGoNetSDK.getInstance();
				// 获取固件更新信息
				boolean isGotDeviceUpgrade = false;
				int index = 0;
				// Makes at most 3 attempts, sleeping 1 s between them. Around each attempt it
				// checks the flag, exiting silently, and the network type, posting 400012 so the
				// handler stops the service. Example: two failures then a success leave index at 3
				// with isGotDeviceUpgrade true.
				while (!isGotDeviceUpgrade && index < 3) {
					if(!mLoadingUpgradeDeviceList)
						return;
					if(mNetType != 3) {
						sendMessage(UPGRADE_GET_DEVICELIST, 400012);
						return;
					}
					index++;
					try {
						mDeviceUpgradeInfo = mInstance.getDeviceUpgradeInfo("");
						isGotDeviceUpgrade = true;
					} catch (VideoGoNetSDKException e1) {
						e1.printStackTrace();
						LogUtil.debugLog(TAG, "getDeviceUpgradeInfo VideoGoNetSDKException");
					} catch (Exception e1) {
						e1.printStackTrace();
						LogUtil.debugLog(TAG, "getDeviceUpgradeInfo Exception");
					}
					if(!mLoadingUpgradeDeviceList)
						return;
					if(mNetType != 3) {
						sendMessage(UPGRADE_GET_DEVICELIST, 400012);
						return;
					}
					if(!isGotDeviceUpgrade && index < 3)
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}

				// upgrade result
				if (mDeviceUpgradeInfo == null) {
					LogUtil.debugLog(TAG, "mDeviceUpgradeInfo is null,return");
					// An empty message carries arg1 0, so the handler's own storage, network and
					// queue-size test decides, and an empty queue stops the service.
					mHandler.sendEmptyMessage(UPGRADE_GET_DEVICELIST);
				}else {
					LogUtil.debugLog(TAG, mDeviceUpgradeInfo.toString());
					List<VersionItem> deviceVersionArray = mDeviceUpgradeInfo.getVersionItems();

					// 遍历待更新设备集合，将更新信息加入待下载目录
					if(!mLoadingUpgradeDeviceList) {
						return;
					} else {
						if(mNetType != 3) {
							sendMessage(UPGRADE_GET_DEVICELIST, 400012);
							return;
						}
						if (deviceVersionArray == null) {
							LogUtil.debugLog(TAG, "deviceVersionArray is null,return");
							mHandler.sendEmptyMessage(UPGRADE_GET_DEVICELIST);
						} else {
							// The loop runs over a copy, so its size stays at the value read here.
							List<DeviceInfoEx> deviceList = new ArrayList<DeviceInfoEx>(DeviceManager.getInstance().getDeviceList());
							int size = deviceList.size();
							// 遍历设备列表，判断是否需要下载, 添加下载文件列表
							for (int i = 0; i < size; i++) {
								if(!mLoadingUpgradeDeviceList)
									return;
								if(mNetType != 3) {
									sendMessage(UPGRADE_GET_DEVICELIST, 400012);
									return;
								}
								DeviceInfoEx deiviceInfo = deviceList.get(i);
								if (deiviceInfo != null) {
									addToUpgradeDeviceVersionList(deiviceInfo, deviceVersionArray);
									if(!mLoadingUpgradeDeviceList)
										return;
									if(mNetType != 3) {
										sendMessage(UPGRADE_GET_DEVICELIST, 400012);
										return;
									}
								}
							}
							if(!mLoadingUpgradeDeviceList)
								return;
							if(mNetType != 3) {
								sendMessage(UPGRADE_GET_DEVICELIST, 400012);
								return;
							}
							LogUtil.debugLog(TAG, "mUpgradeDeviceVersionList.size:" + mUpgradeDeviceVersionList.size());
							// The handler receiving this clears the loading flag and calls
							// downloadFile when the queue holds at least one item.
							mHandler.sendEmptyMessage(UPGRADE_GET_DEVICELIST);
						}
					}
				}
			}
		};
		mLoadingThread.start();
	}
	
	/**
	 * 判断设备是否需要升级，如果需要，将其升级信息加入队列以便于ftp下载
	 */
	private void addToUpgradeDeviceVersionList(DeviceInfoEx deiviceInfo, List<VersionItem> deviceVersionArray) {

		int size = deviceVersionArray.size();

		if (deiviceInfo == null || deiviceInfo.getSupportUpgrade() != 1 || deiviceInfo.getNeedUpgrade() <= 0 || !deiviceInfo.isOnline() || deiviceInfo.isSupportV17())
			return;

		String model = deiviceInfo.getModel();
		String deviceIP = deiviceInfo.getDeviceIP();
		int deviceNetType = deiviceInfo.getNetType();

		// 遍历所有设备更新信息
		for (int i = 0; i < size; i++) {
			if(!mLoadingUpgradeDeviceList)
				return;
			if(mNetType != 3) {
				sendMessage(UPGRADE_GET_DEVICELIST, 400012);
				return;
			}
			VersionItem deviceVersionDto = deviceVersionArray.get(i);
			String dtoModel = deviceVersionDto.getModel();
			LogUtil.debugLog(TAG, "model:" + model + ", deviceIP:" + deviceIP + ", deviceNetType:" + deviceNetType );
			if (dtoModel == null || model == null || !dtoModel.equalsIgnoreCase(model))
				continue;
			else synchronized (mUpgradeDeviceVersionList) {
				int listsize = mUpgradeDeviceVersionList.size();
				if(listsize == 0) {
					mUpgradeDeviceVersionList.add(deviceVersionDto);
				}
				else {
					boolean isAdd = false;
					for(int j = 0; j < listsize; j++) {
						if(mUpgradeDeviceVersionList.get(j).getModel().equalsIgnoreCase(dtoModel)) {
							isAdd = true;
							break;
						}
					}
					if(!isAdd)
						mUpgradeDeviceVersionList.add(deviceVersionDto);
				}
				// Stops at the first matching version item, whether or not it was added.
				break;
			}
		}
	}
	
	/**
	 * 连接ftp 开始逐个下载升级文件
	 */
	private void downloadFile() {

		downloadingListIndex = 0;
		downloadSuccessCount = 0;
		mIsDownloadInterim = false;

		// 开启线程ftp连接，下载文件
		new Thread(){
			@Override
			public void run() {
				if(mNetType != 3) {
					sendMessage(UPGRADE_DOWNLOAD_FAIL, 400012);
				} else {
					FtpInfo ftpInfo = mDeviceUpgradeInfo.getFtpinfo();
					LogUtil.debugLog(TAG, "mDeviceUpgradeInfo.getPassword");
					String password = DESHelper.decryptWithBase64(ftpInfo.getPassword(), "DES_KEY_PLACEHOLDER");
					// A password that fails to decrypt to a value, or a missing user name, ends
					// the run before any connection attempt.
					if(password == null|| ftpInfo.getUserName() == null) {
						mHandler.sendEmptyMessage(UPGRADE_FTP_CONNECT_FAIL);
						return;
					}
					mFTPContinue.setConnectInfo(ftpInfo.getDomain(), ftpInfo.getPort(),	ftpInfo.getUserName(), password);
					boolean isConnect = false;
					try {
						isConnect = mFTPContinue.connect();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					int count = 0;
					while (!isConnect && count < 3) {
						count++;
						try {
							Thread.sleep(3 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						try {
							isConnect = mFTPContinue.connect();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (!isConnect) {
						LogUtil.debugLog(TAG, "downloadFile Exception");
						mHandler.sendEmptyMessage(UPGRADE_FTP_CONNECT_FAIL);
					} else
						downloadNextFile();
				}
			}
		}.start();
	}

	/**
	 * The remote path is the FTP base path (empty when null) plus the item's URL, and the local
	 * path is the upgrade folder plus the same URL. An item with an interim URL takes two passes:
	 * first the interim file with mIsDownloadInterim set, then the handler calls back here on
	 * DOWN_OVER/DOWN_FINISHED and the main URL is taken.
	 */
	private void downloadNextFile() {
		FtpInfo ftpInfo = mDeviceUpgradeInfo.getFtpinfo();
		String remoteFile = "";
		if(ftpInfo.getPath() != null)
			remoteFile = ftpInfo.getPath();
		String localFile = mSDcardUpgradePath;
		// An index past the end posts UPGRADE_DOWNLOAD_FAIL with arg1 0, and since index+1 < size
		// is then false, handleDownDone takes its end-of-queue path.
		if (mUpgradeDeviceVersionList.size() <= downloadingListIndex) {
			LogUtil.debugLog(TAG, "downloadFile stop");
			mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
		} else {
			if (!mIsDownloadInterim && !TextUtils.isEmpty(mUpgradeDeviceVersionList.get(downloadingListIndex).getInterimUrl())) {
				mIsDownloadInterim = true;
				remoteFile += mUpgradeDeviceVersionList.get(downloadingListIndex).getInterimUrl();
				localFile += mUpgradeDeviceVersionList.get(downloadingListIndex).getInterimUrl();
			} else {
				mIsDownloadInterim = false;
				remoteFile += mUpgradeDeviceVersionList.get(downloadingListIndex).getUrl();
				localFile += mUpgradeDeviceVersionList.get(downloadingListIndex).getUrl();
			}
			// A local path that resolves outside the folder, for example through ".." segments,
			// counts as a failed file and the queue moves on.
			if (!isInsideUpgradeFolder(localFile)) {
				LogUtil.debugLog(TAG, "local file outside upgrade folder");
				mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
				return;
			}
			try {
				// Completion arrives later as an FTPContinue message on mHandler; exceptions
				// become UPGRADE_DOWNLOAD_FAIL so the queue still advances.
				mFTPContinue.download(remoteFile, localFile);
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.debugLog(TAG, "IOException");
				// if fail,download next file
				mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.debugLog(TAG, "Exception");
				// if fail,download next file
				mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
			}
		}
	}
	
	/**
	 * Both paths are canonicalized, and the target must start with the base plus a separator, so
	 * the folder itself and a sibling such as ".../Device2" fail; an IOException during
	 * canonicalization also counts as outside.
	 */
	private static boolean isInsideUpgradeFolder(String path) {
		try {
			String base = new File(mSDcardUpgradePath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void cancelNotification() {
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(TAG, 1);
	}

	/**
	 * arg1 carries an error code that the handler cases read to tell 400012 from other outcomes.
	 */
	private void sendMessage(int what, int arg) {
		if(mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg;
			mHandler.sendMessage(msg);
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			LogUtil.debugLog(TAG, "handleMessage:" + msg.what);
			switch (msg.what) {
			case UPGRADE_GET_DEVICELIST:
				mLoadingThread = null;
				mLoadingUpgradeDeviceList = false;
				// A load aborted with 400012 stops the service; otherwise downloads start only if
				// storage and network still qualify and at least one item was queued.
				if (msg.arg1 == 400012) {
					stopService();
				} else if(!mUnmounted && mNetType == 3 && mUpgradeDeviceVersionList.size() > 0)
					downloadFile();  // ftp down
				else
					stopService();
				break;
			case UPGRADE_DOWNLOAD_FAIL:
				handleDownDone(msg.arg1);
				break;
			case UPGRADE_FTP_CONNECT_FAIL:
				stopService();
				break;
			case FTPContinue.DOWN_UPDATE: // FTP download progress
				LogUtil.debugLog(TAG, "DOWN_UPDATE Progress:" + msg.arg1);
				break;
			case FTPContinue.DOWN_OVER:
			case FTPContinue.DOWN_FINISHED:
				// An interim file's completion is not counted as a success; it starts the same
				// item's main file.
				if(mIsDownloadInterim)  {
					downloadNextFile();  // ftp down next list file
				} else {
					downloadSuccessCount++;
					LogUtil.debugLog(TAG, "DOWN_OVER downloadSuccessCount:" + downloadSuccessCount);
					handleDownDone(msg.arg1);
				}
				break;
			case FTPContinue.DOWN_BREAK:
			case FTPContinue.DOWN_FILE_NOEXIST:
			case FTPContinue.DOWN_FILE_EMPTY:
			case FTPContinue.DOWN_FILE_CREATE_ERROR:
			case FTPContinue.DOWN_INTERNET_ERROR:
			// Each FTP failure code advances the queue like a completion, without counting a
			// success.
			case FTPContinue.DOWN_FAIL:
				handleDownDone(msg.arg1);
				break;
			default:
				break;
			}
		}
	};
}
