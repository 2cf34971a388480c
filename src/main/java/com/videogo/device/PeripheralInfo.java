/*
 * Carries one detector attached to a device between Android components. Fields are filled through
 * setters, flattened by writeToParcel, and rebuilt by the protected Parcel constructor, which
 * CREATOR calls. Because a Parcel stores no field names, the writer and the reader must handle the
 * same fields in the same order. Several fields, such as id, channelNo and picPath, have only
 * setters but still travel through the parcel.
 */
package com.videogo.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 探测器（外设）信息
 */
public class PeripheralInfo implements Parcelable {
    /**
     * Has a setter but no getter here; it is still written to and read from the parcel.
     */
    private int id;
    /** 探测器序列号 */
    private String channelSerial;
    private int channelNo;
    private int channelState;
    /** 探测器类型，如 T001，见 {@link DetectorType} */
    private String channelType;
    private String channelTypeStr;
    /** 所属设备序列号 */
    private String deviceSerial;
    /** 探测器名称（位置） */
    private String location;
    private String picPath;
    private int zfStatus;
    private int uvStatus;
    private int iwcStatus;
    private int olStatus;
    private int extInt;
    private String createTime;
    private String updateTime;
    /**
     * Kept as a string, unlike the three boolean mode flags below it.
     */
    private String alarmEnableStatus;
    /**
     * Three per-mode flags; each is parcelled as a single byte.
     */
    private boolean atHomeEnable;
    private boolean outDoorEnable;
    private boolean sleepEnable;
    private String devicePreUrl;

    /**
     * Empty constructor for building an instance through the setters: ints start at 0, booleans at
     * false and Strings at null.
     */
    public PeripheralInfo() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannelSerial() {
        return channelSerial;
    }

    public void setChannelSerial(String channelSerial) {
        this.channelSerial = channelSerial;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setChannelState(int channelState) {
        this.channelState = channelState;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelTypeStr() {
        return channelTypeStr;
    }

    public void setChannelTypeStr(String channelTypeStr) {
        this.channelTypeStr = channelTypeStr;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getLocation() {
        return location;
    }

    public void setLocationt(String location) {
        this.location = location;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    /** 防拆状态 */
    public int getZfStatus() {
        return zfStatus;
    }

    public void setZfStatus(int zfStatus) {
        this.zfStatus = zfStatus;
    }

    /** 欠压状态 */
    public int getUvStatus() {
        return uvStatus;
    }

    public void setUvStatus(int uvStatus) {
        this.uvStatus = uvStatus;
    }

    public void setIwcStatus(int iwcStatus) {
        this.iwcStatus = iwcStatus;
    }

    /** 离线状态 */
    public int getOlStatus() {
        return olStatus;
    }

    public void setOlStatus(int olStatus) {
        this.olStatus = olStatus;
    }

    public void setExtInt(int extInt) {
        this.extInt = extInt;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setAlarmEnableStatus(String alarmEnableStatus) {
        this.alarmEnableStatus = alarmEnableStatus;
    }

    public boolean isAtHomeEnable() {
        return atHomeEnable;
    }

    public void setAtHomeEnable(boolean atHomeEnable) {
        this.atHomeEnable = atHomeEnable;
    }

    public boolean isOutDoorEnable() {
        return outDoorEnable;
    }

    public void setOutDoorEnable(boolean outDoorEnable) {
        this.outDoorEnable = outDoorEnable;
    }

    public boolean isSleepEnable() {
        return sleepEnable;
    }

    public void setSleepEnable(boolean sleepEnable) {
        this.sleepEnable = sleepEnable;
    }

    public void setDevicePreUrl(String devicePreUrl) {
        this.devicePreUrl = devicePreUrl;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all twenty-one fields in declaration order. Adding, removing or reordering a line
     * here needs the same change in PeripheralInfo(Parcel). Otherwise every later field is read
     * from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(channelSerial);
        dest.writeInt(channelNo);
        dest.writeInt(channelState);
        dest.writeString(channelType);
        dest.writeString(channelTypeStr);
        dest.writeString(deviceSerial);
        dest.writeString(location);
        dest.writeString(picPath);
        dest.writeInt(zfStatus);
        dest.writeInt(uvStatus);
        dest.writeInt(iwcStatus);
        dest.writeInt(olStatus);
        dest.writeInt(extInt);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(alarmEnableStatus);
        // Booleans go out as one byte each, 1 for true and 0 for false, because the reader
        // rebuilds them from bytes.
        dest.writeByte((byte) (atHomeEnable ? 1 : 0));
        dest.writeByte((byte) (outDoorEnable ? 1 : 0));
        dest.writeByte((byte) (sleepEnable ? 1 : 0));
        dest.writeString(devicePreUrl);
    }

    /**
     * Rebuilds an instance from data written by writeToParcel, reading the fields in exactly the
     * order they were written.
     */
    protected PeripheralInfo(Parcel in) {
        id = in.readInt();
        channelSerial = in.readString();
        channelNo = in.readInt();
        channelState = in.readInt();
        channelType = in.readString();
        channelTypeStr = in.readString();
        deviceSerial = in.readString();
        location = in.readString();
        picPath = in.readString();
        zfStatus = in.readInt();
        uvStatus = in.readInt();
        iwcStatus = in.readInt();
        olStatus = in.readInt();
        extInt = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        alarmEnableStatus = in.readString();
        // Any non-zero byte counts as true, which matches the 1 or 0 written for each flag.
        atHomeEnable = in.readByte() != 0;
        outDoorEnable = in.readByte() != 0;
        sleepEnable = in.readByte() != 0;
        devicePreUrl = in.readString();
    }

    /**
     * Lets Parcel-based APIs create instances and arrays of this type. createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<PeripheralInfo> CREATOR = new Creator<PeripheralInfo>() {
        @Override
        public PeripheralInfo createFromParcel(Parcel source) {
            return new PeripheralInfo(source);
        }

        @Override
        public PeripheralInfo[] newArray(int size) {
            return new PeripheralInfo[size];
        }
    };
}
