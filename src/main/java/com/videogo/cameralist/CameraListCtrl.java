/*
 * Refreshes the app's cached camera and device lists from the cloud SDK and keeps them consistent.
 * getAllCameraList and getMoreCameraList call getCameraListFromServer. That method fetches both
 * lists through getCameraAndDeviceInfo, drops duplicate channels and attaches each device's
 * cameras via getDeviceCameraList. It then stores the results in CameraManager and DeviceManager,
 * prunes VIS device channels and reloads alarm notifications. getMultiCameraInfoList refreshes one
 * multi-channel device's cameras for a group and tracks the load status on the device. The
 * controller is a lazily built singleton whose list methods are synchronized on that instance, so
 * refreshes through it do not overlap.
 */
package com.videogo.cameralist;

import android.app.Application;
import android.content.Context;

import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道列表
 *
 */
public class CameraListCtrl
{
    private static final String TAG = "CameraListCtrl";

    private static CameraListCtrl mCameraListCtrl = null;

    private VideoGoNetSDK mVideoGoNetSDK = null;
    private Context mContext = null;
    private CameraListHelper mCameraListHelper = null;
    private CameraGroupListHelper mCameraGroupListHelper = null;
    private CameraManager mCameraManager = null;
    private DeviceManager mDeviceManager = null;
    private PreRealPlayHelper mPreRealPlayHelper = null;

    private static final boolean SUPPORT_GROUP = true;

    /**
     * Caches the shared manager singletons. The context from LocalInfo must be an Application, or
     * the cast for PreRealPlayHelper throws ClassCastException.
     */
    private CameraListCtrl()
    {
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mContext = LocalInfo.getInstance().getContext();
        mCameraListHelper = CameraListHelper.getInstance();
        mCameraGroupListHelper = CameraGroupListHelper.getInstance();
        mCameraManager = CameraManager.getInstance();
        mDeviceManager = DeviceManager.getInstance();
        mPreRealPlayHelper = PreRealPlayHelper.getInstance((Application) mContext);
    }

    /**
     * 提前实况
     */
    public void startAllPreRealPlay()
    {

    }

    public void startAllP2PPreRealPlay()
    {
    }

    public void startPreRealPlay(DeviceInfoEx deviceInfoEx)
    {
    }

    public void startPreRealPlay(String deviceId)
    {
    }

    public void stopAllPreRealPlay()
    {
    }

    /**
     * Builds the controller on the first call. Synchronizing on the class keeps concurrent first
     * callers from creating two instances.
     */
    public static synchronized CameraListCtrl getInstance()
    {
        if (mCameraListCtrl == null)
        {
            mCameraListCtrl = new CameraListCtrl();
        }

        return mCameraListCtrl;
    }

