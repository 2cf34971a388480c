/*
 * Turns a push Intent into a message object. The comma-separated NOTIFICATION_EXT extra is split
 * into positional fields, and the first field picks the message kind. The remaining fields fill
 * either a NoticeInfo or an AlarmLogInfoEx, and AlarmPicUrlManager attaches the picture addresses
 * to the alarm. insertNewAlarmLogInfo then hands a parsed alarm to AlarmLogInfoManager, which
 * stores it and then refreshes the notifier list.
 */
package com.videogo.alarm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.videogo.util.LogUtil;

/**
 * 解析推送消息。推送的 NOTIFICATION_EXT 以逗号分隔：
 * 0通知类型,1时间,2设备序列号,3通道号,4子类型（告警类型、留言类型）,5消息ID,6图片地址（公告为网页地址，留言为时长）,
 * 7其余图片（分号分隔）,8视频截图标记；NOTIFICATION_MESSAGE 为消息文字。
 */
public class AnalyzePushMessageManager {
    private static final String TAG = "AnalyzePushMessageManager";

    private static final int NOTIFY_TYPE_LEAVE_MESSAGE = 2;
    private static final int NOTIFY_TYPE_NOTICE = 4;

    /**
     * Returns an empty string instead of throwing when the push has fewer fields than expected, so
     * short messages still parse with blank values.
     */
    private static String field(String[] fields, int index) {
        return fields.length > index ? fields[index].trim() : "";
    }

    /**
     * A missing or non-numeric field yields the default; for example, an empty channel field gives
     * channel 1 through intField(fields, 3, 1).
     */
    private static int intField(String[] fields, int index, int defaultValue) {
        try {
            return Integer.parseInt(field(fields, index));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 从推送意图中解析出消息：公告为 {@link NoticeInfo}，其余为 {@link AlarmLogInfoEx}；格式不对时为 null
     */
    public static BaseMessageInfo getAlarmLogInfoFromPushMsg(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        String ext = intent.getStringExtra("NOTIFICATION_EXT");
        String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
        if (TextUtils.isEmpty(ext)) {
            return null;
        }
        // The -1 limit keeps trailing empty fields, so "1,t,SN,,,,,," still yields nine positions
        // and every index stays aligned with the documented layout.
        String[] fields = ext.split(",", -1);
        int notifyType = intField(fields, 0, -1);
        // Only types 1 through 4 pass; a missing or unparsable first field becomes -1 and is
        // rejected here.
        if (notifyType < 1 || notifyType > NOTIFY_TYPE_NOTICE) {
            LogUtil.debugLog(TAG, "unknown push:" + ext);
            return null;
        }
        int subType = intField(fields, 4, 0);
        // A notice uses only the sub type, the id in field 5 and the web address in field 6; the
        // device fields are not read.
        if (notifyType == NOTIFY_TYPE_NOTICE) {
            NoticeInfo notice = new NoticeInfo();
            notice.setNotifyType(notifyType);
            notice.setSubType(subType);
            notice.setNoticeId(field(fields, 5));
            notice.setUrl1(field(fields, 6));
            notice.setInfoContant(message);
            return notice;
        }

        String deviceSerial = field(fields, 2);
        AlarmLogInfoEx alarm = new AlarmLogInfoEx();
        alarm.setNotifyType(notifyType);
        alarm.setAlarmType(subType);
        alarm.setAlarmStartTime(field(fields, 1));
        // The push carries a single time field, so it fills both the start time and the occur
        // time.
        alarm.setAlarmOccurTime(field(fields, 1));
        alarm.setDeviceSerial(deviceSerial);
        alarm.setChannelNo(intField(fields, 3, 1));
        alarm.setAlarmLogId(field(fields, 5));
        alarm.setLogInfo(message);
        // At this point the device serial also serves as the source name.
        alarm.setObjectName(deviceSerial);
        // For a voice message, field 6 holds the duration instead of a picture address, so it is
        // parsed as an int and no picture lookup runs.
        if (notifyType == NOTIFY_TYPE_LEAVE_MESSAGE) {
            alarm.setLeaveLen(intField(fields, 6, 0));
        } else {
            alarm.setAlarmVideoFlag(intField(fields, 8, 0));
            // Field 6 is the main picture and field 7 holds the extra pictures separated by
            // semicolons; the picture manager attaches both to the alarm.
            AlarmPicUrlManager.getAlarmPicUrlFromPush(deviceSerial, field(fields, 6), alarm);
            AlarmPicUrlManager.getAlarmPicUrlGroupFromPush(deviceSerial, field(fields, 7), alarm);
        }
        return alarm;
    }

    /**
     * 保存新收到的推送消息，并把来源名称换成已知通道的名称
     *
     * @param isInside 应用在前台时收到
     */
    public static void insertNewAlarmLogInfo(Context context, AlarmLogInfoEx alarmLogInfo, boolean isInside) {
        AlarmLogInfoManager manager = AlarmLogInfoManager.getInstance();
        // The display list is refreshed after the insert, so it is built with the new alarm
        // already stored.
        manager.insertAlarmLogInfo(alarmLogInfo, isInside);
        manager.updateNotifierDsiplayAlarmInfoList(context);
    }
}
