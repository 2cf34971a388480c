/*
 * Holds one timed switch of the arming mode: a slot index, a time, the weekdays and the target
 * mode, each field tagged with its serialized name. As a Parcelable it can be passed between
 * Android components. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them (one int, then three strings), so changing one without the other mixes up the
 * values. clone gives an independent copy because every field is a primitive or an immutable
 * String.
 */
package com.videogo.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * 布防模式定时计划：到某时间（HH:mm）在某几天（1到7，逗号分隔）切换到某布防模式（AT_HOME、OUT_DOOR、AT_SLEEP）
 */
public class DeviceSafeModePlan implements Parcelable, Cloneable {

    /**
     * index has no setter; it is set only through a constructor or a Parcel.
     */
    @Serializable(name = "index")
    private int index;
    @Serializable(name = "time")
    private String time;
    @Serializable(name = "weekdays")
    private String weekdays;
    @Serializable(name = "mode")
    private String mode;

    public DeviceSafeModePlan() {
    }

    public DeviceSafeModePlan(String time, String weekdays, String mode, int index) {
        this.time = time;
        this.weekdays = weekdays;
        this.mode = mode;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(String weekdays) {
        this.weekdays = weekdays;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * 编辑用的副本，保存前不影响原计划
     */
    @Override
    public DeviceSafeModePlan clone() {
        try {
            return (DeviceSafeModePlan) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable, so it is thrown as an error
            // rather than declared.
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(time);
        dest.writeString(weekdays);
        dest.writeString(mode);
    }

    protected DeviceSafeModePlan(Parcel in) {
        index = in.readInt();
        time = in.readString();
        weekdays = in.readString();
        mode = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<DeviceSafeModePlan> CREATOR = new Creator<DeviceSafeModePlan>() {
        @Override
        public DeviceSafeModePlan createFromParcel(Parcel source) {
            return new DeviceSafeModePlan(source);
        }

        @Override
        public DeviceSafeModePlan[] newArray(int size) {
            return new DeviceSafeModePlan[size];
        }
    };
}
