/*
 * Central access point for alarm logs and leave messages: list, mark-read and delete calls are
 * forwarded to the VideoGoNetSDK singleton, and an unread-count snapshot is cached in one lazily
 * created instance. fetchUnreadMsgCount must run first, because every counter method skips its
 * work, or returns 0 or null, while no snapshot exists. Local count changes other than
 * clearUnReadMessage update the cached MsgCount and republish it as a sticky UnreadMessageEvent.
 */
package com.videogo.message;

import android.content.Context;
import android.content.Intent;

import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.eventbus.LastedMessageEvent;
import com.videogo.eventbus.UnreadMessageEvent;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.MsgCount;
import com.videogo.restful.exception.VideoGoNetSDKException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageCtrl {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MessageCtrl mMessageCtrl = null;

    private VideoGoNetSDK mVideoGoNetSDK = null;

    /**
     * Last unread-count snapshot from the server, adjusted locally; null until fetchUnreadMsgCount
     * succeeds.
     */
    private MsgCount mUnReadMessage = null;

    private MessageCtrl() {
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
    }

    public static MessageCtrl getInstance() {
        if (mMessageCtrl == null) {
            mMessageCtrl = new MessageCtrl();
        }

        return mMessageCtrl;
    }

    public List<AlarmLogInfoEx> getAlarmInfoList(String lastLogId) throws VideoGoNetSDKException {
        List<AlarmLogInfoEx> alarmLogInfoList = new ArrayList<>();
        getAlarmInfo(alarmLogInfoList, lastLogId);
        return alarmLogInfoList;
    }


    public void getAlarmInfo(List<AlarmLogInfoEx> alarmInfoList, String lastLogId)
            throws VideoGoNetSDKException {
        // A null target list is rejected with error code 100001 rather than a
        // NullPointerException.
        if (null == alarmInfoList) {
            throw new VideoGoNetSDKException("input param error", 100001);
        }

        // Fixed page of 15 entries with query type 0; lastLogId is passed straight to the SDK.
        int pageSize = 15;
        int queryType = 0;
        if (mVideoGoNetSDK == null) {
            mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        }


        List<AlarmLogInfoEx> sDKAlarminfoList = mVideoGoNetSDK.getAlarmLogListByTime(lastLogId, pageSize, queryType);

        // Entries are appended to the caller's list, so existing items stay; a null SDK result or
        // null entries add nothing.
        if (null != sDKAlarminfoList) {
            for (int i = 0; i < sDKAlarminfoList.size(); i++) {
                AlarmLogInfoEx alarmInfoTemp = sDKAlarminfoList.get(i);

                if (null != alarmInfoTemp) {
                    alarmInfoList.add(alarmInfoTemp);
                }
            }
        }
    }

    public List<LeaveMessageItem> getLeaveMessageList(String lastLogId, int senderType)
            throws VideoGoNetSDKException {
        if (mVideoGoNetSDK == null) {
            mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        }

        // Same page size of 15 and type 0 as the alarm query, with the sender type passed through.
        List<LeaveMessageItem> leaveMessageList = mVideoGoNetSDK.getLeaveMessageList(lastLogId, 15, 0, senderType);

        return leaveMessageList;
    }


    public void fetchUnreadMsgCount(Context context) throws VideoGoNetSDKException {
        if (mVideoGoNetSDK == null) {
            mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        }

        // The fetched snapshot replaces the cached one, then notifications go out: the counts as
        // sticky and as plain events, a LastedMessageEvent, and a broadcast intent.
        mUnReadMessage = mVideoGoNetSDK.fetchUnreadMsgCount();

        // postSticky keeps the event, so subscribers that register later still receive the latest
        // counts.
        EventBus.getDefault().postSticky(new UnreadMessageEvent(mUnReadMessage.getTotalCount(), mUnReadMessage.getAlarmCount(), mUnReadMessage.getLeaveCount()));
        EventBus.getDefault().post(new UnreadMessageEvent(mUnReadMessage.getTotalCount(), mUnReadMessage.getAlarmCount(), mUnReadMessage.getLeaveCount()));

        EventBus.getDefault().post(new LastedMessageEvent());

        // Receivers registered for this exact action string are told the unread count changed; the
        // intent carries no counts.
        Intent intent = new Intent("com.vedeogo.action.MESSAGE_UNREAD_COUNT_CHANGE_ACTION");
        context.sendBroadcast(intent);
    }

    public void checkAllUnReadCameraMessage(Context context) {
        if (null != mUnReadMessage) {
            // The alarm count is removed from the total and zeroed; for example, total 7, alarm 4,
            // leave 3 becomes total 3, alarm 0, leave 3.
            mUnReadMessage.setTotalCount(mUnReadMessage.getTotalCount() - mUnReadMessage.getAlarmCount());
            mUnReadMessage.setAlarmCount(0);

            EventBus.getDefault().postSticky(new UnreadMessageEvent(mUnReadMessage.getTotalCount(), mUnReadMessage.getAlarmCount(), mUnReadMessage.getLeaveCount()));
        }
    }

    public void checkAllUnReadLeaveMessage(Context context) {
        if (null != mUnReadMessage) {
            mUnReadMessage.setTotalCount(mUnReadMessage.getTotalCount() - mUnReadMessage.getLeaveCount());
            mUnReadMessage.setLeaveCount(0);

            EventBus.getDefault().postSticky(new UnreadMessageEvent(mUnReadMessage.getTotalCount(), mUnReadMessage.getAlarmCount(), mUnReadMessage.getLeaveCount()));
        }
    }

    public int getUnreadTotalMessageCount() {
        if (null != mUnReadMessage) {
            // Leave messages are left out of the total when no device supports them: total 7 with
            // 3 leave messages returns 4, otherwise 7.
            boolean haveLeaveDevice = DeviceManager.getInstance().haveLeaveMessageDevice();
            if (!haveLeaveDevice) {
                return mUnReadMessage.getTotalCount() - mUnReadMessage.getLeaveCount();
            } else {
                return mUnReadMessage.getTotalCount();
            }
        }

        return 0;
    }

    public int getUnreadCameraMessageCount() {
        if (null != mUnReadMessage) {
            return mUnReadMessage.getAlarmCount();
        }

        return 0;
    }

    public int getUnreadLeaveMessageCount() {
        if (null != mUnReadMessage) {
            return mUnReadMessage.getLeaveCount();
        }

        return 0;
    }

    public void increaseUnreadLeaveMessageCount(Context context) {
        // The total moves with the specific count, so the difference between them is kept.
        if (null != mUnReadMessage) {
            mUnReadMessage.setLeaveCount(mUnReadMessage.getLeaveCount() + 1);
            mUnReadMessage.setTotalCount(mUnReadMessage.getTotalCount() + 1);

            EventBus.getDefault().postSticky(new UnreadMessageEvent(mUnReadMessage.getTotalCount(), mUnReadMessage.getAlarmCount(), mUnReadMessage.getLeaveCount()));
        }
    }

    public void decreaseUnreadLeaveMessageCount(Context context) {
        // Decrements only when the leave count is above 0, so it never goes negative; at 0 nothing
        // changes and no event is posted.
        if (null != mUnReadMessage
                && 0 < mUnReadMessage.getLeaveCount()) {
            mUnReadMessage.setLeaveCount(mUnReadMessage.getLeaveCount() - 1);
            mUnReadMessage.setTotalCount(mUnReadMessage.getTotalCount() - 1);

            EventBus.getDefault().postSticky(new UnreadMessageEvent(mUnReadMessage.getTotalCount(), mUnReadMessage.getAlarmCount(), mUnReadMessage.getLeaveCount()));
        }
    }

    public void increaseUnreadCameraMessageCount(Context context) {
        if (null != mUnReadMessage) {
            mUnReadMessage.setAlarmCount(mUnReadMessage.getAlarmCount() + 1);
            mUnReadMessage.setTotalCount(mUnReadMessage.getTotalCount() + 1);

            EventBus.getDefault().postSticky(new UnreadMessageEvent(mUnReadMessage.getTotalCount(), mUnReadMessage.getAlarmCount(), mUnReadMessage.getLeaveCount()));
        }
    }

    public void decreaseUnreadCameraMessageCount(Context context) {
        // Same positive-count guard as the leave counter, applied to the alarm count.
        if (null != mUnReadMessage
                && 0 < mUnReadMessage.getAlarmCount()) {
            mUnReadMessage.setAlarmCount(mUnReadMessage.getAlarmCount() - 1);
            mUnReadMessage.setTotalCount(mUnReadMessage.getTotalCount() - 1);

            EventBus.getDefault().postSticky(new UnreadMessageEvent(mUnReadMessage.getTotalCount(), mUnReadMessage.getAlarmCount(), mUnReadMessage.getLeaveCount()));
        }
    }

    public void setAlarmInfoChecked(String logId)
            throws VideoGoNetSDKException {
        // These SDK calls are skipped without error when the SDK reference is null; unlike the
        // fetch methods, they do not re-acquire it.
        if (mVideoGoNetSDK != null) {
            mVideoGoNetSDK.setAlarmLog(logId);
        }
    }

    public void setAlarmInfoChecked(String deviceID, int index, int alarmType, String creatTime)
            throws VideoGoNetSDKException {
        if (mVideoGoNetSDK != null) {
            mVideoGoNetSDK.checkAlarmLog(deviceID, index, alarmType, creatTime);
        }
    }

    public void setAllAlarmInfoChecked()
            throws VideoGoNetSDKException {
        if (mVideoGoNetSDK != null) {
            mVideoGoNetSDK.setAlarmLog();
        }
    }

    public void deleteAlarmLog(String logId)
            throws VideoGoNetSDKException {
        // Wraps the single id in a list and goes through the batch delete.
        List<String> logIds = new ArrayList<>();
        logIds.add(logId);

        deleteAlarmLog(logIds);
    }

    public void deleteAlarmLog(List<String> logIds)
            throws VideoGoNetSDKException {
        if (mVideoGoNetSDK != null) {
            mVideoGoNetSDK.deleteAlarmLog(logIds);
        }
    }

    public void setLeaveMessageChecked(String logId)
            throws VideoGoNetSDKException {
        if (mVideoGoNetSDK != null) {
            mVideoGoNetSDK.setLeaveMessageAlreadyRead(logId);
        }
    }

    public void setAllLeaveMessageChecked()
            throws VideoGoNetSDKException {
        if (mVideoGoNetSDK != null) {
            mVideoGoNetSDK.setLeaveMessageAlreadyRead();
        }
    }

    public void deleteLeaveMessage(String messageId)
            throws VideoGoNetSDKException {
        List<String> messageIds = new ArrayList<>();
        messageIds.add(messageId);

        deleteLeaveMessage(messageIds);
    }

    public void deleteLeaveMessage(List<String> messageId)
            throws VideoGoNetSDKException {
        if (mVideoGoNetSDK != null) {
            mVideoGoNetSDK.deleteLeaveMessage(messageId);
        }
    }

    /**
     * Unlike the id-based overloads, targets one alarm by device, index, type and creation time.
     */
    public void deleteAlarmLog(String deviceID, int index, int alarmType, String creatTime)
            throws VideoGoNetSDKException {
        if (mVideoGoNetSDK != null) {
            mVideoGoNetSDK.deleteNewAlarmLog(deviceID, index, alarmType, creatTime);
        }
    }

    public void clearUnReadMessage() {
        if (null != mUnReadMessage) {
            // Zeroes all three counts without posting an event, so subscribers keep the last
            // published numbers until another update.
            mUnReadMessage.setAlarmCount(0);
            mUnReadMessage.setLeaveCount(0);
            mUnReadMessage.setTotalCount(0);
        }
    }

    public AlarmLogInfoEx getNewAlarm() {
        if (null != mUnReadMessage) {
            // Newest alarm held in the last fetched snapshot; null when nothing has been fetched.
            return mUnReadMessage.getNewAlarm();
        }
        return null;
    }

    public LeaveMessageItem getNewLeaveMessage() {
        if (null != mUnReadMessage) {
            return mUnReadMessage.getNewLeaveMessage();
        }
        return null;
    }

}
