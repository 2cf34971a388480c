/*
 * Unread message summary: total, alarm and leave counts plus the newest AlarmLogInfoEx and
 * LeaveMessageItem. All five fields are set independently, so totalCount is not computed from
 * alarmCount and leaveCount here; callers that need them to agree set all three.
 */
package com.videogo.restful.bean.resp;

import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.leavemessage.LeaveMessageItem;

/**
 * 未读消息数：总数、告警数、留言数，以及最新的一条告警和留言
 */
public class MsgCount {
    private int totalCount;
    private int alarmCount;
    private int leaveCount;
    private AlarmLogInfoEx newAlarm;
    private LeaveMessageItem newLeaveMessage;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public int getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(int leaveCount) {
        this.leaveCount = leaveCount;
    }

    /**
     * Null when no newest alarm was set.
     */
    public AlarmLogInfoEx getNewAlarm() {
        return newAlarm;
    }

    public void setNewAlarm(AlarmLogInfoEx newAlarm) {
        this.newAlarm = newAlarm;
    }

    public LeaveMessageItem getNewLeaveMessage() {
        return newLeaveMessage;
    }

    public void setNewLeaveMessage(LeaveMessageItem newLeaveMessage) {
        this.newLeaveMessage = newLeaveMessage;
    }
}
