/*
 * Carries one alarm record on top of BaseMessageInfo and moves it between components as a Parcel.
 * writeToParcel writes the superclass part first and then every field in a fixed order. The Parcel
 * constructor reads them back in exactly that order, so both lists must change together and stay
 * aligned. setAlarmType also writes its value into the inherited subtype, and relationAlarms nests
 * a linked AlarmLogInfoEx inside the same parcel.
 */
package com.videogo.alarm;

import android.os.Parcel;

/**
 * 告警信息
 */
public class AlarmLogInfo extends BaseMessageInfo {
    private String alarmLogId;
    /** 告警来源名称（通道或探测器名称） */
    private String objectName;
    private String deviceSerial;
    private String channelType;
    private int channelNo;
    private String alarmOccurTime;
    private String alarmStartTime;
    private int alarmType;
    private String alarmPicUrl;
    private String alarmRecUrl;
    private int checkState;
    private String logInfo;
    private boolean isCloud;
    private boolean isEncrypt;
    /** 告警图片加密时，设备密码两次MD5 */
    private String checkSum;
    /** 录像留存状态，按位：1云存储，4存储设备 */
    private int recState;
    private String sampleName;
    private AlarmLogInfoEx relationAlarms;
    private int preTime;
    private int delayTime;

    /**
     * Leaves every field null, 0 or false; callers fill it in through the setters.
     */
    public AlarmLogInfo() {
    }

    public String getAlarmLogId() {
        return alarmLogId;
    }

    public void setAlarmLogId(String alarmLogId) {
        this.alarmLogId = alarmLogId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    /**
     * This class reads this value, and those set by setAlarmRecUrl, setLogInfo, setAlarmIsCloud,
     * setPreTime and setDelayTime, only in its parcel code.
     */
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getAlarmOccurTime() {
        return alarmOccurTime;
    }

    public void setAlarmOccurTime(String alarmOccurTime) {
        this.alarmOccurTime = alarmOccurTime;
    }

    public String getAlarmStartTime() {
        return alarmStartTime;
    }

    public void setAlarmStartTime(String alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    /**
     * 告警类型同时是消息的子类型
     */
    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
        // Keeps the subtype in step with alarmType; the Parcel constructor writes the field
        // directly and does not call setSubType.
        setSubType(alarmType);
    }

    public AlarmType getEnumAlarmType() {
        // Converts the stored int through AlarmType.getAlarmTypeById on every call; nothing is
        // cached.
        return AlarmType.getAlarmTypeById(alarmType);
    }

    public String getAlarmPicUrl() {
        return alarmPicUrl;
    }

    public void setAlarmPicUrl(String alarmPicUrl) {
        this.alarmPicUrl = alarmPicUrl;
    }

    public void setAlarmRecUrl(String alarmRecUrl) {
        this.alarmRecUrl = alarmRecUrl;
    }

    /**
     * 0未读，1已读
     */
    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    public void setAlarmIsCloud(boolean isCloud) {
        this.isCloud = isCloud;
    }

    public boolean getAlarmEncryption() {
        return isEncrypt;
    }

    public void setAlarmIsEncyption(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public int getRecState() {
        return recState;
    }

    public void setRecState(int recState) {
        this.recState = recState;
    }

    public String getSampleName() {
        return sampleName;
    }

    public void setSampleName(String sampleName) {
        this.sampleName = sampleName;
    }

    /**
     * 关联告警，例如探测器告警联动摄像机录像的那条
     */
    public AlarmLogInfoEx getRelationAlarms() {
        return relationAlarms;
    }

    public void setRelationAlarms(AlarmLogInfoEx relationAlarms) {
        this.relationAlarms = relationAlarms;
    }

    public void setPreTime(int preTime) {
        this.preTime = preTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    protected AlarmLogInfo(Parcel in) {
        // The superclass must read first because writeToParcel writes its part first; reading out
        // of order would shift every later value.
        super(in);
        alarmLogId = in.readString();
        objectName = in.readString();
        deviceSerial = in.readString();
        channelType = in.readString();
        channelNo = in.readInt();
        alarmOccurTime = in.readString();
        alarmStartTime = in.readString();
        alarmType = in.readInt();
        alarmPicUrl = in.readString();
        alarmRecUrl = in.readString();
        checkState = in.readInt();
        logInfo = in.readString();
        // Booleans are stored as one byte each, 1 for true and 0 for false, to match
        // writeToParcel.
        isCloud = in.readByte() != 0;
        isEncrypt = in.readByte() != 0;
        checkSum = in.readString();
        recState = in.readInt();
        sampleName = in.readString();
        // AlarmLogInfoEx's class loader resolves the class name written with the nested record.
        relationAlarms = in.readParcelable(AlarmLogInfoEx.class.getClassLoader());
        preTime = in.readInt();
        delayTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(alarmLogId);
        dest.writeString(objectName);
        dest.writeString(deviceSerial);
        dest.writeString(channelType);
        dest.writeInt(channelNo);
        dest.writeString(alarmOccurTime);
        dest.writeString(alarmStartTime);
        dest.writeInt(alarmType);
        dest.writeString(alarmPicUrl);
        dest.writeString(alarmRecUrl);
        dest.writeInt(checkState);
        dest.writeString(logInfo);
        dest.writeByte((byte) (isCloud ? 1 : 0));
        dest.writeByte((byte) (isEncrypt ? 1 : 0));
        dest.writeString(checkSum);
        dest.writeInt(recState);
        dest.writeString(sampleName);
        // Writes the nested AlarmLogInfoEx, with its own superclass part and extra fields, in the
        // middle of this record; the reader must consume it before preTime.
        dest.writeParcelable(relationAlarms, flags);
        dest.writeInt(preTime);
        dest.writeInt(delayTime);
    }
}
