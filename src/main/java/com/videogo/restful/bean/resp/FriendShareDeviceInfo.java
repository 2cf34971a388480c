/*
 * Describes one device in a friend share, mapped from response keys through @Serializable and
 * passed between Android components as a Parcelable. Five fields cross the Parcel in a fixed
 * order, four strings and one int. The protected constructor that CREATOR calls reads them back.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

public class FriendShareDeviceInfo implements Parcelable {

    /**
     * 设备序列号
     */
    @Serializable(name = "subSerial")
    private String subSerial;
    /**
     * 权限描述（与移动端视频播放权限一致）
     */
    @Serializable(name="permission")
    private int permission;
    /**
     * 分享关系建立的时间
     */
    @Serializable(name = "createTime")
    private String createTime;
    /**
     * 设备型号
     */
    @Serializable(name = "deviceType")
    private String deviceType;
    /**
     * 设备昵称
     */
    @Serializable(name = "deviceName")
    private String deviceName;

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subSerial);
        dest.writeInt(this.permission);
        dest.writeString(this.createTime);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceName);
    }

    public FriendShareDeviceInfo() {
    }

    /**
     * Must mirror writeToParcel. permission is read with readInt in the second position; any
     * mismatch would misalign every later string.
     */
    protected FriendShareDeviceInfo(Parcel in) {
        this.subSerial = in.readString();
        this.permission = in.readInt();
        this.createTime = in.readString();
        this.deviceType = in.readString();
        this.deviceName = in.readString();
    }

    /**
     * The framework uses this factory to recreate instances and arrays when the object is
     * unparcelled.
     */
    public static final Creator<FriendShareDeviceInfo> CREATOR = new Creator<FriendShareDeviceInfo>() {
        @Override
        public FriendShareDeviceInfo createFromParcel(Parcel source) {
            return new FriendShareDeviceInfo(source);
        }

        @Override
        public FriendShareDeviceInfo[] newArray(int size) {
            return new FriendShareDeviceInfo[size];
        }
    };
}
