/*
 * Loads the device and camera lists from the cloud page by page, ten devices per request, first
 * the "my" list and then the "share" list, and stores them in CameraManager and DeviceManager. A
 * public call fetches the first page on the caller's thread, and each stored page triggers the
 * next one, either on the same thread or on a long pool thread. When the my list returns an empty
 * page, the chain moves on to the share list. Multi-channel devices from the my list are queued in
 * mExecuteDeviceList, and a single worker thread fetches their channel lists one at a time.
 * mPageStatus, guarded by mStatusLock, lets a new request stop a running chain: stopStartPage
 * switches START to STOP and waits until the chain reaches a checkpoint and sets EXIT. Completion
 * is announced on the default EventBus.
 */
package com.videogo.cameralist;

import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.eventbus.CameraDoneEvent;
import com.videogo.eventbus.DeviceDoneEvent;
import com.videogo.eventbus.MultiCameraDoneEvent;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CameraListHelper {

    private static final String TAG                   = "CameraListHelper";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CameraListHelper mCameraListHelper = null;

    private VideoGoNetSDK mVideoGoNetSDK              = null;
    private CameraManager mCameraManager              = null;
    private DeviceManager mDeviceManager              = null;

    /**
     * Starts at EXIT. It is START while a paging chain may run and STOP once stopStartPage asks it
     * to end; the chain then sets EXIT at its next checkpoint.
     */
    private int mPageStatus                           = PAGE_STATUS_EXIT;
    private static final int PAGE_STATUS_EXIT         = 0;
    private static final int PAGE_STATUS_START        = 1;
    private static final int PAGE_STATUS_STOP         = 10;

    /**
     * Index of the next my page to request, which also counts stored pages: 0 means no page of the
     * current run is stored yet, and 1 means only the first page is.
     */
    private int mMyPageStart                          = 0;
    /**
     * Set when a my page comes back empty.
     */
    private boolean mMyPageDone                       = false;

    /**
     * Same pair of page counter and done flag, but for the share list.
     */
    private int mSharePageStart                       = 0;
    private boolean mSharePageDone                    = false;

    // 如果存在去获取单设备
    private Thread mExecuteDeviceThread               = null;
    /**
     * FIFO queue of device IDs waiting for a channel-list fetch. It is guarded by synchronizing on
     * the list itself, and an entry is removed only after its fetch has been attempted.
     */
    private List<String> mExecuteDeviceList           = null;

    /**
     * Monitor for mPageStatus: stopStartPage waits on it and setPageStatus notifies it.
     */
    private Object mStatusLock                        = new Object();

    private CameraListHelper() {
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mCameraManager = CameraManager.getInstance();
        mDeviceManager = DeviceManager.getInstance();
        mExecuteDeviceList = new ArrayList<String>();
    }

    public static CameraListHelper getInstance() {
        if (mCameraListHelper == null)
            mCameraListHelper = new CameraListHelper();
        return mCameraListHelper;
    }

    /**
     * Every status change goes through here so that a waiter in stopStartPage wakes up; the woken
     * thread rechecks the status in its loop.
     */
    private void setPageStatus(int pageStatus) {
        LogUtil.debugLog(TAG, "setPageStatus pageStatus:" + mPageStatus + " to " + pageStatus);
        synchronized (mStatusLock) {
            mPageStatus = pageStatus;
            mStatusLock.notify();
        }
    }

    /**
     * 停止分页列表
     */
    public synchronized void stopStartPage() {
        // Blocks until the status is EXIT. A running chain is switched to STOP, and
        // getMyCameraList or getShareCameraList sets EXIT at its next check. If the status is
        // already EXIT, this returns at once.
        synchronized (mStatusLock) {
            while (mPageStatus != PAGE_STATUS_EXIT) {
                if (mPageStatus == PAGE_STATUS_START) {
                    mPageStatus = PAGE_STATUS_STOP;
                }
                if (!mMyPageDone) {
                    LogUtil.debugLog(TAG, "stopStartPage wait stop, myPgeSize:" + mMyPageStart);
                } else if (!mSharePageDone) {
                    LogUtil.debugLog(TAG, "stopStartPage wait stop, sharePgeSize:" + mSharePageStart);
                }
                // An interrupt is only logged and the loop waits again, so it does not end the
                // wait.
                try {
                    mStatusLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @throws VideoGoNetSDKException
     */
    public void getAllCameraList() throws VideoGoNetSDKException {
        // Defaults to refresh, which reloads even when devices are cached.
        getAllCameraList(true);
    }

    /**
     * Restarts both lists from page 0 and fetches the first my page on the caller's thread, so
     * that page's network error reaches the caller. Without refresh, it acts only when no device
     * is cached.
     */
    public synchronized void getAllCameraList(boolean refresh) throws VideoGoNetSDKException {
        if (refresh || mDeviceManager.getDeviceList().size() <= 0) {
            LogUtil.debugLog(TAG, "getAllCameraList: my " + mMyPageStart + ", share " + mSharePageStart);
            stopStartPage();
            // 没有缓存，获取云端资源
            boolean myPageDone = mMyPageDone;
            int myPageStart = mMyPageStart;
            mMyPageDone = false;
            mMyPageStart = 0;

            boolean sharePageDone = mSharePageDone;
            int sharePageStart = mSharePageStart;
            mSharePageDone = false;
            mSharePageStart = 0;
            setPageStatus(PAGE_STATUS_START);
            try {
                getMyCameraList();
            } catch (VideoGoNetSDKException e) {
                // A non-zero counter means pages of the new run were already stored, so the old
                // progress no longer matches the device list and is not restored.
                if (mMyPageStart == 0) {
                    mMyPageDone = myPageDone;
                    mMyPageStart = myPageStart;
                    mSharePageDone = sharePageDone;
                    mSharePageStart = sharePageStart;
                }
                // EXIT releases any later stopStartPage call.
                setPageStatus(PAGE_STATUS_EXIT);
                throw e;
            }
        }
    }

    /**
     * 等待执行的设备列表结束
     */
    private void waitMultiCameraDone() {
        // Reached only after both device lists are done, so false here means channel fetches are
        // still queued. It polls every 200 ms until the queue size differs from the snapshot,
        // which returns after the worker finishes one device, not the whole queue.
        if (!isGetAllCameraListDone()) {
            int size = mExecuteDeviceList.size();
            while (size == mExecuteDeviceList.size()) {
                LogUtil.debugLog(TAG, "waitMultiCameraDone wait camera done");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 请求更多的设备
     * @throws VideoGoNetSDKException
     */
    public synchronized void getMoreCameraList() throws VideoGoNetSDKException {
        LogUtil.debugLog(TAG, "getMoreCameraList: my " + mMyPageStart + ", share " + mSharePageStart);
        // Once both lists are complete, asking for more means waiting for one more multi-channel
        // device. Otherwise any running chain is stopped and resumed from the saved counters, my
        // list first; a page fetched but discarded at a STOP check was not counted, so it is
        // requested again.
        if (isGetAllDeviceListDone()) {
            waitMultiCameraDone();
        } else {
            stopStartPage();
            if (!mMyPageDone) {
                setPageStatus(PAGE_STATUS_START);
                try {
                    getMyCameraList();
                } catch (VideoGoNetSDKException e) {
                    setPageStatus(PAGE_STATUS_EXIT);
                    throw e;
                }
            } else if (!mSharePageDone) {
                setPageStatus(PAGE_STATUS_START);
                try {
                    getShareCameraList();
                } catch (VideoGoNetSDKException e) {
                    setPageStatus(PAGE_STATUS_EXIT);
                    throw e;
                }
            }
        }
    }

    /**
     * 处理返回的列表数据
     * @param deviceList
     * @return
     */
    private List<DeviceInfoEx> handleDeviceList(List<DeviceInfoEx> deviceList) {
        // Page 0 of a run moves the current devices to the old list and empties the current one.
        // Old entries that reappear in later pages are reused, and entries never matched are
        // dropped in handleMyPageDone.
        if (mMyPageStart == 0) {
            mDeviceManager.setOldDeviceList(mDeviceManager.getDeviceList());
            mDeviceManager.clearDeviceList();
        }

        // 处理请求的数据，与之前的数据对比，如果相同替换，不同增加
        List<DeviceInfoEx> oldDeviceList = mDeviceManager.getOldDeviceList();
        if (oldDeviceList != null && oldDeviceList.size() > 0) {
            List<DeviceInfoEx> newDeviceList = new ArrayList<DeviceInfoEx>();
            for (DeviceInfoEx deviceInfoEx : deviceList) {
                DeviceInfoEx oldDeviceInfoEx = mDeviceManager.getOldDeviceInfoExById(
                        deviceInfoEx.getDeviceID());
                if (oldDeviceInfoEx != null) {
                    // Single-channel devices lose their cameras here because this page's
                    // cameraList is added again right afterwards; multi-channel devices keep
                    // theirs at this step.
                    if (oldDeviceInfoEx.getSupportChannelNum() <= 1) {
                        oldDeviceInfoEx.clearCameraList();
                        mCameraManager.deleteCameraByDeviceId(oldDeviceInfoEx.getDeviceID());
                    }
                    // The existing object is updated in place and kept, and removing it from the
                    // old list marks it as still present.
                    oldDeviceInfoEx.copy(deviceInfoEx);
                    oldDeviceList.remove(oldDeviceInfoEx);
                } else {
                    oldDeviceInfoEx = deviceInfoEx;
                }
                newDeviceList.add(oldDeviceInfoEx);
            }
            deviceList = newDeviceList;
        }

        return deviceList;
    }

    /**
     * 根据结果处理下一页
     * @param deviceList
     * @throws VideoGoNetSDKException
     */
    private void handleMyPageNext(final List<DeviceInfoEx> deviceList) throws VideoGoNetSDKException {
        // A counter of 1 means the first page was just stored; if it held fewer than 10 devices,
        // the next request runs on the current thread. For example, 7 devices on page 0 lead to an
        // immediate request for page 1, and an empty reply completes the my list before
        // getAllCameraList returns. Other pages continue on a long pool thread, where an error
        // only ends the chain with EXIT.
        if (mMyPageStart == 1 && deviceList.size() < 10) {
            try {
                getMyCameraList();
            } catch (VideoGoNetSDKException e) {
                setPageStatus(PAGE_STATUS_EXIT);
                throw e;
            }
        } else {
            ThreadManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        getMyCameraList();
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                        setPageStatus(PAGE_STATUS_EXIT);
                    }
                }
            });
        }
    }

    /**
     * 自己的设备分页处理完毕
     */
    private void handleMyPageDone() {
        // 清除P2P预览的设备
        mDeviceManager.clearP2PPreRealPlay(mDeviceManager.getOldDeviceList());

        // 登出所有旧设备
        mDeviceManager.logoutAllOldDevice(mDeviceManager.getOldDeviceList());

        // 清除未出现的老设备
        mDeviceManager.clearOldDeviceList();
        // Reached after an empty my page. By now the old list holds only devices absent from every
        // page, and the calls above shut them down and drop them.
        mMyPageDone = true;
        LogUtil.debugLog(TAG, "分页获取设备完成");

        AlarmLogInfoManager.getInstance().updateNotifierDsiplayAlarmInfoList(LocalInfo.getInstance().getContext());

        // The share list starts on this same thread; its failure is not thrown but ends the chain
        // with EXIT.
        try {
            // 我的设备已经请求完毕，直接请求分享的设备
            getShareCameraList();
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            setPageStatus(PAGE_STATUS_EXIT);
        }
    }

    /**
     * 分页获取自己的设备列表
     * @throws VideoGoNetSDKException
     */
    private void getMyCameraList() throws VideoGoNetSDKException {
        // Checks for STOP at three points: before the request, after it, and after the page is
        // stored and counted. At each check it sets EXIT to wake stopStartPage and returns,
        // leaving mMyPageStart at the page to fetch next.
        LogUtil.debugLog(TAG, "getMyCameraList:" + mMyPageStart);
        if (mPageStatus == PAGE_STATUS_STOP) {
            setPageStatus(PAGE_STATUS_EXIT);
            LogUtil.debugLog(TAG, "getMyCameraList restart1:" + mMyPageStart);
            return;
        }

        List<CameraInfoEx> cameraList = new ArrayList<CameraInfoEx>();
        List<DeviceInfoEx> deviceList = new ArrayList<DeviceInfoEx>();
        // Requests page mMyPageStart with a page size of 10; the results are filled into the two
        // lists passed in.
        mVideoGoNetSDK.getMyCameraList("S1", mMyPageStart, 10,
                cameraList, deviceList);
        CameraListCtrl.setDeviceCameraList(cameraList, deviceList);

        // A page fetched when STOP is found here is discarded without being counted.
        if (mPageStatus == PAGE_STATUS_STOP) {
            setPageStatus(PAGE_STATUS_EXIT);
            LogUtil.debugLog(TAG, "getMyCameraList restart2:" + mMyPageStart);
            return;
        }

        // 处理设备数据
        deviceList = handleDeviceList(deviceList);

        // 保存设备对应相机列表
        mCameraManager.addAddedCameraList(cameraList, false);
        mDeviceManager.addDeviceList(deviceList, false);

        // 获取多相机列表
        submitGetMultiCameraInfoList(deviceList);

        // The counter advances only after the page is stored, so an interrupted page is fetched
        // again on resume.
        mMyPageStart++;
        LogUtil.debugLog(TAG, "getMyCameraList get:" + mMyPageStart);
        if (mPageStatus == PAGE_STATUS_STOP) {
            setPageStatus(PAGE_STATUS_EXIT);
            LogUtil.debugLog(TAG, "getMyCameraList restart3:" + mMyPageStart);
        } else {
            // Only an empty page ends the list; any other size, even below 10, leads to another
            // request.
            if (deviceList.size() == 0) {
                // 获取设备为空
                handleMyPageDone();
            } else {
                handleMyPageNext(deviceList);
            }
        }
    }

    /**
     * 根据结果处理下一页
     * @param deviceList
     * @throws VideoGoNetSDKException
     */
    private void handleSharePageNext(final List<DeviceInfoEx> deviceList) throws VideoGoNetSDKException {
        // Same rule as handleMyPageNext: a short first share page is followed by a request on the
        // current thread, and any other page by one on a long pool thread.
        if (mSharePageStart == 1 && deviceList.size() < 10) {
            try {
                getShareCameraList();
            } catch (VideoGoNetSDKException e) {
                setPageStatus(PAGE_STATUS_EXIT);
                throw e;
            }
        } else {
            ThreadManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        getShareCameraList();
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                        setPageStatus(PAGE_STATUS_EXIT);
                    }
                }
            });
        }
    }

    /**
     * 分享的设备分页处理完毕
     */
    private void handleSharePageDone() {
        // Finishing the share list completes both device lists, so the chain ends here with EXIT
        // and DeviceDoneEvent. CameraDoneEvent is posted now only if no channel fetch is queued;
        // otherwise the worker posts it once the queue drains.
        mSharePageDone = true;
        setPageStatus(PAGE_STATUS_EXIT);
        LogUtil.debugLog(TAG, "分页获取分享设备完成");
        EventBus.getDefault().post(new DeviceDoneEvent(0));
        if (isGetAllCameraListDone()) {
            EventBus.getDefault().post(new CameraDoneEvent(0));
        }
    }

    /**
     * 分页获取分享设备列表
     * @throws VideoGoNetSDKException
     */
    private void getShareCameraList() throws VideoGoNetSDKException {
        // Uses the same three STOP checks and counter rule as getMyCameraList, but it does not
        // merge with old devices or queue multi-channel devices, and it stores cameras with the
        // flag true.
        LogUtil.debugLog(TAG, "getShareCameraList:" + mSharePageStart);
        if (mPageStatus == PAGE_STATUS_STOP) {
            setPageStatus(PAGE_STATUS_EXIT);
            LogUtil.debugLog(TAG, "getShareCameraList restart1:" + mSharePageStart);
            return;
        }

        List<CameraInfoEx> cameraList = new ArrayList<CameraInfoEx>();
        List<DeviceInfoEx> deviceList = new ArrayList<DeviceInfoEx>();
        mVideoGoNetSDK.getShareCameraList(mSharePageStart, 10,
                cameraList, deviceList);
        CameraListCtrl.setDeviceCameraList(cameraList, deviceList);


        if (mPageStatus == PAGE_STATUS_STOP) {
            setPageStatus(PAGE_STATUS_EXIT);
            LogUtil.debugLog(TAG, "getShareCameraList restart2:" + mSharePageStart);
            return;
        }

        // 保存设备对应相机列表
        mCameraManager.addAddedCameraList(cameraList, true);
        mDeviceManager.addDeviceList(deviceList, false);

        mSharePageStart++;
        LogUtil.debugLog(TAG, "getShareCameraList get:" + mSharePageStart);
        if (mPageStatus == PAGE_STATUS_STOP) {
            setPageStatus(PAGE_STATUS_EXIT);
            LogUtil.debugLog(TAG, "getShareCameraList restart3:" + mSharePageStart);
        } else {
            // An empty page ends the share list.
            if (deviceList.size() == 0) {
                // 获取设备为空
                handleSharePageDone();
            } else {
                handleSharePageNext(deviceList);
            }
        }
    }

    /**
     * Linear, case-insensitive ID match; callers hold the list lock.
     */
    private boolean isExecuteDevice(DeviceInfoEx deviceInfo) {
        for (String deviceID : mExecuteDeviceList) {
            if (deviceID.equalsIgnoreCase(deviceInfo.getDeviceID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加入多通道设备列表
     * @param deviceList
     */
    private void submitGetMultiCameraInfoList(List<DeviceInfoEx> deviceList) {
        // Only devices with more than one channel are queued, and each only once, since an ID
        // already waiting is skipped. Each queued device is flagged through setLoadCamerasStatus
        // and setLoadingDetector before it is added.
        for (DeviceInfoEx deviceInfo : deviceList) {
            if (deviceInfo != null && deviceInfo.getSupportChannelNum() > 1) {
                synchronized (mExecuteDeviceList) {
                    if (!isExecuteDevice(deviceInfo)) {
                        // 设置状态正在获取通道
                        deviceInfo.setLoadCamerasStatus(true, 0);
                        deviceInfo.setLoadingDetector(true);
                        mExecuteDeviceList.add(deviceInfo.getDeviceID());
                        LogUtil.debugLog(TAG, "submitGetMultiCameraInfoList submit deviceID:" + deviceInfo.getDeviceID() + ", size:" + mExecuteDeviceList.size());
                    }
                }
            }
        }
        // runExecuteDevice ignores this call if a worker already exists or the status is not
        // START.
        if (mExecuteDeviceList.size() > 0) {
            runExecuteDevice();
        }
    }

    /**
     * 执行多通道设备
     */
    private void runExecuteDevice() {
        // At most one worker runs at a time: the field is non-null while it runs, and the worker
        // clears the field itself when it finishes.
        if (mExecuteDeviceThread == null && mPageStatus == PAGE_STATUS_START) {
            mExecuteDeviceThread = new Thread() {
                @Override
                public void run() {
                    // The loop ends when the queue is empty or when clearExecuteDevice nulls the
                    // field; the check happens once per device, so a fetch in progress completes
                    // first.
                    while (mExecuteDeviceThread != null) {
                        // The list lock is held through the network fetch, so
                        // submitGetMultiCameraInfoList and clearExecuteDevice wait until the
                        // current device is done.
                        synchronized (mExecuteDeviceList) {
                            if (mExecuteDeviceList.size() == 0) {
                                break;
                            }
                            String deviceId = mExecuteDeviceList.get(0);
                            DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
                            // A device no longer in DeviceManager is dropped with no fetch and no
                            // event.
                            if (deviceInfo == null) {
                                mExecuteDeviceList.remove(0);
                                continue;
                            }
                            try {
                                CameraListCtrl.getMultiCameraInfoList(deviceInfo);
                            } catch (VideoGoNetSDKException e) {
                                e.printStackTrace();
                            }
                            mExecuteDeviceList.remove(0);
                            EventBus.getDefault().post(new MultiCameraDoneEvent(deviceId));
                            LogUtil.debugLog(TAG, "updateCameraAndDeviceList getMultiCameraInfoList:" + deviceId);
                        }
                    }
                    // Posted here only if both device lists are also done; otherwise
                    // handleSharePageDone posts it later.
                    if (isGetAllCameraListDone()) {
                        EventBus.getDefault().post(new CameraDoneEvent(0));
                    }
                    mExecuteDeviceThread = null;
                }
            };
            mExecuteDeviceThread.start();
        }
    }

    /**
     * 清空执行设备
     */
    private void clearExecuteDevice() {
        // Nulling the field makes a running worker leave its loop after its current device. The
        // remaining queued devices get finished flags with code 400031 instead of a fetch.
        mExecuteDeviceThread = null;
        LogUtil.debugLog(TAG, "clearExecuteDevice size:" + mExecuteDeviceList.size());
        synchronized (mExecuteDeviceList) {
            for (String deviceId : mExecuteDeviceList) {
                DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
                if (deviceInfo != null) {
                    // 完成状态
                    deviceInfo.setLoadCamerasStatus(false, 400031);
                    deviceInfo.setLoadingDetector(false);
                    deviceInfo.setLoadDetectorsErrorCode(400031);
                }
            }
            mExecuteDeviceList.clear();
        }
    }

    /**
     * Stops any chain, empties the channel queue and resets both lists to page 0 without touching
     * stored devices, so the next getMoreCameraList starts again from the first my page.
     */
    public synchronized void clearCacheData() {
        stopStartPage();
        clearExecuteDevice();

        mMyPageDone = false;
        mMyPageStart = 0;

        mSharePageDone = false;
        mSharePageStart = 0;

        setPageStatus(PAGE_STATUS_EXIT);
        LogUtil.debugLog(TAG, "clearCacheData");
    }

    /**
     * 获取所有设备列表完成
     * @return
     */
    private boolean isGetAllDeviceListDone() {
        return mMyPageDone && mSharePageDone;
    }

    /**
     * 获取所有相机列表完成
     * @return
     */
    private boolean isGetAllCameraListDone() {
        // Camera lists count as done only when both device lists are done and no multi-channel
        // device is still queued.
        return mMyPageDone && mSharePageDone && (mExecuteDeviceList.size() == 0);
    }
}
