/*
 * Adds a device by serial and code, refreshes a device's channel list by serial, and builds or
 * renames the channel-0 multi-screen entry. Results from VideoGoNetSDK are filtered and written
 * into two shared singletons. Channels go into CameraManager first. The device's own channel list
 * is then rebuilt from CameraManager by serial, and the device is stored in DeviceManager, so that
 * order must be kept. The refresh path removes the requested group's old channels from both the
 * cached device and CameraManager before adding the new ones. When no group was requested, it
 * carries over each channel's former group id.
 */
package com.videogo.cameralist;

import android.content.Context;

import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.SearchDeviceInfo;
import com.videogo.exception.ExtraException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.CollectionUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.renririx.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 添加设备获取设备信息.
 * 功能说明：添加设备获取设备信息、获取设备列表内多屏设备信息、根据序列号获取设备信息并储存经过删选储存入 DeviceManager。
 */

public class CameraMgtCtrl {
    /**
     * TAG
     */
    private static final String TAG = "CameraMgtCtrl";
    /**
     * 输入：序列号，验证码
     * 输出：添加后的设备信息，无结果时为null
     * <p/>
     * <p/>
     * 功能说明：添加设备并储存设备信息
     *
     * @throws VideoGoNetSDKException VideoGoNetSDKException
     * @throws ExtraException ExtraException
     */
    public static DeviceInfoEx addCamera(String device, String code) throws VideoGoNetSDKException , ExtraException {
        // A null or empty serial is rejected with ExtraException before any network call; the code
        // is passed on unchecked.
        if (device == null || device.equals(""))
        {
            //device为空
            LogUtil.errorLog(TAG, "addQueryCamera-> camera is null");
            throw new ExtraException("camera is null", 410027);
        }

        //设备列表管理类
        CameraManager cameraManger = CameraManager.getInstance();

        //通道列表，用于读取SDK里的camera列表结果
        List<CameraInfoEx> cameraListSDK = new ArrayList<CameraInfoEx>();
        //设备列表，用于读取SDK里的device列表结果
        List<DeviceInfoEx> deviceListSDK = new ArrayList<DeviceInfoEx>();
        // The SDK call fills both lists in place; if it throws, the exception reaches the caller
        // and nothing below runs.
        VideoGoNetSDK.getInstance().addCamera(device,code,cameraListSDK,deviceListSDK);

        DeviceInfoEx deviceInfo;

        // An empty device list is the only no-result case: null is returned and neither manager is
        // touched.
        if (CollectionUtil.isEmpty(deviceListSDK)) {
            deviceInfo = null;
        } else {
            // Only the first returned device is used; its shared flag is taken from the first
            // channel and is left unchanged when no channel came back.
            deviceInfo = deviceListSDK.get(0);

            if (CollectionUtil.isNotEmpty(cameraListSDK)) {
                CameraInfoEx cameraInfo = cameraListSDK.get(0);
                deviceInfo.setShared(cameraInfo.isSharedCamera());
            }

            // The code is kept as the device password, the value isSupportCapture later hashes
            // twice and compares with the encrypted password.
            deviceInfo.setPassword(code);
            //刷新添加设备时间
            deviceInfo.setUserDeviceCreateTime(DateTimeUtil.formatDateToString(new Date(), "yyyy-MM-dd HH:mm:ss"));

            AccountMgtCtrl.getInstance().getUserInfo();

            // For type VIS, channels numbered 0 or below and offline channels are dropped. After
            // each remove, the index and the bound step back so the element shifted into slot i is
            // checked too. Example: channels 0, 1, 2 with 2 offline leave only channel 1.
            if ("VIS".equals(deviceInfo.getType())) {
                int count = cameraListSDK.size();
                for (int i = 0; i < count; i++)
                {
                    if(cameraListSDK.get(i).getChannelNo() <= 0 || !cameraListSDK.get(i).isOnline())
                    {
                        cameraListSDK.remove(i);
                        count--;
                        i--;
                    }
                }
            }

            // Channels must be in CameraManager before the next lines, because the device's list
            // is rebuilt from CameraManager's list for this serial rather than from cameraListSDK.
            cameraManger.addAddedCameraList(cameraListSDK,deviceInfo.isShared());

            deviceInfo.clearCameraList();
            deviceInfo.setCameraList(cameraManger.getAddedCameraList(device));

            // The device is stored with true here, while getCameraInfo stores with false; its id
            // is then recorded through LocalInfo.setAddDeviceId.
            DeviceManager.getInstance().addDeviceInfo(deviceInfo,true);
            LocalInfo.getInstance().setAddDeviceId(deviceInfo.getDeviceID());
            LogUtil.debugLog("addcam","finish");
        }
        return deviceInfo;
    }

