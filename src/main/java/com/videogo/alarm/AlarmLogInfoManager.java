/*
 * Keeps pushed messages in three in-memory lists owned by one process-wide instance.
 * insertAlarmLogInfo routes each message, isAlarmLogInfoExist checks all three lists for a repeat,
 * and the getters, filters and clear methods read or trim the lists. Every method that touches the
 * lists is synchronized on the instance. The getters return new ArrayList copies, so callers can
 * iterate them while other threads insert. The message objects themselves are shared, so a rename
 * by updateNotifierDsiplayAlarmInfoList is visible through earlier copies.
 */
package com.videogo.alarm;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送来的消息（内存中）：应用在后台时收到的（外部消息，点通知栏进入后处理）、在前台时弹出提示的（通知中的消息）
 * 和设备离线消息
 */
public class AlarmLogInfoManager {
    private static final String TAG = "AlarmLogInfoManager";

    private static AlarmLogInfoManager sInstance = null;

    /** 应用在后台时收到的消息 */
    private final List<AlarmLogInfoEx> mOutsideAlarmList = new ArrayList<AlarmLogInfoEx>();
    /** 应用在前台时收到、弹出提示的消息 */
    private final List<AlarmLogInfoEx> mNotifierAlarmList = new ArrayList<AlarmLogInfoEx>();
    /** 设备离线消息 */
    private final List<AlarmLogInfoEx> mDeviceOfflineAlarmList = new ArrayList<AlarmLogInfoEx>();

    private AlarmLogInfoManager() {
    }

    public static synchronized AlarmLogInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmLogInfoManager();
        }
        return sInstance;
    }

    /**
     * 存入一条推送消息
     *
     * @param isInside 应用在前台时收到
     */
    synchronized void insertAlarmLogInfo(AlarmLogInfoEx alarmLogInfo, boolean isInside) {
        if (alarmLogInfo == null) {
            return;
        }
        // Notify type 3 always goes to the offline list, whatever isInside says; a null message is
        // ignored.
        if (alarmLogInfo.getNotifyType() == 3) {
            mDeviceOfflineAlarmList.add(alarmLogInfo);
        } else if (isInside) {
            mNotifierAlarmList.add(alarmLogInfo);
        } else {
            mOutsideAlarmList.add(alarmLogInfo);
        }
    }

    private static boolean sameMessage(AlarmLogInfoEx a, AlarmLogInfoEx b) {
        // A null or empty id on the stored entry never matches, so such messages are never treated
        // as repeats.
        return a.getNotifyType() == b.getNotifyType() && !TextUtils.isEmpty(a.getAlarmLogId())
                && a.getAlarmLogId().equals(b.getAlarmLogId());
    }

    /**
     * 同一消息（类型和消息ID相同）是否已经收到过
     */
    public synchronized boolean isAlarmLogInfoExist(AlarmLogInfoEx alarmLogInfo) {
        // Returns at the first match; a null argument throws NullPointerException as soon as any
        // list has an entry.
        for (List<AlarmLogInfoEx> list : new List[] {mOutsideAlarmList, mNotifierAlarmList, mDeviceOfflineAlarmList}) {
            for (AlarmLogInfoEx info : list) {
                if (sameMessage(info, alarmLogInfo)) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized List<AlarmLogInfoEx> getAllOutsideAlarmList() {
        return new ArrayList<AlarmLogInfoEx>(mOutsideAlarmList);
    }

    /**
     * 某通知类型的外部消息
     */
    public synchronized List<AlarmLogInfoEx> getAllOutsideAlarmList(int notifyType) {
        return filter(mOutsideAlarmList, notifyType);
    }

    private static List<AlarmLogInfoEx> filter(List<AlarmLogInfoEx> list, int notifyType) {
        List<AlarmLogInfoEx> result = new ArrayList<AlarmLogInfoEx>();
        for (AlarmLogInfoEx info : list) {
            if (info.getNotifyType() == notifyType) {
                result.add(info);
            }
        }
        return result;
    }

    public synchronized void clearAllOutsideAlarmList() {
        mOutsideAlarmList.clear();
    }

    public synchronized List<AlarmLogInfoEx> getAlarmLogInfoFromNotifier() {
        return new ArrayList<AlarmLogInfoEx>(mNotifierAlarmList);
    }

    public synchronized void clearAlarmListFromNotifier() {
        mNotifierAlarmList.clear();
    }

    /**
     * 清除某通知类型的推送消息（前台和后台收到的）
     */
    public synchronized void clearNotifierMessageList(int notifyType) {
        // removeAll drops every entry equal to a filtered one and leaves other types; the offline
        // list is not touched.
        mNotifierAlarmList.removeAll(filter(mNotifierAlarmList, notifyType));
        mOutsideAlarmList.removeAll(filter(mOutsideAlarmList, notifyType));
    }

    public synchronized void clearDeviceOfflineAlarmList() {
        mDeviceOfflineAlarmList.clear();
    }

    /**
     * 清除各通道的留言推送
     */
    public synchronized void clearLeaveMessageCameraPushInfo() {
        // Removes type 2 only, and only from the foreground list; the background list keeps its
        // type-2 messages.
        mNotifierAlarmList.removeAll(filter(mNotifierAlarmList, 2));
    }

    /**
     * 取出某通道某通知类型的前台推送消息，取出后从列表中去掉
     */
    public synchronized List<AlarmLogInfoEx> getPushListFromNotifierByCamera(Context context, String deviceSerial,
                                                                            int channelNo, int notifyType) {
        List<AlarmLogInfoEx> result = new ArrayList<AlarmLogInfoEx>();
        for (AlarmLogInfoEx info : filter(mNotifierAlarmList, notifyType)) {
            // The serial comparison ignores case; entries without a serial never match.
            if (info.getDeviceSerial() != null && info.getDeviceSerial().equalsIgnoreCase(deviceSerial)
                    && info.getChannelNo() == channelNo) {
                result.add(info);
            }
        }
        // Removes what it returns, so a second identical call yields an empty list unless new
        // messages have arrived.
        mNotifierAlarmList.removeAll(result);
        LogUtil.debugLog(TAG, "getPushListFromNotifierByCamera " + deviceSerial + "/" + channelNo + ":" + result.size());
        return result;
    }

    /**
     * 通道列表更新后，推送消息的来源名称改为通道当前的名称
     */
    public synchronized void updateNotifierDsiplayAlarmInfoList(Context context) {
        CameraManager cameraManager = CameraManager.getInstance();
        for (List<AlarmLogInfoEx> list : new List[] {mOutsideAlarmList, mNotifierAlarmList, mDeviceOfflineAlarmList}) {
            for (AlarmLogInfoEx info : list) {
                CameraInfoEx camera = cameraManager.getAddedCamera(info.getDeviceSerial(), info.getChannelNo());
                // A camera that is not found or has an empty name leaves the old source name in
                // place.
                if (camera != null && !TextUtils.isEmpty(camera.getCameraName())) {
                    info.setObjectName(camera.getCameraName());
                }
            }
        }
    }
}
