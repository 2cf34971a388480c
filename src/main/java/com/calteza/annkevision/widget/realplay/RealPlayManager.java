/*
 * Saves and restores the cameras chosen for the preview screen in SharedPreferences, keyed by the
 * account that saved them. saveCameraInfos writes "deviceId:channelNo" entries joined by ";" along
 * with the current user name. getCameraInfos reads them back only when the stored account matches
 * the current user, and resolves each entry to a camera and device that are still added. It then
 * makes sure the given camera is in the list. currentIndex is shared state set by getCameraInfos
 * and read by getCurrentIndex, so the index only means something after a getCameraInfos call.
 */
package com.calteza.annkevision.widget.realplay;

import android.content.Context;
import android.content.SharedPreferences;

import com.calteza.annkevision.realplay.RealPlayerControl;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 用于帮助保存或获取预览界面已选取的设备. <BR>
 * 1、保存过的设备以用户名为区分,并只保留最新的4个<BR>
 */

public class RealPlayManager {

    /**
     * The editor is taken once in the constructor and reused for every write.
     */
    private SharedPreferences mSharePreferences = null;
    private SharedPreferences.Editor mEditor = null;
    /** 预览保存的标志 */
    private static final String REALPLAY_CAMERAINFOS = "realplay_camerainfos";
    private static final String REALPLAY_ACCOUNT = "realplay_account";
    /**
     * A value of -1 means no call yet, or the camera passed to the last getCameraInfos call was
     * not among the saved entries.
     */
    private int currentIndex = -1;

    public RealPlayManager(Context mContext) {
        mSharePreferences = mContext.getSharedPreferences("videoGo", Context.MODE_PRIVATE);
        mEditor = mSharePreferences.edit();
    }

    /**
     * @param mRealPlayControlList 保存设备信息:deviceId:channelNo
     */
    public void saveCameraInfos(List<RealPlayerControl> mRealPlayControlList) {

        // Example: controls for device "A" channel 1 and device "B" channel 2 build "A:1;B:2;",
        // which is trimmed to "A:1;B:2". Controls with no camera are skipped, and no cap on the
        // count is applied here.
        StringBuffer sb = new StringBuffer();
        CameraInfoEx mCameraInfoEx = null;
        int length = mRealPlayControlList.size();

        for (int i = 0; i < length; i++) {

            mCameraInfoEx = mRealPlayControlList.get(i).getmCameraInfoEx();

            if (null != mCameraInfoEx) {
                sb.append(new StringBuffer().append(mCameraInfoEx.getDeviceID() + ":" + mCameraInfoEx.getChannelNo()));
                sb.append(";");
            }
        }

        String cameraInfos = sb.toString();

        // The trailing ";" is cut only when something was appended, because substring(0, -1) on an
        // empty string would throw. An empty list stores "", which getCameraInfos treats as having
        // no entries.
        if (!cameraInfos.equals("")) {
            cameraInfos = cameraInfos.substring(0, cameraInfos.length() - 1);
        }

        mEditor.putString(REALPLAY_CAMERAINFOS, cameraInfos).commit();
        // The user name is stored with the list so that another account logging in ignores it.
        mEditor.putString(REALPLAY_ACCOUNT, LocalInfo.getInstance().getUserName()).commit();

    }

    /**
     * @return ArrayList<RealCameraInfo> 需要显示的设备列表
     */
    public ArrayList<RealCameraInfo> getCameraInfos(DeviceInfoEx mDeviceInfoEx, CameraInfoEx mCameraInfoEx) {

        String account = mSharePreferences.getString(REALPLAY_ACCOUNT, "");
        ArrayList<RealCameraInfo> mInfosList = new ArrayList<RealCameraInfo>();

        // With a missing or different account, the saved entries are ignored, the list starts
        // empty, and only the given camera ends up in it.
        if (account.equals(LocalInfo.getInstance().getUserName())) {

            String mCameraInfos = mSharePreferences.getString(REALPLAY_CAMERAINFOS, "");

            if (!mCameraInfos.equals("")) {

                String[] itemInfo = mCameraInfos.split(";");
                int length = itemInfo.length;
                String[] info;
                CameraInfoEx mCameraInfoEx1 = null;
                DeviceInfoEx mDeviceInfoEx1 = null;

                for (int i = 0; i < length; i++) {

                    info = itemInfo[i].split(":");

                    // Entries that do not split into exactly two parts are skipped.
                    if (info.length == 2) {

                        mCameraInfoEx1 = CameraManager.getInstance().getAddedCamera(info[0], Integer.valueOf(info[1]));
                        mDeviceInfoEx1 = null;// 需要重新获取设备消息，防止设备已经被解绑

                        if (null != mCameraInfoEx1) {
                            mDeviceInfoEx1 = DeviceManager.getInstance().getDeviceInfoExById(mCameraInfoEx1.getDeviceID());
                        }

                        // An entry is kept only when both its camera and its device can be
                        // resolved, so cameras removed since saving drop out silently.
                        if (null != mCameraInfoEx1 && null != mDeviceInfoEx1) {
                            mInfosList.add(new RealCameraInfo(mCameraInfoEx1, mDeviceInfoEx1));
                        }
                    }
                }
            }
        }

        int length = mInfosList.size();

        boolean isExist = false;

        // A match needs both the device ID and the channel number to be equal, and the first match
        // wins. mCameraInfoEx must not be null.
        for (int i = 0; i < length; i++) {

            if (mInfosList.get(i).getmCameraInfoEx().getDeviceID().equals(mCameraInfoEx.getDeviceID())) {

                if (mInfosList.get(i).getmCameraInfoEx().getChannelNo() == mCameraInfoEx.getChannelNo()) {

                    isExist = true;
                    currentIndex = i;
                    break;
                }
            }
        }

        // Example: four saved cameras and a new one give five after the insert at index 0, and the
        // last is removed, leaving four. The cap is applied only in this branch, so a found camera
        // leaves the list unchanged.
        if (!isExist) {
            // -1 tells the caller that the camera was inserted at the front rather than found
            // among the saved entries.
            currentIndex = -1;// 不存在当前则设置为负数
            mInfosList.add(0, new RealCameraInfo(mCameraInfoEx, mDeviceInfoEx));

            if (mInfosList.size() > 4) {
                mInfosList.remove(mInfosList.size() - 1);
            }
        }

        return mInfosList;
    }

    /**
     * Returns the position found by the most recent getCameraInfos call, or -1 if there was no
     * call or the camera was newly inserted.
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Non-static inner class pairing a camera with its device, so creating one needs an enclosing
     * RealPlayManager.
     */
    public class RealCameraInfo {
        DeviceInfoEx mDeviceInfoEx;
        CameraInfoEx mCameraInfoEx;

        public RealCameraInfo(CameraInfoEx mCameraInfoEx, DeviceInfoEx mDeviceInfoEx) {
            this.mCameraInfoEx = mCameraInfoEx;
            this.mDeviceInfoEx = mDeviceInfoEx;
        }

        /**
         * Leaves both fields null until the setters are called.
         */
        public RealCameraInfo() {

        }

        public CameraInfoEx getmCameraInfoEx() {
            return mCameraInfoEx;
        }

        public void setmCameraInfoEx(CameraInfoEx mCameraInfoEx) {
            this.mCameraInfoEx = mCameraInfoEx;
        }

        public DeviceInfoEx getmDeviceInfoEx() {
            return mDeviceInfoEx;
        }

        public void setmDeviceInfoEx(DeviceInfoEx mDeviceInfoEx) {
            this.mDeviceInfoEx = mDeviceInfoEx;
        }

    }
}