    /**
     * 功能说明：生成多屏设备的0通道信息
     *
     * @param context 上下文
     * @param deviceInfoEx     设备信息
     * @param cameraInfoEx     作为模板的通道信息
     * @return 多屏通道信息，任一参数为空时返回null
     */
    public static CameraInfoEx getMultiScreenCameraInfo(Context context, DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx)
    {
        // Any null argument yields null rather than an exception.
        if(context == null || deviceInfoEx == null || cameraInfoEx == null)
        {
            return null;
        }
        CameraInfoEx multiCameraInfo = new CameraInfoEx();
        // The template channel is copied and turned into the device-level entry: camera id becomes
        // the device id, and channel and video level are forced to 0.
        multiCameraInfo.copy(cameraInfoEx);
        multiCameraInfo.setCameraID(deviceInfoEx.getDeviceID());
        multiCameraInfo.setChannelNo(0);
        multiCameraInfo.setVideoLevel(0);


        // The name is the multi_screen string resource formatted with the device name, built the
        // same way as in updateMultiScreenCameraName.
        String name = context.getString(R.string.multi_screen, deviceInfoEx.getDeviceName());
        multiCameraInfo.setCameraName(name);
        multiCameraInfo.setGroupId(CameraGroupEx.GROUP_NO_INIT);
        return multiCameraInfo;
    }

    /**
     * 更新多屏设备名称
     *
     * @param deviceInfoEx {@link DeviceInfoEx}
     */
    public static void updateMultiScreenCameraName(Context context, DeviceInfoEx deviceInfoEx)
    {
        if(null == context || null == deviceInfoEx)
        {
            return;
        }

        // Renaming happens only when the support flag equals exactly 1 and a channel-0 entry
        // already exists in CameraManager; otherwise nothing changes.
        if(1 == deviceInfoEx.getSupportMultiScreen())
        {
            //根据设备信息获取0通道信息
            CameraInfoEx cameraInfo = CameraManager.getInstance().getAddedCamera(deviceInfoEx.getDeviceID(), 0);
            if(null != cameraInfo)
            {
                String name = context.getString(R.string.multi_screen, deviceInfoEx.getDeviceName());
                cameraInfo.setCameraName(name);
            }
        }
    }


    /**
     * 简介：根据设备序列号查询设备信息
     * 输入：序列号
     * 输出：设备对象
     *
     * @param serial 设备序列号
     * @return SearchDeviceInfo 查询结果
     * @throws VideoGoNetSDKException
     * @throws ExtraException             异常失败
     */
    public static SearchDeviceInfo searchBySerial(String serial) throws ExtraException ,VideoGoNetSDKException{
        if (serial == null || serial.equals("")) {
            //设备序列号为空
            LogUtil.errorLog(TAG, "queryCameraBySN-> serial number is null");
            // An empty serial is rejected before the query; the SDK then fills a fresh result
            // object in place, which is returned.
            throw new ExtraException("serial number is null", 410026);
        }

        SearchDeviceInfo searchDeviceResult = new SearchDeviceInfo();

        VideoGoNetSDK.getInstance().searchBySerial(serial,searchDeviceResult);

        return searchDeviceResult;
    }

    /**
     * 根据序列号获取设备信息并储存经过删选储存入 DeviceManager
     *
     * @throws VideoGoNetSDKException
     * @throws ExtraException             异常失败
     */
    public static void getCameraInfo(String deviceSerial) throws VideoGoNetSDKException,ExtraException
    {
        // Delegates with GROUP_NO_INIT, which keeps each channel's previous group and places a
        // device new to DeviceManager in GROUP_DEFENT_ID.
        getCameraInfo(deviceSerial,CameraGroupEx.GROUP_NO_INIT);
    }