    private synchronized void getCameraListFromServer() throws VideoGoNetSDKException
    {
        LogUtil.debugLog(TAG, "getCameraListFromServer");

        List<CameraInfoEx> addedCameraList = new ArrayList<CameraInfoEx>();
        List<DeviceInfoEx> deviceList = new ArrayList<DeviceInfoEx>();
        // An OutOfMemoryError while fetching is printed and swallowed, so the refresh goes on with
        // whatever the lists hold. If it is thrown during the SDK call, the lists stay empty and
        // those empty results are stored in the managers below.
        try
        {
            getCameraAndDeviceInfo(addedCameraList, deviceList);
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

        //删除重复的
        if (addedCameraList != null && addedCameraList.size() > 0)
        {
            // Two entries are duplicates when the device ID (compared case-sensitively) and the
            // channel number match. The one with the smaller getIsShared value survives, and on a
            // tie the earlier one does. Example: A(X, ch 1, shared 1) at index 0 and B(X, ch 1,
            // shared 0) at index 1. B's value is lower, so A is removed, and i is stepped back so
            // that index 0, now holding B, is scanned again.
            int count = addedCameraList.size();
            for (int i = 0; i < count; i++)
            {
                CameraInfoEx camera = addedCameraList.get(i);
                for (int j = i + 1; j < count; j++)
                {
                    CameraInfoEx camera2 = addedCameraList.get(j);
                    if (camera.getDeviceID().equals(camera2.getDeviceID())
                            && camera.getChannelNo() == camera2.getChannelNo())
                    {
                        // Removing the outer entry ends the inner scan with break, which skips the
                        // count decrement below, so count drops by exactly one in either branch.
                        if (camera2.getIsShared() < camera.getIsShared())
                        {
                            addedCameraList.remove(i);
                            count--;
                            i--;
                            break;
                        }
                        else
                        {
                            // j is stepped back because the next element has shifted into index j.
                            addedCameraList.remove(j);
                            j--;
                        }
                        count--;
                    }
                }
            }
        }

        AccountMgtCtrl.getInstance().getUserInfo();

        //分类相机
        int deviceCount = deviceList.size();
        // Each device gets the cameras whose device ID matches it, and its shared flag is taken
        // from the first of those cameras.
        for (int i = 0; i < deviceCount; i++)
        {
            DeviceInfoEx deviceInfoEx = deviceList.get(i);
            List<CameraInfoEx> deviceCameraList = getDeviceCameraList(addedCameraList, deviceInfoEx);
            if (deviceCameraList != null && deviceCameraList.size() > 0)
            {
                CameraInfoEx firstCameraInfoEx = deviceCameraList.get(0);
                deviceInfoEx.setShared(firstCameraInfoEx.isSharedCamera());
                deviceInfoEx.clearCameraList();
                deviceInfoEx.setCameraList(deviceCameraList);
            }
            else
            {
                // A single-channel device with no camera is dropped, and i and deviceCount step
                // back to keep the loop in step with the shorter list. A multi-channel device is
                // kept, and the instance DeviceManager still holds from the previous refresh has
                // its camera list cleared, since setDeviceList below has not yet replaced it.
                if (deviceInfoEx.getSupportChannelNum() == 1)
                {
                    //1通道，又获取不到channel，从列表中移除
                    deviceList.remove(i);
                    i--;
                    deviceCount--;
                }
                else
                {
                    DeviceInfoEx tempDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceInfoEx.getDeviceID());
                    if (tempDeviceInfoEx != null)
                    {
                        tempDeviceInfoEx.clearCameraList();
                    }
                }
            }
        }

        // The lists are stored only after deduplication and classification, so the managers
        // receive deduplicated cameras and devices that already carry their camera lists.
        mCameraManager.setAddedCameras(addedCameraList);
        mDeviceManager.setDeviceList(deviceList);

        for (DeviceInfoEx deviceinfo : deviceList)
        {
            if ("VIS".equals(deviceinfo.getType()))
            {
                List<CameraInfoEx> listCamera = deviceinfo.getCameraList();
                if (null != listCamera)
                {
                    // For VIS devices, a channel is removed from the device's camera list if it
                    // names another device, has channel number 0 or below, or is offline. i and
                    // count step back after each removal so no element is skipped.
                    for (int i = 0, count = listCamera.size(); i < count; ++i)
                    {
                        if (!listCamera.get(i).getDeviceID()
                                .equals(deviceinfo.getDeviceID())
                                || listCamera.get(i).getChannelNo() <= 0
                                || !listCamera.get(i).isOnline())
                        {
                        	//删除网络设备中，通道号为0，为设备IP通道的项
                            listCamera.remove(i);
                            i--;
                            count--;
                        }
                    }
                }
            }

        }
        // 加载通知列表
        AlarmLogInfoManager.getInstance().updateNotifierDsiplayAlarmInfoList(mContext);
    }

