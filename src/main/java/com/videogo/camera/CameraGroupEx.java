/*
 * Loads a camera group's devices from the server in pages of 10 and keeps the device and camera
 * managers in step with what each page returns. getGroupCameraList fetches a page, reuses the
 * objects of devices that were already known, registers the result and queues devices that need
 * extra lookups for one background worker. It then continues with the next page, either on the
 * same thread or on a pool thread, until an empty page ends paging in handlePageDone. pageStatus,
 * guarded by mStatusLock, lets waitCameraGroupStop request a stop: the loader sees STOP at its
 * next check, sets EXIT, and that wakes the waiter.
 */
package com.videogo.camera;

import android.util.SparseArray;

import com.videogo.cameralist.CameraGroupListHelper;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.RelatedDeviceInfoCtrl;
import com.videogo.eventbus.CameraGroupCameraDoneEvent;
import com.videogo.eventbus.CameraGroupDeviceDoneEvent;
import com.videogo.eventbus.CameraGroupDevicePageEvent;
import com.videogo.eventbus.MultiCameraDoneEvent;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.CameraGroup;
import com.videogo.restful.bean.resp.CameraGroupDefenceMode;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组类扩展
 * 
 */
public class CameraGroupEx extends CameraGroup {
    private static final String TAG = "CameraGroupEx";

    public static final int DEFAULT_GROUP_ID = -1;

    /**
     * EXIT means idle and START means loading may go on; runExecuteDevice starts a worker only
     * while START. STOP is set by waitCameraGroupStop, and getGroupCameraList turns it into EXIT
     * at its next check.
     */
    public static int PAGE_STATUS_EXIT = 0;
    public static int PAGE_STATUS_START = 1;
    public static int PAGE_STATUS_STOP = 2;

    // 默认分组ID
    public static int GROUP_DEFENT_ID = -1;
    // 分组未初化值
    public static int GROUP_NO_INIT = -2;

    /**
     * Written under mStatusLock by setPageStatus and waitCameraGroupStop, but read without the
     * lock by the loader and by runExecuteDevice.
     */
    private int pageStatus = PAGE_STATUS_EXIT;
    /**
     * Zero-based index of the next page to request; page 0 also makes handleDeviceList take a
     * fresh snapshot of the group's old devices.
     */
    private int pageStart = 0;

    // 是否所有分页都执行完
    private boolean isPageDone = false;
    /**
     * Non-null while a worker runs; setting it to null, as clearExecuteDevice does, makes the
     * worker's loop end after its current device.
     */
    private Thread mExecuteDeviceThread = null;
    // 需要异步获取摄像头列表的设备ID
    private List<String> mExecuteDeviceList = null;

    private VideoGoNetSDK mVideoGoNetSDK = null;
    private CameraManager mCameraManager = null;
    private DeviceManager mDeviceManager = null;

    private CameraGroupDefenceMode defenceMode = null;
    private boolean isLoadingDefenceMode = false;
    private int loadingDefenceModeErrorCode = 0;
    // 是否是刷新
    private boolean isRefresh = false;
    // 是否正在切换防区模式
    private boolean isSwitchingDefenceMode = false;

    // 旧的设备列表
    private List<DeviceInfoEx> mOldDeviceList = null;
    // 每页最后一个设备ID
    private SparseArray<String> mPageLastDeviceIds = null;

    // 获取摄像头和刷新获取摄像头列表锁
    private Object mStatusLock = new Object();

    public CameraGroupEx() {
        init();
    }

    public CameraGroupEx(CameraGroup group) {
        super.copy(group);
        init();
    }

    /**
     * Shared by both constructors, so a group copied from a server bean gets the same managers and
     * empty queues as a new one.
     */
    private void init() {
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mCameraManager = CameraManager.getInstance();
        mDeviceManager = DeviceManager.getInstance();
        mExecuteDeviceList = new ArrayList<String>();
        mPageLastDeviceIds = new SparseArray<String>();
    }