    /**
     * 根据序列号获取设备信息并储存经过删选储存入 DeviceManager
     *
     * @param deviceSerial
     * @param groupId
     * @throws VideoGoNetSDKException
     * @throws ExtraException             异常失败
     */
    public static void getCameraInfo(String deviceSerial, int groupId) throws VideoGoNetSDKException,ExtraException
    {
        if (deviceSerial == null || deviceSerial.equals("")){
            throw new ExtraException("serial number is null", 410026);
        }

        // When the SDK returns no device, the method returns without touching the cached device or
        // CameraManager.
        DeviceInfoEx deviceInfoEx = VideoGoNetSDK.getInstance().getDeviceInfoBySerialNo(deviceSerial);
        if (deviceInfoEx == null)
        {
            //device为空
            return;
        }
        List<CameraInfoEx>newCameraList = VideoGoNetSDK.getInstance().getCameraInfoBySerialNo(deviceSerial,groupId);


        List<CameraInfoEx> oldCameraList = null;
        // The group's old channels are captured before being cleared from the cached device and
        // deleted from CameraManager, so they can still supply group ids below; this removal
        // happens even when the new list is empty.
        DeviceInfoEx oldDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
        if(oldDeviceInfoEx != null)
        {
            oldCameraList = oldDeviceInfoEx.getCameraListByGroupId(groupId);
            oldDeviceInfoEx.clearCameraList(groupId);
            CameraManager.getInstance().deleteCameraByDeviceId(deviceSerial,groupId);
        }


        if(null != newCameraList && newCameraList.size() > 0) {

            CameraInfoEx cameraInfoPreserve = newCameraList.get(0);
            boolean isShared = cameraInfoPreserve.isSharedCamera();
            deviceInfoEx.setShared(isShared);

            LocalInfo.getInstance().getContext();
            AccountMgtCtrl.getInstance().getUserInfo();

            // Old group ids carry over only for an unspecified group when the device had channels
            // before; each new channel takes the group of the old channel with the same device id
            // and channel number.
            if(null != oldCameraList && oldCameraList.size() > 0 && groupId == CameraGroupEx.GROUP_NO_INIT)
            {
                for (CameraInfoEx cameraInfoEx : newCameraList)
                {
                    cameraInfoEx.setGroupId(getOldCameraGroupId(oldCameraList, cameraInfoEx.getDeviceID(), cameraInfoEx.getChannelNo()));
                }
            }
            if ("VIS".equals(deviceInfoEx.getType()))
            {
                int count = newCameraList.size();
                for (int i = 0; i < count; i++)
                {
                    if(newCameraList.get(i).getChannelNo() <= 0 || !newCameraList.get(i).isOnline())
                    {
                        newCameraList.remove(i);
                        count--;
                        i--;
                    }
                }
            }
            // As in addCamera, channels go into CameraManager first, and the device's list is then
            // rebuilt from CameraManager by serial.
            CameraManager.getInstance().addAddedCameraList(newCameraList, isShared);

            deviceInfoEx.clearCameraList();
            deviceInfoEx.setCameraList(CameraManager.getInstance().getAddedCameraList(deviceSerial));

        }
        else
        {
           // With no channels returned, the requested group is recorded on the device through
           // setGroupIdEx instead.
           deviceInfoEx.setGroupIdEx(groupId);
        }
        // When no group was requested, a device not yet in DeviceManager is placed in
        // GROUP_DEFENT_ID; a known device keeps whatever group the fetched info carries.
        if(groupId == CameraGroupEx.GROUP_NO_INIT)
        {
            DeviceInfoEx oldInfo = DeviceManager.getInstance().getDeviceInfoExById(deviceInfoEx.getDeviceID());
            if(oldInfo == null)
            {
                deviceInfoEx.setGroupId(CameraGroupEx.GROUP_DEFENT_ID);
            }
        }

        DeviceManager.getInstance().addDeviceInfo(deviceInfoEx,false);
    }


    /**
     * 获取设备的旧有的分组Id 如果设备是第一次添加 将之分类
     *
     * @param oldCameraList
     * @param id
     * @param channel
     * @return
     */
    private static int getOldCameraGroupId(List<CameraInfoEx> oldCameraList, String id, int channel)
    {
        int groupId;
        // Device ids match case-insensitively and channel numbers must be equal; the first match
        // wins, and with no match the channel falls back to GROUP_DEFENT_ID.
        for (CameraInfoEx cameraInfoEx : oldCameraList)
        {
            if(cameraInfoEx.getDeviceID().equalsIgnoreCase(id) && cameraInfoEx.getChannelNo() == channel)
            {
                groupId = cameraInfoEx.getGroupId();
                return groupId;
            }
        }
        groupId = CameraGroupEx.GROUP_DEFENT_ID;
        return groupId;
    }


}