    /**
     * 获取相机列表，从服务器获取
     *
     * @throws VideoGoNetSDKException
     */
    public synchronized ArrayList<CameraInfoEx> getAllCameraList() throws VideoGoNetSDKException
    {
        LogUtil.debugLog(TAG, "getAllCameraList");
        // Always fetches from the server first, then returns a copy of CameraManager's list, so
        // callers can change the result without touching the cache.
        getCameraListFromServer();

        List<CameraInfoEx> addedCameraList = mCameraManager.getAddedCameraList();

        return new ArrayList<CameraInfoEx>(addedCameraList);
    }

    /**
     * Only a deviceListSize of 0 triggers a server fetch. Any other value, such as 5, returns a
     * copy of the list already cached in CameraManager.
     */
    public synchronized ArrayList<CameraInfoEx> getMoreCameraList(int deviceListSize) throws VideoGoNetSDKException
    {
        LogUtil.debugLog(TAG, "getMoreCameraList deviceListSize:" + deviceListSize);
        //从服务器加载
        if (deviceListSize == 0)
        {
            getCameraListFromServer();
        }

        List<CameraInfoEx> addedCameraList = mCameraManager.getAddedCameraList();

        return new ArrayList<CameraInfoEx>(addedCameraList);
    }

    public synchronized void stopGetCameraList()
    {

    }

    private void getCameraAndDeviceInfo(List<CameraInfoEx> addedCameraList, List<DeviceInfoEx> deviceList) throws VideoGoNetSDKException
    {
        List<CameraInfoEx> cameraList = new ArrayList<CameraInfoEx>();
        List<DeviceInfoEx> tempDeviceList = new ArrayList<DeviceInfoEx>();
        // The SDK fills temporary lists, which are appended to the caller's lists only after it
        // returns, so an exception from the SDK leaves the caller's lists untouched.
        mVideoGoNetSDK.getCameraList(cameraList, tempDeviceList);

        if (cameraList.size() > 0)
        {
            addedCameraList.addAll(cameraList);
        }

        if (tempDeviceList.size() > 0)
        {
            deviceList.addAll(tempDeviceList);
        }
    }

    /**
     * Delegates to the SDK, which updates the given device's status; SDK exceptions propagate to
     * the caller.
     */
    public void getDeviceStatus(DeviceInfoEx deviceInfoEx) throws VideoGoNetSDKException
    {
        mVideoGoNetSDK.getDeviceStatus(deviceInfoEx);
    }

    /***
     * 多通道ipc的刷新通道信息
     *
     * @throws VideoGoNetSDKException
     */
    public static List<CameraInfoEx> getMultiCameraInfoList(DeviceInfoEx multiCameraDeviceInfo) throws VideoGoNetSDKException
    {
        // Uses CameraGroupEx.GROUP_NO_INIT as the group.
        return getMultiCameraInfoList(multiCameraDeviceInfo, CameraGroupEx.GROUP_NO_INIT);
    }

