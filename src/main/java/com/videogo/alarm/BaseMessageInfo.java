/*
 * Common base for push messages and list messages, holding the notification type and sub type. It
 * writes these two ints to a Parcel first. Subclasses call super in both their Parcel constructor
 * and writeToParcel, so their own fields follow in the same order.
 */
package com.videogo.alarm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送和消息列表的消息基类。通知类型：1告警，2留言，3设备（离线、可视对讲呼叫3和挂断4），4系统公告
 */
public abstract class BaseMessageInfo implements Parcelable {
    private int notifyType;
    private int subType;

    public BaseMessageInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: notifyType, then subType.
     */
    protected BaseMessageInfo(Parcel in) {
        notifyType = in.readInt();
        subType = in.readInt();
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notifyType);
        dest.writeInt(subType);
    }
}
