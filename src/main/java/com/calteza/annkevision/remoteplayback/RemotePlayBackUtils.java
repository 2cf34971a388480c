/*
 * Static helpers that decide which playback screen to open for a device channel or an alarm, and
 * then launch it with the needed extras. goToRemoteBackActivity first checks that the camera is
 * added. For the account and share cases it screens, it also checks encryption and playback
 * permission. It then checks that some storage exists and finally picks the cloud list screen or
 * the device playback screen. goToMessageVideoActivity skips those checks and opens the playback
 * screen at an alarm's start time. Refusals show a toast, except a camera that is not added, which
 * returns silently.
 */
package com.calteza.annkevision.remoteplayback;

import android.app.Activity;
import android.content.Intent;

import com.calteza.annkevision.R;
import com.calteza.annkevision.remoteplayback.list.PlayBackListActivity;
import com.calteza.annkevision.remoteplayback.list.RemoteListContant;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.alarm.AlarmLogInfo;
import com.videogo.alarm.AlarmType;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.Utils;

public class RemotePlayBackUtils {

    /**
     * 进入消息回放页
     */
    public static void goToMessageVideoActivity(Activity activity, AlarmLogInfo info, boolean bMobileNetWorkTip) {
        AlarmLogInfo alarmInfo = info;
        // When the alarm has a linked alarm of type DETECTOR_IPC_LINK, the linked alarm's time,
        // serial and channel are used instead; a linked alarm of any other type leaves the
        // original in use.
        AlarmLogInfo relationalarm = alarmInfo.getRelationAlarms();
        if (relationalarm != null) {//有联动
            if (relationalarm.getEnumAlarmType() == AlarmType.DETECTOR_IPC_LINK) {
                alarmInfo = relationalarm;
            }
        }

        HikStat.onEvent(activity, HikAction.EM_remotePlay);
        Intent startIntent = new Intent(activity, RemotePlayBackActivity.class);
        // Unlike the other launch paths, this one also passes the alarm start time and the calling
        // activity's class name.
        startIntent.putExtra("com.videogo.EXTRA_ALARM_TIME", alarmInfo.getAlarmStartTime());
        startIntent.putExtra("com.videogo.EXTRA_DEVICE_ID", alarmInfo.getDeviceSerial());
        startIntent.putExtra("com.videogo.EXTRA_CHANNEL_NO", alarmInfo.getChannelNo());
        startIntent.putExtra("com.videogo.EXTRA_ACTIVITY_NAME", activity.getClass().getName());
        startIntent.putExtra("com.videogo.EXTRA_NETWORK_TIP", bMobileNetWorkTip);
        activity.startActivity(startIntent);
    }

    /**
     * 跳转到云存储回放列表
     */
    private static void goToRemoteListActivity(Activity activity, DeviceInfoEx deviceInfoEx, int channelNo, boolean bMobileNetWorkTip) {
        Intent intent = new Intent(activity, PlayBackListActivity.class);
        intent.putExtra(RemoteListContant.DEVICESERIAL_INTENT_KEY, deviceInfoEx.getDeviceID());
        intent.putExtra(RemoteListContant.CHANNELNO_INTENT_KEY, channelNo);
        // The list's query date is whatever DateTimeUtil.getNow() returns at launch.
        intent.putExtra(RemoteListContant.QUERY_DATE_INTENT_KEY, DateTimeUtil.getNow());
        intent.putExtra("com.videogo.EXTRA_NETWORK_TIP", bMobileNetWorkTip);
        activity.startActivity(intent);
    }

    /**
     * 跳转到设备存储回放页
     */
    private static void goToRemotePlayBackActivity(Activity activity, DeviceInfoEx deviceInfoEx, int channelNo, boolean bMobileNetWorkTip) {
        Intent startIntent = new Intent(activity, RemotePlayBackActivity.class);
        startIntent.putExtra("com.videogo.EXTRA_DEVICE_ID", deviceInfoEx.getDeviceID());
        startIntent.putExtra("com.videogo.EXTRA_CHANNEL_NO", channelNo);
        startIntent.putExtra("com.videogo.EXTRA_NETWORK_TIP", bMobileNetWorkTip);
        activity.startActivity(startIntent);
    }

    public static void goToRemoteBackActivity(Activity activity, DeviceInfoEx deviceInfoEx, int channelNo) {
        // Delegates with the mobile network tip flag set to false.
        goToRemoteBackActivity(activity, deviceInfoEx, channelNo, false);
    }

    /**
     * 进入回放页或者回放列表页
     */
    public static void goToRemoteBackActivity(Activity activity, DeviceInfoEx deviceInfoEx, int channelNo, boolean bMobileNetWorkTip) {
        CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCamera(deviceInfoEx.getDeviceID(),
                channelNo);
        // A channel not found among the added cameras ends here with no toast and no screen
        // started.
        if (cameraInfoEx != null) {
            UserInfo userInfo = AccountMgtCtrl.getInstance().getUserInfo();
            // The checks below run only when the user info is null, the user type equals 2, or the
            // camera's share value equals 2; otherwise the empty branch skips them. Example: user
            // type 2, share value 0 and encrypt value 1 gives the child-account toast and returns.
            if (userInfo != null && (userInfo.getUserType() != 2 && cameraInfoEx.getIsShared() != 2)) {
                //ignore child account's family.
            } else {//亲人共享
                if (cameraInfoEx.getIsShared() != 2
                        && deviceInfoEx.getIsEncrypt() == 1) {
                    Utils.showToast(activity, R.string.realplay_play_fail_for_child_account);
                    return;
                }
                // Only a permission value of exactly 1 passes; 0 or any other value is refused.
                if (cameraInfoEx.getRemotePlayPermission() != 1) {// 没有回放权限
                    Utils.showToast(activity, R.string.no_remote_play_back_permission);
                    return;
                }
            }
            //没有存储设备
            DeviceInfoEx n1orR1Device = DeviceManager.getInstance().getN1orR1(deviceInfoEx.getBelongSerial());
            //没有挂载硬盘或者N1或者R1，而且不支持云存储
            if (deviceInfoEx.getSupportDisk() == 0
                    && (n1orR1Device == null)
                    && (deviceInfoEx.getSupportCloud() == 0 || deviceInfoEx
                    .getSupportCloudVersion() == 0)) {
                Utils.showToast(activity, R.string.device_without_storage);
            } else {
                // The list screen is chosen only when isSupportV17() is true and supportCloud
                // equals 1. supportCloudVersion is not checked here, so a V17 device with a disk,
                // supportCloud 1 and version 0 still opens the list. Every other device that
                // passed the storage check opens device playback.
                if (deviceInfoEx.isSupportV17()) {
                    if (deviceInfoEx.getSupportCloud() == 1) // 支持云存储
                    {
                        goToRemoteListActivity(activity, deviceInfoEx, channelNo, bMobileNetWorkTip);
                    } else {
                        goToRemotePlayBackActivity(activity, deviceInfoEx, channelNo, bMobileNetWorkTip);
                    }
                } else {
                    goToRemotePlayBackActivity(activity, deviceInfoEx, channelNo, bMobileNetWorkTip);
                }
            }
        }
    }
}