    public int getPageStatus() {
        return pageStatus;
    }

    /**
     * notify wakes one thread blocked in waitCameraGroupStop, which then re-checks pageStatus in
     * its loop.
     */
    public void setPageStatus(int pageStatus) {
        LogUtil.debugLog(TAG, getId() + " setPageStatus pageStatus:" + this.pageStatus
                         + " to " + pageStatus);
        synchronized (mStatusLock) {
            this.pageStatus = pageStatus;
            mStatusLock.notify();
        }
    }

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public boolean isPageDone() {
        return isPageDone;
    }

    public void setPageDone(boolean isPageDone) {
        this.isPageDone = isPageDone;
    }

    public CameraGroupDefenceMode getDefenceMode() {
        return defenceMode;
    }

    public void setDefenceMode(CameraGroupDefenceMode defenceMode) {
        this.defenceMode = defenceMode;
    }

    public boolean isLoadingDefenceMode() {
        return isLoadingDefenceMode;
    }

    public void setLoadingDefenceMode(boolean isLoadingDefenceMode) {
        this.isLoadingDefenceMode = isLoadingDefenceMode;
    }

    public int getLoadingDefenceModeErrorCode() {
        return loadingDefenceModeErrorCode;
    }

    public void setLoadingDefenceModeErrorCode(int loadingDefenceModeErrorCode) {
        this.loadingDefenceModeErrorCode = loadingDefenceModeErrorCode;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isSwitchingDefenceMode() {
        return isSwitchingDefenceMode;
    }

    public void setSwitchingDefenceMode(boolean isSwitchingDefenceMode) {
        this.isSwitchingDefenceMode = isSwitchingDefenceMode;
    }

    public String getPageLastDeviceId(int page) {
        return mPageLastDeviceIds.get(page);
    }

    /**
     * Removing first means a null ID clears the page's entry instead of storing null.
     */
    public void setPageLastDeviceId(int page, String deviceID) {
        mPageLastDeviceIds.remove(page);
        if (deviceID != null) {
            mPageLastDeviceIds.put(page, deviceID);
        }
    }

    /**
     * Checked both by handlePageDone and by the worker when its queue drains, so the camera-done
     * event can come from whichever of the two finishes last.
     */
    public boolean isCameraDone() {
        return isPageDone() && getExecuteDeviceSize() == 0;
    }

    public int getExecuteDeviceSize() {
        return mExecuteDeviceList.size();
    }

    /**
     * Linear, case-insensitive scan; callers hold the mExecuteDeviceList lock.
     */
    private boolean isExecuteDevice(DeviceInfoEx deviceInfo) {
        boolean isFind = false;
        for (String deviceID : mExecuteDeviceList) {
            if (deviceID.equalsIgnoreCase(deviceInfo.getDeviceID())) {
                isFind = true;
                break;
            }
        }

        return isFind;
    }

    // 提交设备到异步摄像头列表
    private void submitGetMultiCameraInfoList(List<DeviceInfoEx> deviceList) {
        // Only devices with more than one channel, related storage support or detector support are
        // queued; a device already in the queue is skipped, so resubmitting a page adds no
        // duplicates. Its loading flags are set before it is queued.
        for (DeviceInfoEx deviceInfo : deviceList) {
            if (deviceInfo != null
                    && (deviceInfo.getSupportChannelNum() > 1
                            || deviceInfo.getSupportRelatedStorage() == 1
                            || deviceInfo.getSupportAddDelDetector() == 1)) {
                synchronized (mExecuteDeviceList) {
                    if (!isExecuteDevice(deviceInfo)) {
                        deviceInfo.setLoadCamerasStatus(getId(), true, 0);
                        deviceInfo.setLoadingDetector(true);
                        mExecuteDeviceList.add(deviceInfo.getDeviceID());
                        LogUtil.debugLog(TAG, getId() + " submitGetMultiCameraInfoList submit deviceID:"
                                                 + deviceInfo.getDeviceID()
                                                 + ", size:" + getExecuteDeviceSize());
                    }
                }
            }
        }

        // The size check is made outside the lock; runExecuteDevice decides whether a worker
        // actually starts.
        if (getExecuteDeviceSize() > 0) {
            runExecuteDevice();
        }
    }

    // 执行异步摄像头列表
    private synchronized void runExecuteDevice() {
        // Synchronized on this group, so at most one worker is started at a time. Devices queued
        // while status is not START stay queued until a later submit or a finishing worker calls
        // this again.
        if (mExecuteDeviceThread == null && pageStatus == PAGE_STATUS_START) {
            mExecuteDeviceThread = new Thread() {
                @Override
                public void run() {
                    String deviceID = null;
                    DeviceInfoEx deviceInfo = null;
                    int groupID = CameraGroupEx.this.getId();
                    while (mExecuteDeviceThread != null) {
                        // Each device, including its network calls, is handled while holding the
                        // list lock, so submits and clearExecuteDevice block until the current
                        // device is finished.
                        synchronized (mExecuteDeviceList) {
                            if (getExecuteDeviceSize() == 0) {
                                break;
                            }

                            // The queue is first-in first-out, and the head stays in the list
                            // until it has been handled, so isExecuteDevice keeps seeing it and it
                            // cannot be queued a second time meanwhile.
                            deviceID = mExecuteDeviceList.get(0);
                            deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(deviceID);
                            if (deviceInfo == null) {
                                mExecuteDeviceList.remove(0);
                                // 如果根据设备ID获取不到设备，则继续进行获取
                                continue;
                            }

                            // A failed lookup is only printed; the device still counts as done and
                            // its MultiCameraDoneEvent is still posted.
                            if (deviceInfo.getSupportChannelNum() > 1) {
                                try {
                                    CameraListCtrl.getMultiCameraInfoList(deviceInfo, groupID);
                                } catch (VideoGoNetSDKException e1) {
                                    e1.printStackTrace();
                                }
                            }

                            // Related storage is queried only when the device already has cameras
                            // in this group after the channel lookup.
                            List<CameraInfoEx> cams = deviceInfo.getCameraListByGroupId(groupID);
                            if (cams != null
                                    && cams.size() > 0
                                    && deviceInfo.getSupportRelatedStorage() == 1) {
                                try {
                                    RelatedDeviceInfoCtrl.findRelatedDevices(deviceInfo.getDeviceID());
                                } catch (VideoGoNetSDKException e1) {
                                    e1.printStackTrace();
                                }
                            }

                            if (deviceInfo.getSupportAddDelDetector() == 1) {
                                try {
                                    RelatedDeviceInfoCtrl.findRelatedDetectors(deviceInfo.getDeviceID());
                                } catch (VideoGoNetSDKException e1) {
                                    e1.printStackTrace();
                                }
                            }

                            mExecuteDeviceList.remove(0);
                            EventBus.getDefault().post(
                                    new MultiCameraDoneEvent(groupID, deviceInfo.getDeviceID()));
                            LogUtil.debugLog(TAG, groupID + " runExecuteDevice getMultiCameraInfoList:"
                                                     + deviceInfo.getDeviceID());
                        }
                    }

                    if (isCameraDone()) {
                        EventBus.getDefault().post(new CameraGroupCameraDoneEvent(groupID));
                    }

                    mExecuteDeviceThread = null;
                    // A submit between the empty check above and this line saw this worker still
                    // set and started none, so the devices it queued get a new worker here.
                    if (getExecuteDeviceSize() > 0) {
                        // The new worker starts only if pageStatus is still START; otherwise the
                        // queued devices wait.
                        runExecuteDevice();
                    }
                }
            };
            mExecuteDeviceThread.start();
        }
    }

    /**
     * Nulls the worker field before taking the lock, so a running worker stops after its current
     * device. Every device still queued is then marked as failed with error code 400031 and the
     * queue is emptied.
     */
    private void clearExecuteDevice() {
        mExecuteDeviceThread = null;
        LogUtil.debugLog(TAG, getId() + " clearExecuteDevice size:" + getExecuteDeviceSize());
        synchronized (mExecuteDeviceList) {
            DeviceInfoEx device = null;
            for (String deviceID : mExecuteDeviceList) {
                device = DeviceManager.getInstance().getDeviceInfoExById(deviceID);
                if (device != null) {
                    // 400031: 获取被中断
                    device.setLoadCamerasStatus(getId(), false, 400031);
                    device.setLoadingDetector(false);
                    device.setLoadDetectorsErrorCode(400031);
                }
            }
            mExecuteDeviceList.clear();
        }
    }

    /**
     * Returns paging to page 0 and sets EXIT, which also releases a thread in waitCameraGroupStop;
     * the old device list and the per-page last IDs are left as they are.
     */
    public void clearCacheData() {
        clearExecuteDevice();
        isPageDone = false;
        pageStart = 0;
        setPageStatus(PAGE_STATUS_EXIT);
        isRefresh = false;

        LogUtil.debugLog(TAG, "clearCacheData");
    }

    /**
     * On page 0 the group's current devices are taken from DeviceManager and kept as the old list.
     * Each fetched device that matches an old one by ID is copied into the old object, which then
     * replaces it, and leaves the old list. Whatever is still in the old list when paging ends is
     * stale. Example: old [A,B,C], page [B,D] gives [B (old object, updated), D], and the old list
     * becomes [A,C].
     */
    private List<DeviceInfoEx> handleDeviceList(List<DeviceInfoEx> deviceList) {
        if (pageStart == 0) {
            setOldDeviceList(mDeviceManager.removeDeviceListByGroupId(getId()));
        }

        List<DeviceInfoEx> oldDeviceList = getOldDeviceList();
        if (oldDeviceList != null && oldDeviceList.size() > 0) {
            List<DeviceInfoEx> newDeviceList = new ArrayList<DeviceInfoEx>();
            for (DeviceInfoEx device : deviceList) {
                DeviceInfoEx oDeviceInfo = getOldDeviceInfoExById(device
                        .getDeviceID());
                if (oDeviceInfo != null) {
                    // A single-channel old device loses its cameras in this group here, because
                    // the page's camera list replaces them; multi-channel devices keep theirs
                    // until the worker reloads them.
                    if (oDeviceInfo.getSupportChannelNum() <= 1) {
                        oDeviceInfo.clearCameraList(getId());
                        mCameraManager.deleteCameraByDeviceId(
                                oDeviceInfo.getDeviceID(), getId());
                    }
                    oDeviceInfo.copy(device);
                    oldDeviceList.remove(oDeviceInfo);
                    device = oDeviceInfo;
                }
                newDeviceList.add(device);
            }
            deviceList = newDeviceList;
        }

        // Stored under the page index before pageStart is incremented; the next page's first
        // multi-channel device reads it as its front device.
        if (deviceList.size() > 0) {
            setPageLastDeviceId(pageStart, deviceList.get(deviceList.size() - 1).getDeviceID());
        }

        return deviceList;
    }

    /**
     * pageStart has already been incremented, so after page 0 the event carries 1. Only a first
     * page with fewer than 10 devices goes on inline on the caller's thread, where a failure sets
     * EXIT and is rethrown; every other page goes on in a pool task that prints the failure and
     * sets EXIT. Because the inline path runs only at pageStart 1, recursion goes no deeper than
     * one level.
     */
    private void handlePageNext(List<DeviceInfoEx> deviceList) throws VideoGoNetSDKException {
        EventBus.getDefault().post(new CameraGroupDevicePageEvent(getId(), pageStart));

        if (pageStart == 1 && deviceList.size() < 10) {
            try {
                getGroupCameraList();
            } catch (VideoGoNetSDKException e) {
                setPageStatus(PAGE_STATUS_EXIT);
                throw e;
            }
        } else {
            ThreadManager.getLongPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        getGroupCameraList();
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                        setPageStatus(PAGE_STATUS_EXIT);
                    }
                }
            });
        }
    }

    /**
     * The stale devices are cleared before isPageDone is set and EXIT wakes any waiter. After that
     * the events are posted, the defence mode request is queued, and loading of the next group
     * starts on a pool thread.
     */
    private void handlePageDone() {
        clearOldDeviceList();
        isPageDone = true;
        setPageStatus(PAGE_STATUS_EXIT);

        EventBus.getDefault().post(new CameraGroupDeviceDoneEvent(getId()));

        if (isCameraDone()) {
            EventBus.getDefault().post(new CameraGroupCameraDoneEvent(getId()));
        }

        LogUtil.debugLog(TAG, getId() + " 分页获取设备完成");

        // 获取防区模式
        CameraGroupListHelper.getInstance().submitGetGroupDefenceMode(this);

        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CameraGroupListHelper.getInstance().getNextGroupCameraList();
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 设置多通道设备前一个设备ID
    private void setMultiDeviceFrontDeviceId(List<DeviceInfoEx> deviceList) {
        int deviceSize = deviceList.size();
        DeviceInfoEx deviceInfo = null;
        for (int i = 0; i < deviceSize; i++) {
            deviceInfo = deviceList.get(i);
            if (deviceInfo.getSupportChannelNum() > 1) {
                if (i == 0) {
                    if (pageStart == 0) {
                        deviceInfo.setFrontDeviceId(getId(), "");
                    } else {
                        String deviceId = getPageLastDeviceId(pageStart - 1);
                        deviceInfo.setFrontDeviceId(getId(), deviceId == null ? "" : deviceId);
                    }
                } else {
                    deviceInfo.setFrontDeviceId(getId(), deviceList.get(i - 1).getDeviceID());
                }
            }
        }
    }

    /**
     * 获取当前分组的设备列表
     * 
     * @throws VideoGoNetSDKException
     */
    public void getGroupCameraList() throws VideoGoNetSDKException {
        LogUtil.debugLog(TAG, getId() + " getCameraList:" + pageStart);
        if (pageStatus == PAGE_STATUS_STOP) {
            setPageStatus(PAGE_STATUS_EXIT);
            LogUtil.debugLog(TAG, getId() + " getCameraList restart1:" + pageStart);
            return;
        }

        List<CameraInfoEx> cameraList = new ArrayList<CameraInfoEx>();
        List<DeviceInfoEx> deviceList = new ArrayList<DeviceInfoEx>();
        // Fills both lists in place from one request; an exception here leaves pageStart
        // unchanged, so the next call asks for the same page.
        mVideoGoNetSDK.getDeviceListByGroup(getId(), pageStart, 10, cameraList, deviceList);
        // 设置设备和通道的关系
        CameraListCtrl.setDeviceCameraList(cameraList, deviceList);
        setMultiDeviceFrontDeviceId(deviceList);

        if (pageStatus == PAGE_STATUS_STOP) {
            setPageStatus(PAGE_STATUS_EXIT);
            LogUtil.debugLog(TAG, getId() + " getCameraList restart2:" + pageStart);
            return;
        }

        // 处理设备
        deviceList = handleDeviceList(deviceList);
        mCameraManager.addAddedCameraList(cameraList, true);
        mDeviceManager.addDeviceList(deviceList, false);
        submitGetMultiCameraInfoList(deviceList);

        pageStart++;
        isRefresh = false;

        LogUtil.debugLog(TAG, getId() + " getCameraList get:" + pageStart);
        if (pageStatus == PAGE_STATUS_STOP) {
            setPageStatus(PAGE_STATUS_EXIT);
            LogUtil.debugLog(TAG, "getCameraList restart3:" + pageStart);
        } else {
            // An empty page is the only signal that paging is finished.
            if (deviceList.size() == 0) {
                handlePageDone();
            } else {
                handlePageNext(deviceList);
            }
        }
    }

    public List<CameraInfoEx> getCameraList() {
        return mCameraManager.getAddedCameraListByGroupId(getId());
    }

    public List<CameraInfoEx> getCameraListByDeviceId(String deviceID) {
        return mCameraManager.getAddedGroupCameraListByDeviceId(getId(), deviceID);
    }

    public List<DeviceInfoEx> getDeviceList() {
        return mDeviceManager.getDeviceListByGroupId(getId());
    }

    /**
     * Moves every camera to the default group. A device with no camera list or exactly one camera
     * follows them; a device with an empty list or several cameras keeps its group, and is marked
     * GROUP_NO_INIT only when the group has no cameras at all.
     */
    public void clearDeviceAndCameraList() {
        List<CameraInfoEx> allCameras = getCameraList();
        List<DeviceInfoEx> allDevices = getDeviceList();
        for (CameraInfoEx camera : allCameras) {
            if (camera != null) {
                camera.setGroupId(GROUP_DEFENT_ID);
            }
        }

        for (DeviceInfoEx device : allDevices) {
            if (device != null) {
                List<CameraInfoEx> deviceCameras = device.getCameraList();
                if (deviceCameras == null || deviceCameras.size() == 1) {
                    device.setGroupId(GROUP_DEFENT_ID);
                } else if (allCameras.size() == 0) {
                    device.setGroupIdEx(GROUP_NO_INIT);
                }
            }
        }
    }

    /**
     * Copies the list so that removing matched devices leaves the manager's returned list
     * untouched; a null argument keeps the previous old list.
     */
    public void setOldDeviceList(List<DeviceInfoEx> oDeviceList) {
        if (oDeviceList != null) {
            mOldDeviceList = new ArrayList<DeviceInfoEx>(oDeviceList);
        }
    }

    public List<DeviceInfoEx> getOldDeviceList() {
        return mOldDeviceList;
    }

    // 删除旧的设备列表和对应的通道列表
    public void clearOldDeviceList() {
        if (mOldDeviceList != null) {
            for (DeviceInfoEx device : mOldDeviceList) {
                if (device.getSupportChannelNum() > 1) {
                    device.clearCameraList(getId());
                    mCameraManager.deleteCameraByDeviceId(device.getDeviceID(), getId());
                }
            }
            mDeviceManager.clearP2PPreRealPlay(mOldDeviceList);
            mDeviceManager.logoutAllOldDevice(mOldDeviceList);
            mOldDeviceList.clear();
            mOldDeviceList = null;
        }
    }

    /**
     * Both IDs are trimmed and compared without case; the first match wins.
     */
    public DeviceInfoEx getOldDeviceInfoExById(String deviceID) {
        if (deviceID == null || mOldDeviceList == null || mOldDeviceList.size() == 0) {
            return null;
        }
        DeviceInfoEx deviceInfo = null;
        for (int i = 0; i < mOldDeviceList.size(); i++) {
            if (mOldDeviceList.get(i).getDeviceID().trim().equalsIgnoreCase(deviceID.trim())) {
                deviceInfo = mOldDeviceList.get(i);
                break;
            }
        }

        return deviceInfo;
    }

    /**
     * True only while paging is still under way and devices are queued, so it is not simply the
     * opposite of isCameraDone.
     */
    public boolean isLoadingCamers() {
        return !isPageDone() && getExecuteDeviceSize() > 0;
    }

    /**
     * Turns START into STOP, then blocks until pageStatus is EXIT; it returns at once if the
     * status is already EXIT. If it finds STOP, it just waits. The loop repeats the check after
     * each wake-up, and an interrupt is printed and waiting goes on.
     */
    public void waitCameraGroupStop() {
        synchronized (mStatusLock) {
            while(pageStatus != PAGE_STATUS_EXIT) {
                if (pageStatus == PAGE_STATUS_START){
                    pageStatus = PAGE_STATUS_STOP;
                }
                LogUtil.debugLog(TAG, "waitCameraGroupStop:" + getId() + ", pageSize:" + pageStart);
                try {
                    mStatusLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
