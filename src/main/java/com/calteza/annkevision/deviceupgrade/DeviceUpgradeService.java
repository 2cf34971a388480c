/*
 * Runs firmware upgrades as a started Android service, one queued device at a time. A start intent
 * whose flags equal DEVICE_UPGRADE_START takes the first online device from DeviceUpgradeManager.
 * The service downloads that device's image over FTP, with an interim image first when needed,
 * checks the MD5 sums, sends the file to the device through the network SDK and polls progress.
 * Worker threads and the FTP helper report only by messages to mHandler, which picks each next
 * step and moves to the next device after a result. Each finished device leaves the queue, and
 * once the queue is empty unneeded downloads are deleted and the service stops.
 */
package com.calteza.annkevision.deviceupgrade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.hikvision.netsdk.HCNetSDK;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.deviceupgrade.DeviceUpgradeManager;
import com.videogo.exception.ExtraException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.restful.bean.resp.FtpInfo;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.bean.resp.VersionItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DESHelper;
import com.videogo.util.FTPContinue;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DeviceUpgradeService extends Service {
    private static final String TAG = "DeviceUpgradeService";

    // service flag
    public static final int DEVICE_UPGRADE_START = 1000;

    // msg what
    private static final int DEVICE_UPGRADE_FAIL = 1001;
    /**
     * Message codes sent to mHandler; they share the what values with FTPContinue's download codes
     * handled in the same switch, so a new code must differ from those.
     */
    private static final int UPGRADE_FILE_CHECKED = 1002;
    private static final int DEVICE_UPGRADE_SUCCESS = 1003;
    private static final int DEVICE_UPGRADE_DONE = 1004;
    private static final int UPGRADE_DOWNLOAD_FAIL = 1005;

    /**
     * Built once when the class loads, from LocalInfo's file path; every local upgrade file must
     * resolve strictly inside this folder, as getLocalUpgradeFile enforces.
     */
    private static final String mSDcardUpgradePath = LocalInfo.getInstance().getFilePath() + "/Device";

    /**
     * 应用上下文
     */
    private Context mContext = null;

    /**
     * 设备升级管理
     */
    private DeviceUpgradeManager mDeviceUpgradeManager = null;
    /**
     * Given mHandler at construction in onCreate, so its download progress and results arrive as
     * messages; one instance is reused for every device, so an open connection carries over to the
     * next file.
     */
    private FTPContinue mFTPContinue = null;

    /**
     * Last connection type read from ConnectionDetector; downloads and device upgrades go on only
     * while it is 3.
     */
    private int mNetType = -1;
    /**
     * True from an accepted start command until stopDeviceUpgrade; it keeps a second start intent
     * from launching a parallel run.
     */
    private boolean mIsRunning = false;
    /**
     * True when external storage is not mounted; checked before each download and before each
     * device upgrade.
     */
    private boolean mUnmounted = false;

    /**
     * Shared SDK instance from AppManager, used for the upgrade, progress, reboot and last-error
     * calls.
     */
    private HCNetSDK mNetSDK = null;

    /**
     * Device now being processed; setDeviceUpgradeFail and the other set helpers write into it, so
     * it must be non-null whenever they run.
     */
    private DeviceInfoEx mUpgradeDeviceInfoEx = null;
    /**
     * Version entry for the current device, supplying the interim and main URLs, their MD5 sums
     * and the versions recorded on success.
     */
    private VersionItem mDeviceVersionInfo = null;
    /**
     * Upgrade data fetched in downloadFile; holds the FTP account and the version items that
     * deleteDownloadFiles walks.
     */
    private UpgradeData mDeviceUpgradeInfo = null;
    /**
     * True while the interim image is the file being downloaded; the download-finished handler
     * uses it to decide between fetching the main image next and going on to the MD5 check.
     */
    private boolean mIsDownloadInterim = false;
    /**
     * SDK upgrade handle, -1 when none is open; an old handle is closed before a new upgrade
     * starts and on the failure paths in getUpgradeProgress.
     */
    private int mUpgradeHandle = -1;
    /**
     * Count of consecutive progress samples that returned the stored progress; above 30 the
     * upgrade is treated as stalled.
     */
    private int mProgressNoChanges = 0;

    /**
     * Sets up the shared helpers: the FTP helper gets mHandler so its results come back as
     * messages, and the shared SDK instance gets a receive timeout of 15000.
     */
    @Override
    public void onCreate() {
        LogUtil.debugLog(TAG, "onCreate");
        mContext = this;
        mDeviceUpgradeManager = DeviceUpgradeManager.getInstance(getApplication());
        mIsRunning = false;
        mFTPContinue = new FTPContinue(mHandler);
        mNetSDK = AppManager.getInstance().getNetSDKInstance();
        mNetSDK.NET_DVR_SetRecvTimeOut(15000);
    }

    /**
     * The service is only started, not bound; returning null refuses binding.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Accepts a start command only when no run is going, so a repeated start during a run is
     * ignored; START_NOT_STICKY means the system does not recreate the service with a null intent
     * after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int mFlag = intent.getFlags();
            switch (mFlag) {
                case DEVICE_UPGRADE_START:
                    if (!mIsRunning) {
                        mIsRunning = true;

                        // Probes the queue first so an empty or all-offline queue ends here with
                        // the run flag cleared; startUpgradeDevice asks again and gets the same
                        // online device, since only offline ones are removed.
                        if (getNextUpgradeDevice() == null) {
                            mIsRunning = false;
                            break;
                        }

                        startUpgradeDevice();
                    }
                    break;
            }
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Starts the cycle for the queue head. With no device left it cleans up, which leads to
     * DEVICE_UPGRADE_DONE. A device without version info fails at once, and the fail message comes
     * back here for the next device. Otherwise the download begins with the interim flag reset.
     */
    private void startUpgradeDevice() {
        mUpgradeDeviceInfoEx = getNextUpgradeDevice();
        if (mUpgradeDeviceInfoEx == null) {
            deleteDownloadFiles();
        } else {
            mDeviceVersionInfo = mDeviceUpgradeManager.getDeviceVersionInfo(mUpgradeDeviceInfoEx);
            if (mDeviceVersionInfo == null) {
                setDeviceUpgradeFail(400003);
                mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
            } else {
                // Reset so downloadFile decides afresh whether the interim image comes first for
                // this device.
                mIsDownloadInterim = false;
                downloadFile();
            }
        }
    }

    /**
     * Ends a run only once: clears the flag, stops any FTP transfer and stops the service.
     */
    private void stopDeviceUpgrade() {
        if (mIsRunning) {
            mIsRunning = false;
            mHandler.removeMessages(0);
            mFTPContinue.stopDownload();
            stopSelf();
        }
    }

    /**
     * Runs on its own thread because the FTP connect and download block. It checks network type
     * and storage, fetches the upgrade data, connects if needed, then picks the interim or main
     * file. Each failure marks the device failed and sends UPGRADE_DOWNLOAD_FAIL; the download's
     * own results come back later through mHandler's FTPContinue cases.
     */
    private void downloadFile() {
        new Thread() {
            public void run() {
                // Puts the device in download status at progress 0 before any check can fail.
                setDownProgress(0);

                mUnmounted = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                mNetType = ConnectionDetector.getConnectionType(mContext);
                LogUtil.debugLog(TAG, "onStartCommand mUnmounted:" + mUnmounted + ", mNetType:" + mNetType);
                // Only connection type 3 lets the download go on.
                if (mNetType != 3) {
                    setDeviceUpgradeFail(400014);
                    mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
                } else if (mUnmounted) {
                    setDeviceUpgradeFail(400024);
                    mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
                } else {
                    mDeviceUpgradeInfo = mDeviceUpgradeManager.getDeviceUpgradeInfo();
                    if (mDeviceUpgradeInfo == null) {
                        setDeviceUpgradeFail(400023);
                        mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
                    } else {
                        // A connection left open by an earlier file is reused without logging in
                        // again.
                        boolean isFtpConnect = mFTPContinue.isConnected();
                        if (!isFtpConnect) {
                            FtpInfo ftpInfo = mDeviceUpgradeInfo.getFtpinfo();
                            // The stored FTP password is decrypted from Base64 with a fixed DES
                            // key; a null result or a missing user name fails with the same code
                            // as a failed connect.
                            String password = DESHelper.decryptWithBase64(ftpInfo.getPassword(), "<DES_KEY>");
                            if (password == null || ftpInfo.getUserName() == null) {
                                setDeviceUpgradeFail(400013);
                                mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
                                return;
                            }

                            mFTPContinue.setConnectInfo(ftpInfo.getDomain(), ftpInfo.getPort(), ftpInfo.getUserName(), password);
                            try {
                                isFtpConnect = mFTPContinue.connect();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // After the first attempt up to 3 more are made, 3 seconds apart, so
                            // at most 4 connects and about 9 seconds of waiting; exceptions only
                            // leave the flag false.
                            int tryCount = 0;
                            while (!isFtpConnect && tryCount < 3) {
                                tryCount++;
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    isFtpConnect = mFTPContinue.connect();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (!isFtpConnect) {
                            LogUtil.debugLog(TAG, "downloadFile Exception");
                            setDeviceUpgradeFail(400013);
                            mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
                        } else {
                            FtpInfo ftpInfo = mDeviceUpgradeInfo.getFtpinfo();
                            // Starts empty so a missing server path makes the file URL alone the
                            // remote name.
                            String remoteFile = "";
                            String localFile;

                            if (ftpInfo.getPath() != null) {
                                remoteFile = ftpInfo.getPath();
                            }

                            // Alternates files: on the first call for a device needing an interim
                            // image the flag is false, so the interim file is chosen and the flag
                            // is set. The call made after that download finds the flag true, takes
                            // the main file and clears it. A device without an interim image
                            // always takes the main file.
                            if (!mIsDownloadInterim && mUpgradeDeviceInfoEx.isNeedUpgradeInterim()) {
                                mIsDownloadInterim = true;
                                remoteFile += mDeviceVersionInfo.getInterimUrl();
                                localFile = getLocalUpgradeFile(mDeviceVersionInfo.getInterimUrl());
                            } else {
                                mIsDownloadInterim = false;
                                remoteFile += mDeviceVersionInfo.getUrl();
                                localFile = getLocalUpgradeFile(mDeviceVersionInfo.getUrl());
                            }

                            // A null local path means the URL was null or would resolve outside
                            // the download folder, so nothing is fetched.
                            if (localFile == null) {
                                LogUtil.debugLog(TAG, "downloadFile invalid local file");
                                setDeviceUpgradeFail(400005);
                                mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
                                return;
                            }

                            try {
                                // Only an IOException is handled here; other download results
                                // arrive through mHandler's FTPContinue cases.
                                mFTPContinue.download(remoteFile, localFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                LogUtil.debugLog(TAG, "downloadFile IOException");
                                setDeviceUpgradeFail(400005);
                                mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Builds the path by plain concatenation and accepts it only if its canonical form lies
     * strictly inside the folder's canonical path. For example, '/fw.dav' gives '<folder>/fw.dav',
     * returned as built and not canonicalised. '/../x' resolves to the folder's parent and gives
     * null. 'fw.dav' without a leading slash gives '<folder>fw.dav', which is outside the folder,
     * so it is null too. An empty name, null input or a canonicalisation error also gives null.
     */
    private static String getLocalUpgradeFile(String name) {
        if (name == null) {
            return null;
        }
        String path = mSDcardUpgradePath + name;
        try {
            String basePath = new File(mSDcardUpgradePath).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            if (filePath.startsWith(basePath + File.separator)) {
                return path;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only if the file exists, its MD5 can be computed and it equals the expected
     * value, ignoring case and spaces around the expected value. Any other result deletes the file
     * if present, so the next attempt downloads it again. A null path returns false at once
     * without touching anything.
     */
    private boolean checkFileMD5(String localFilePath, String deviceMD5) {
        String fileMD5 = null;
        boolean ret = true;

        LogUtil.debugLog(TAG, "checkFileMD5:" + localFilePath);
        LogUtil.debugLog(TAG, "deviceMD5:" + deviceMD5);

        if (localFilePath == null) {
            return false;
        }

        File file = new File(localFilePath);
        if (file.exists()) {
            try {
                fileMD5 = MD5Util.getFileMD5String(file);
                LogUtil.debugLog(TAG, "fileMD5:" + fileMD5);
            } catch (IOException e) {
                ret = false;
                e.printStackTrace();
                LogUtil.debugLog(TAG, "checkUpgradeLocalFiles IOException");
            } catch (Exception e) {
                ret = false;
                e.printStackTrace();
                LogUtil.debugLog(TAG, "checkUpgradeLocalFiles Exception");
            }
        } else {
            LogUtil.debugLog(TAG, "file not exists");
            ret = false;
        }

        // Example: an expected ' AB12 ' is trimmed to 'AB12' and matches a computed 'ab12' because
        // case is ignored.
        if (deviceMD5 == null || fileMD5 == null || !fileMD5.equalsIgnoreCase(deviceMD5.trim())) {
            ret = false;
        }

        if (ret == false && file.exists()) {
            boolean del = file.delete();
            LogUtil.debugLog(TAG, "checkUpgradeLocalFiles MD5 not equal,so delete:" + del);
        }

        return ret;
    }

    /**
     * Verifies the downloads off the main thread, the interim file first when the device needs it
     * and the main file only if that passed; failure sends UPGRADE_DOWNLOAD_FAIL, and success
     * sends UPGRADE_FILE_CHECKED, which starts upgradeDevice.
     */
    private void checkUpgradeLocalFiles() {
        new Thread() {
            public void run() {
                boolean checkRet = true;
                if (mUpgradeDeviceInfoEx.isNeedUpgradeInterim()) {
                    checkRet = checkFileMD5(getLocalUpgradeFile(mDeviceVersionInfo.getInterimUrl()), mDeviceVersionInfo.getInterimMd5());
                }

                if (checkRet) {
                    checkRet = checkFileMD5(getLocalUpgradeFile(mDeviceVersionInfo.getUrl()), mDeviceVersionInfo.getMd5());
                }

                if (!checkRet) {
                    setDeviceUpgradeFail(400004);
                    mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
                } else {
                    mHandler.sendEmptyMessage(UPGRADE_FILE_CHECKED);
                }
            }
        }.start();
    }

    /**
     * On its own thread, rechecks network and storage, makes sure there is a login id and picks
     * the file to install. It then opens an SDK upgrade and polls getUpgradeProgress every 5
     * seconds until that returns false. Each end state is reported through mHandler by the code
     * that reaches it.
     */
    private void upgradeDevice() {
        new Thread() {
            public void run() {
                mProgressNoChanges = 0;
                setUpgradeProgress(0);

                mUnmounted = !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                mNetType = ConnectionDetector.getConnectionType(mContext);
                LogUtil.debugLog(TAG, "onStartCommand mUnmounted:" + mUnmounted + ", mNetType:" + mNetType);
                if (mNetType != 3) {
                    setDeviceUpgradeFail(400014);
                    mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
                } else if (mUnmounted) {
                    setDeviceUpgradeFail(400024);
                    mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
                } else {
                    LogUtil.debugLog(TAG, "startUpgradeThread upgradeDeviceInfo:"
                            + mUpgradeDeviceInfoEx.getDeviceID() + "/" + mUpgradeDeviceInfoEx.getModel() + "/" + mUpgradeDeviceInfoEx.getDeviceIP() + "/"
                            + mUpgradeDeviceInfoEx.getLocalDeviceIp() + "/" + mUpgradeDeviceInfoEx.getLocalDevicePort());

                    // The installed image follows the device's interim need: the interim file when
                    // it needs one, else the main file.
                    boolean currentInterim = mUpgradeDeviceInfoEx.isNeedUpgradeInterim();
                    long loginID = mUpgradeDeviceInfoEx.getLoginID();
                    LogUtil.debugLog(TAG, "startUpgradeThread deiviceInfo.getLoginID:" + loginID);

                    // SDK failures are coded as 330000 plus the SDK error number, so error 7 gives
                    // 330007; this value only feeds the log below.
                    int errorCode = 330000;
                    // A login id of -1 means no session; only an online device is asked for one
                    // through getLoginID(true), and an SDK exception leaves it -1 with its code
                    // kept for the log.
                    if (loginID == -1 && mUpgradeDeviceInfoEx.isOnline()) {
                        try {
                            loginID = mUpgradeDeviceInfoEx.getLoginID(true);
                            LogUtil.debugLog(TAG, "get loginID:" + loginID);
                        } catch (HCNetSDKException e) {
                            e.printStackTrace();
                            errorCode = e.getErrorCode();
                        }
                        LogUtil.debugLog(TAG, "startUpgradeThread DeviceManager.getLoginID:" + loginID);
                    }

                    String localFile;
                    if (currentInterim) {
                        localFile = getLocalUpgradeFile(mDeviceVersionInfo.getInterimUrl());
                    } else {
                        localFile = getLocalUpgradeFile(mDeviceVersionInfo.getUrl());
                    }

                    // Still no session: the fail code depends on whether the device is online.
                    if (loginID == -1) {
                        LogUtil.debugLog(TAG, "startUpgradeThread loginID is -1:" + errorCode);
                        if (mUpgradeDeviceInfoEx.isOnline()) {
                            setDeviceUpgradeFail(400010);
                        } else {
                            setDeviceUpgradeFail(400020);
                        }

                        mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
                    } else if (localFile == null) {
                        setDeviceUpgradeFail(400004);
                        mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
                    } else {
                        LogUtil.debugLog(TAG, "startUpgradeThread deivice localFile:" + localFile);
                        // Closes a handle left from an earlier upgrade so only one is open at a
                        // time.
                        if (mUpgradeHandle != -1) {
                            boolean ret = mNetSDK.NET_DVR_CloseUpgradeHandle(mUpgradeHandle);
                            mUpgradeHandle = -1;
                            LogUtil.debugLog(TAG, "mUpdateProgressTask NET_DVR_CloseUpgradeHandle:" + ret);
                        }

                        int upgradeHandle = mNetSDK.NET_DVR_Upgrade((int) loginID, localFile);
                        if (upgradeHandle == -1) {
                            errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
                            LogUtil.debugLog(TAG, "startUpgradeThread NET_DVR_GetLastError:" + errorCode);
                            setDeviceUpgradeFail(errorCode);
                            mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
                        } else {
                            mUpgradeHandle = upgradeHandle;
                            LogUtil.debugLog(TAG, "startUpgradeThread mUpgradeHandle:" + mUpgradeHandle);
                            // getUpgradeProgress returns true only while the upgrade is still
                            // running; on any end it has already recorded the result and sent the
                            // message.
                            while (getUpgradeProgress()) {
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Takes one progress sample and reports whether polling should go on. It fails the upgrade
     * when the network type is no longer 3, when the SDK gives -1 or an error state, or when
     * progress has not changed for more than 30 samples. On progress 100 with state 1 it reboots
     * the device and records success. Each end sends its message here and returns false.
     */
    private boolean getUpgradeProgress() {
        boolean result = false;
        mNetType = ConnectionDetector.getConnectionType(mContext);
        LogUtil.debugLog(TAG, "onStartCommand mNetType:" + mNetType);
        if (mNetType != 3) {
            if (mUpgradeHandle != -1) {
                mNetSDK.NET_DVR_CloseUpgradeHandle(mUpgradeHandle);
                mUpgradeHandle = -1;
            }
            setDeviceUpgradeFail(400014);
            mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
        } else {
            int progress = 0;

            int state = mNetSDK.NET_DVR_GetUpgradeState(mUpgradeHandle);
            LogUtil.debugLog(TAG, "mUpdateProgressTask NET_DVR_GetUpgradeState:" + state);

            // States 1, 2 and 7 give a progress value, and model type 8 uses the SDK progress as
            // is. Otherwise state 7 halves the step progress, and states 1 and 2 halve the overall
            // progress and add 50: a raw 40 gives 20 in state 7 and 70 otherwise. -1 passes
            // through unchanged, and any other state leaves progress at 0.
            if (state == 1 || state == 2 || state == 7) {
                if (mUpgradeDeviceInfoEx.getModelType() == 8) {
                    progress = mNetSDK.NET_DVR_GetUpgradeProgress(mUpgradeHandle);
                    LogUtil.debugLog(TAG, "mUpdateProgressTask NET_DVR_GetUpgradeProgress:" + progress);
                } else if (state == 7) {
                    progress = mNetSDK.NET_DVR_GetUpgradeStepProgress(mUpgradeHandle, (byte) 7);
                    progress = progress == -1 ? -1 : progress / 2;
                    LogUtil.debugLog(TAG, "mUpdateProgressTask NET_DVR_GetUpgradeStepProgress:" + progress);
                } else {
                    progress = mNetSDK.NET_DVR_GetUpgradeProgress(mUpgradeHandle);
                    progress = progress == -1 ? -1 : progress / 2 + 50;
                    LogUtil.debugLog(TAG, "mUpdateProgressTask NET_DVR_GetUpgradeProgress:" + progress);
                }
            }

            // Error end: closes the handle and picks the fail code; states 4 and 6 have fixed
            // codes, and the other cases use 330000 plus the SDK last error.
            if (progress == -1 || state == -1 || state == 3 || state == 4 || state == 5 || state == 6) {
                int errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
                LogUtil.errorLog(TAG, "mUpdateProgressTask NET_DVR_GetLastError:" + errorCode);
                if (mUpgradeHandle != -1) {
                    boolean ret = mNetSDK.NET_DVR_CloseUpgradeHandle(mUpgradeHandle);
                    mUpgradeHandle = -1;
                    LogUtil.debugLog(TAG, "mUpdateProgressTask NET_DVR_CloseUpgradeHandle:" + ret);
                }

                if (state == 4) {
                    setDeviceUpgradeFail(400022);
                    mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
                } else if (state == 6) {
                    setDeviceUpgradeFail(330048);
                    mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
                } else {
                    setDeviceUpgradeFail(errorCode);
                    mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
                }
            } else {
                LogUtil.debugLog(TAG, "mUpdateProgressTask mUpgradeProcess:" + mUpgradeDeviceInfoEx.getUpgradeProgress());
                // Compared with the value stored by the previous sample, so the counter counts
                // consecutive samples with no change.
                if (progress == mUpgradeDeviceInfoEx.getUpgradeProgress()) {
                    mProgressNoChanges++;
                } else {
                    mProgressNoChanges = 0;
                }

                setUpgradeProgress(progress);

                // The 31st unchanged sample in a row ends the upgrade; with 5-second polling that
                // is about two and a half minutes without movement.
                if (mProgressNoChanges > 30) {
                    LogUtil.debugLog(TAG, "progressNoChanges:" + mProgressNoChanges);
                    mProgressNoChanges = 0;

                    int errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
                    LogUtil.errorLog(TAG, "mUpdateProgressTask NET_DVR_GetLastError:" + errorCode);
                    if (mUpgradeHandle != -1) {
                        boolean ret = mNetSDK.NET_DVR_CloseUpgradeHandle(mUpgradeHandle);
                        mUpgradeHandle = -1;
                        LogUtil.debugLog(TAG, "mUpdateProgressTask NET_DVR_CloseUpgradeHandle:" + ret);
                    }

                    setDeviceUpgradeFail(errorCode);
                    mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
                } else if (progress == 100 && state == 1) {
                    boolean flag = false;
                    int tryCount = 0;
                    while (!flag && tryCount < 3) {
                        tryCount++;
                        flag = mNetSDK.NET_DVR_RebootDVR(mUpgradeDeviceInfoEx.getLoginID());

                        LogUtil.debugLog(TAG, "mUpdateProgressTask NET_DVR_RebootDVR:" + flag);

                        if (!flag) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    try {
                        // Calls CameraMgtCtrl.getCameraInfo for the device; its exceptions are
                        // only printed and do not block the success.
                        CameraMgtCtrl.getCameraInfo(mUpgradeDeviceInfoEx.getDeviceID());
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                    } catch (ExtraException e) {
                        e.printStackTrace();
                    }

                    setDeviceUpgradeSuccess();
                    mHandler.sendEmptyMessage(DEVICE_UPGRADE_SUCCESS);
                } else {
                    // The only path that keeps the poll loop running.
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Runs when the queue is empty. For each version item it keeps the files if any device in
     * DeviceManager's download-upgrade list has the same model, ignoring case. Otherwise it
     * deletes the item's interim and main local files when they resolve inside the download
     * folder. Without upgrade data there is nothing to walk, and in both cases it ends by sending
     * DEVICE_UPGRADE_DONE.
     */
    private void deleteDownloadFiles() {
        new Thread() {
            public void run() {
                if (mHandler != null) {
                    if (mDeviceUpgradeInfo == null) {
                        mHandler.sendEmptyMessage(DEVICE_UPGRADE_DONE);
                    } else {
                        List<VersionItem> deviceVersionArray = mDeviceUpgradeInfo.getVersionItems();
                        List<DeviceInfoEx> upgradeDeviceList = DeviceManager.getInstance().getDownloadUpgradeDeviceList();
                        for (int i = 0; i < deviceVersionArray.size(); i++) {
                            boolean needDel = true;

                            VersionItem deviceVersionDto = deviceVersionArray.get(i);
                            for (int j = 0; j < upgradeDeviceList.size(); j++) {
                                DeviceInfoEx deviceInfoEx = upgradeDeviceList.get(j);
                                // Null entries on either side are skipped and cannot mark a model
                                // as still needed.
                                if (deviceInfoEx == null || deviceVersionDto == null) {
                                    continue;
                                }
                                if (deviceInfoEx.getModel().equalsIgnoreCase(deviceVersionDto.getModel())) {
                                    needDel = false;
                                    break;
                                }
                            }

                            if (needDel) {
                                String interim = deviceVersionDto.getInterimUrl();
                                if (interim != null && interim.length() > 0) {
                                    String interimFile = getLocalUpgradeFile(interim);
                                    File file = interimFile == null ? null : new File(interimFile);
                                    if (file != null && file.exists()) {
                                        boolean ret = file.delete();
                                        LogUtil.debugLog(TAG, "deleteDownloadFiles delete:" + ret);
                                    }
                                }

                                String upgrade = deviceVersionDto.getUrl();
                                if (upgrade != null && upgrade.length() > 0) {
                                    String upgradeFile = getLocalUpgradeFile(upgrade);
                                    File file = upgradeFile == null ? null : new File(upgradeFile);
                                    if (file != null && file.exists()) {
                                        boolean ret = file.delete();
                                        LogUtil.debugLog(TAG, "deleteDownloadFiles delete:" + ret);
                                    }
                                }
                            }
                        }
                        mHandler.sendEmptyMessage(DEVICE_UPGRADE_DONE);
                    }
                }
            }
        }.start();
    }

    /**
     * Marks the current device failed with status 3, progress 0 and the given code, then removes
     * it from the queue so getNextUpgradeDevice moves on.
     */
    private void setDeviceUpgradeFail(int errorCode) {
        mUpgradeDeviceInfoEx.setUpgradeProgress(0);
        mUpgradeDeviceInfoEx.setUpgradeErrorCode(errorCode);
        mUpgradeDeviceInfoEx.setUpgradeStatus(3);
        mDeviceUpgradeManager.removeUpgradeDevice(mUpgradeDeviceInfoEx);
    }

    /**
     * Records success with status 2 and the installed version, then removes the device from the
     * queue the same way a failure does.
     */
    private void setDeviceUpgradeSuccess() {
        mUpgradeDeviceInfoEx.setUpgradeProgress(0);
        // After the interim image the device runs the interim version and still needs the final one.
        boolean interim = mUpgradeDeviceInfoEx.isNeedUpgradeInterim();
        mUpgradeDeviceInfoEx.setNeedUpgrade(interim ? 1 : 0);
        mUpgradeDeviceInfoEx.setUpgradeErrorCode(0);
        mUpgradeDeviceInfoEx.setVersion(interim ? mDeviceVersionInfo.getInterimVersion() : mDeviceVersionInfo.getVersion());
        mUpgradeDeviceInfoEx.setUpgradeStatus(2);
        mDeviceUpgradeManager.removeUpgradeDevice(mUpgradeDeviceInfoEx);
    }

    /**
     * Status 5 marks the download phase; mHandler calls this with FTPContinue's progress.
     */
    private void setDownProgress(int progress) {
        mUpgradeDeviceInfoEx.setUpgradeProgress(progress);
        mUpgradeDeviceInfoEx.setUpgradeErrorCode(0);
        mUpgradeDeviceInfoEx.setUpgradeStatus(5);
    }

    /**
     * Status 0 marks the device-side upgrade phase; the stored progress is also what
     * getUpgradeProgress compares against to detect a stall.
     */
    private void setUpgradeProgress(int progress) {
        mUpgradeDeviceInfoEx.setUpgradeProgress(progress);
        mUpgradeDeviceInfoEx.setUpgradeErrorCode(0);
        mUpgradeDeviceInfoEx.setUpgradeStatus(0);
        LogUtil.infoLog(TAG, "setUpgradeProgress: " + progress);
    }

    /**
     * Created with the no-argument Handler constructor, it runs on the thread that created the
     * service, which for an Android service is the main thread; step changes run here one at a
     * time while the long work stays on worker threads.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debugLog(TAG, "handleMessage:" + msg.what);
            switch (msg.what) {
                case FTPContinue.DOWN_UPDATE:
                    // arg1 carries FTPContinue's download progress.
                    setDownProgress(msg.arg1);
                    break;
                case FTPContinue.DOWN_OVER:
                case FTPContinue.DOWN_FINISHED:
                    // after the interim file, fetch the main file; otherwise verify the downloaded files
                    if (mIsDownloadInterim) {
                        downloadFile();
                    } else {
                        checkUpgradeLocalFiles();
                    }
                    break;
                // Download failures: codes 400012 and 400014 in arg1 are kept as given, a
                // file-create error maps to 400007 and any other failure to 400006.
                case FTPContinue.DOWN_BREAK:
                case FTPContinue.DOWN_FILE_NOEXIST:
                case FTPContinue.DOWN_FILE_EMPTY:
                case FTPContinue.DOWN_FILE_CREATE_ERROR:
                case FTPContinue.DOWN_INTERNET_ERROR:
                case FTPContinue.DOWN_FAIL:
                    // download update fail
                    if (msg.arg1 == 400012 || msg.arg1 == 400014) {
                        setDeviceUpgradeFail(msg.arg1);
                    } else if (msg.what == FTPContinue.DOWN_FILE_CREATE_ERROR) {
                        setDeviceUpgradeFail(400007);
                    } else {
                        setDeviceUpgradeFail(400006);
                    }
                    mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
                    break;
                case UPGRADE_FILE_CHECKED:
                    upgradeDevice();
                    break;
                // Each result is reported, then startUpgradeDevice takes the new queue head; the
                // device was already removed from the queue by setDeviceUpgradeFail or
                // setDeviceUpgradeSuccess.
                case DEVICE_UPGRADE_FAIL:
                    reportUpgradeOperationInfo(mUpgradeDeviceInfoEx, 3);
                    startUpgradeDevice();
                    break;
                case DEVICE_UPGRADE_SUCCESS:
                    reportUpgradeOperationInfo(mUpgradeDeviceInfoEx, 2);
                    startUpgradeDevice();
                    break;
                // Reported with 4, which keeps download failures apart from the 3 used for an
                // upgrade failure.
                case UPGRADE_DOWNLOAD_FAIL:
                    reportUpgradeOperationInfo(mUpgradeDeviceInfoEx, 4);
                    startUpgradeDevice();
                    break;
                // Sent by deleteDownloadFiles; a device queued during cleanup still gets upgraded,
                // otherwise the run ends.
                case DEVICE_UPGRADE_DONE:
                    mUpgradeDeviceInfoEx = getNextUpgradeDevice();
                    if (mUpgradeDeviceInfoEx == null) {
                        stopDeviceUpgrade();
                    } else {
                        startUpgradeDevice();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports on a worker thread, then logs the device out; every call in this class passes 2, 3
     * or 4, so each report is followed by a logout. The device is passed in rather than read from
     * the field because the handler replaces mUpgradeDeviceInfoEx right after this call.
     */
    private void reportUpgradeOperationInfo(final DeviceInfoEx deviceInfoEx, final int success) {
        new Thread() {
            public void run() {
                mDeviceUpgradeManager.reportUpgradeOperationInfo(deviceInfoEx, success);

                if (success == 4
                        || success == 3
                        || success == 2) {
                    deviceInfoEx.logout();
                }
            }
        }.start();
    }

    /**
     * Returns the first online device at the head of the manager's queue, removing any offline
     * device found there on the way, and returns null when the queue runs empty; calling it twice
     * without changes returns the same device, since online devices are not removed.
     */
    public DeviceInfoEx getNextUpgradeDevice() {
        DeviceInfoEx deviceInfoEx = mDeviceUpgradeManager.getUpgradeDevice(0);
        while (deviceInfoEx != null) {
            if (deviceInfoEx.isOnline()) {
                return deviceInfoEx;
            } else {
                mDeviceUpgradeManager.removeUpgradeDevice(deviceInfoEx);
            }

            deviceInfoEx = mDeviceUpgradeManager.getUpgradeDevice(0);
        }

        return null;
    }
}
