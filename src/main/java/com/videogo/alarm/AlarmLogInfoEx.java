/*
 * Extends AlarmLogInfo with an image URL array, a message length and a screenshot flag, and
 * supplies the Parcelable CREATOR, which rebuilds instances through the Parcel constructor.
 */
package com.videogo.alarm;

import android.os.Parcel;

/**
 * 告警信息，带推送才有的内容：多张告警图片、留言时长和视频截图标记
 */
public class AlarmLogInfoEx extends AlarmLogInfo {
    private String[] picUrlGroup;
    /** 留言时长（秒），留言推送才有 */
    private int leaveLen;
    /** 1表示告警图片是视频截图 */
    private int alarmVideoFlag;

    public AlarmLogInfoEx() {
    }

    public void setPicUrlGroup(String[] picUrlGroup) {
        this.picUrlGroup = picUrlGroup;
    }

    public int getLeaveLen() {
        return leaveLen;
    }

    /**
     * Package-private, like setAlarmVideoFlag, so only code in com.videogo.alarm can set these
     * values.
     */
    void setLeaveLen(int leaveLen) {
        this.leaveLen = leaveLen;
    }

    public int getAlarmVideoFlag() {
        return alarmVideoFlag;
    }

    void setAlarmVideoFlag(int alarmVideoFlag) {
        this.alarmVideoFlag = alarmVideoFlag;
    }

    protected AlarmLogInfoEx(Parcel in) {
        // The superclass fields come first, then the array and the two ints, in the order
        // writeToParcel appends them.
        super(in);
        picUrlGroup = in.createStringArray();
        leaveLen = in.readInt();
        alarmVideoFlag = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(picUrlGroup);
        dest.writeInt(leaveLen);
        dest.writeInt(alarmVideoFlag);
    }

    public static final Creator<AlarmLogInfoEx> CREATOR = new Creator<AlarmLogInfoEx>() {
        @Override
        public AlarmLogInfoEx createFromParcel(Parcel source) {
            return new AlarmLogInfoEx(source);
        }

        @Override
        public AlarmLogInfoEx[] newArray(int size) {
            return new AlarmLogInfoEx[size];
        }
    };
}