    /***
     * 多通道ipc的刷新通道信息
     *
     * @throws VideoGoNetSDKException
     */
    public static List<CameraInfoEx> getMultiCameraInfoList(DeviceInfoEx multiCameraDeviceInfo, int groupId)
            throws VideoGoNetSDKException
    {
        // A null device returns null without touching any cache or load status.
        if (multiCameraDeviceInfo == null)
        {
            return null;
        }
        List<CameraInfoEx> cameraList = null;
        try
        {
            // Marks the group as loading with error code 0. The success path resets it to not
            // loading with 0, and a VideoGoNetSDKException resets it with that exception's error
            // code before being rethrown.
            multiCameraDeviceInfo.setLoadCamerasStatus(groupId, true, 0);
            LogUtil.debugLog(TAG, "getMultiCameraInfoList:" + multiCameraDeviceInfo.getDeviceID());
            // The cached cameras for this device and group are deleted only after the fetch
            // returns, so a failed request leaves the old cache in place.
            cameraList = VideoGoNetSDK.getInstance().getCameraInfoBySerialNo(multiCameraDeviceInfo.getDeviceID(), groupId);
            // 删除已经存在的
            CameraManager.getInstance().deleteCameraByDeviceId(multiCameraDeviceInfo.getDeviceID(), groupId);
            multiCameraDeviceInfo.clearCameraList(groupId);
            if (cameraList != null && cameraList.size() > 0)
            {
                // With results, the shared flag comes from the first camera and the cameras are
                // added to CameraManager. The device's list is then rebuilt from all cameras
                // CameraManager holds for that device ID. With no results, the device only records
                // the group via setGroupIdEx.
                CameraInfoEx firstCameraInfo = cameraList.get(0);
                boolean isShared = firstCameraInfo.isSharedCamera();
                multiCameraDeviceInfo.setShared(isShared);
                LocalInfo.getInstance().getContext();
                AccountMgtCtrl.getInstance().getUserInfo();
                // 将增加的多通道IPC CAMERAEX到sdk中
                CameraManager.getInstance().addAddedCameraList(cameraList, isShared);
                multiCameraDeviceInfo.clearCameraList();
                multiCameraDeviceInfo.setCameraList(CameraManager.getInstance()
                        .getAddedCameraList(multiCameraDeviceInfo.getDeviceID()));
            }
            else
            {
                multiCameraDeviceInfo.setGroupIdEx(groupId);
            }

            multiCameraDeviceInfo.setLoadCamerasStatus(groupId, false, 0);
        }
        catch (VideoGoNetSDKException e)
        {
            multiCameraDeviceInfo.setLoadCamerasStatus(groupId, false, e.getErrorCode());
            throw e;
        }
        // Returns the SDK's list, which may be null or empty.
        return cameraList;
    }

    /**
     * Device IDs are matched ignoring case, while the duplicate check in getCameraListFromServer
     * compares them with equals. Null arguments give null, and no match gives an empty list.
     */
    public static List<CameraInfoEx> getDeviceCameraList(List<CameraInfoEx> addedCameraList, DeviceInfoEx deviceInfoEx)
    {
        if (addedCameraList == null || deviceInfoEx == null)
        {
            return null;
        }

        List<CameraInfoEx> deviceCameraList = new ArrayList<CameraInfoEx>();
        for (CameraInfoEx cameraInfo : addedCameraList)
        {
            if (cameraInfo.getDeviceID().equalsIgnoreCase(deviceInfoEx.getDeviceID()))
            {
                deviceCameraList.add(cameraInfo);
            }
        }

        return deviceCameraList;
    }

    /**
     * Applies the same grouping as getCameraListFromServer to caller-supplied lists and removes
     * single-channel devices with no cameras from deviceList in place. Unlike that method, it does
     * not clear a device's old camera list first and does not touch DeviceManager. Null arguments
     * make it return without change.
     */
    public static void setDeviceCameraList(List<CameraInfoEx> addedCameraList, List<DeviceInfoEx> deviceList)
    {
        if (addedCameraList == null || deviceList == null)
        {
            return;
        }

        LogUtil.debugLog(TAG, "setDeviceCameraList");
        int deviceCount = deviceList.size();
        for (int i = 0; i < deviceCount; i++)
        {
            DeviceInfoEx deviceInfoEx = deviceList.get(i);
            List<CameraInfoEx> deviceCameraList = getDeviceCameraList(addedCameraList, deviceInfoEx);
            if (deviceCameraList != null && deviceCameraList.size() > 0)
            {
                CameraInfoEx firstCameraInfoEx = deviceCameraList.get(0);
                deviceInfoEx.setShared(firstCameraInfoEx.isSharedCamera());
                deviceInfoEx.setCameraList(deviceCameraList);
            }
            else
            {
                if (deviceInfoEx.getSupportChannelNum() == 1)
                {
                    //1通道，又获取不到channel，从列表中移除
                    deviceList.remove(i);
                    i--;
                    deviceCount--;
                }
            }
        }
    }

}
