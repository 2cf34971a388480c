/*
 * Holds one detector channel record, tagged field by field with @Serializable names equal to the
 * field names, and converts it into a PeripheralInfo. Apart from plain getters and setters, the
 * only logic is convToPeripheralInfo, which builds a new PeripheralInfo and copies values across
 * through this class's own getters. Every field except extStr is carried over, so extStr can only
 * be read from this object. No value is checked or transformed on the way in or out.
 */
package com.videogo.restful.bean.resp;

import com.videogo.device.PeripheralInfo;
import com.videogo.restful.annotation.Serializable;

public class DetectorItem {

    /**
     * Only the implicit no-argument constructor exists, so every field starts at its Java default
     * (0, false or null) until a setter runs.
     */
    @Serializable(name = "id")
    private int id;

    /**
     * channelSerial and deviceSerial are separate Strings; the conversion copies each into its own
     * PeripheralInfo setter.
     */
    @Serializable(name = "channelSerial")
    private String channelSerial;

    /**
     * 当前通道在设备编号
     */
    @Serializable(name = "channelNo")
    private int channelNo;

    /**
     * 设备序列
     */
    @Serializable(name = "deviceSerial")
    private String deviceSerial;

    /**
     * 设备状态
     */
    @Serializable(name = "channelState")
    private int channelState;

    /**
     * 通道类型
     */
    @Serializable(name = "channelType")
    private String channelType;

    /**
     * 类型名称
     */
    @Serializable(name = "channelTypeStr")
    private String channelTypeStr;

    /**
     * 设备地址
     */
    @Serializable(name = "location")
    private String location;

    /**
     * 图片地址
     */
    @Serializable(name = "picPath")
    private String picPath;

    /**
     * The four status ints below are stored and copied as they arrive, with no range check; each
     * defaults to 0.
     */
    @Serializable(name = "zfStatus")
    private int zfStatus;

    @Serializable(name = "uvStatus")
    private int uvStatus;

    @Serializable(name = "iwcStatus")
    private int iwcStatus;

    @Serializable(name = "olStatus")
    private int olStatus;

    /**
     * 拓展字段int
     */
    @Serializable(name = "extInt")
    private int extInt;

    /**
     * 拓展字段str
     */
    @Serializable(name = "extStr")
    private String extStr;

    /**
     * 创建时间
     */
    @Serializable(name = "createTime")
    private String createTime;

    /**
     * 更新时间
     */
    @Serializable(name = "updateTime")
    private String updateTime;

    /**
     * alarmEnableStatus is a String while the three mode flags after it are booleans defaulting to
     * false; both kinds pass straight into PeripheralInfo.
     */
    @Serializable(name = "alarmEnableStatus")
    private String alarmEnableStatus;

    @Serializable(name = "atHomeEnable")
    private boolean atHomeEnable;

    @Serializable(name = "outDoorEnable")
    private boolean outDoorEnable;

    @Serializable(name = "sleepEnable")
    private boolean sleepEnable;

    @Serializable(name = "devicePreUrl")
    private String devicePreUrl;

    /**
     * id is an int, so a record whose id was never set reads as 0 rather than null.
     */
    public int getId() {
        return id;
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

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelState() {
        return channelState;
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

    public String getLocation() {
        return location;
    }

    /**
     * The location set here reaches PeripheralInfo through its setLocationt method.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getZfStatus() {
        return zfStatus;
    }

    public void setZfStatus(int zfStatus) {
        this.zfStatus = zfStatus;
    }

    public int getUvStatus() {
        return uvStatus;
    }

    public void setUvStatus(int uvStatus) {
        this.uvStatus = uvStatus;
    }

    public int getIwcStatus() {
        return iwcStatus;
    }

    public void setIwcStatus(int iwcStatus) {
        this.iwcStatus = iwcStatus;
    }

    public int getOlStatus() {
        return olStatus;
    }

    public void setOlStatus(int olStatus) {
        this.olStatus = olStatus;
    }

    public int getExtInt() {
        return extInt;
    }

    public void setExtInt(int extInt) {
        this.extInt = extInt;
    }

    /**
     * extStr is never copied by convToPeripheralInfo, so this getter is the only way to read it.
     */
    public String getExtStr() {
        return extStr;
    }

    public void setExtStr(String extStr) {
        this.extStr = extStr;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * createTime and updateTime are kept as Strings here, unlike DeviceChannelInfo, which stores
     * its times as long.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAlarmEnableStatus() {
        return alarmEnableStatus;
    }

    public void setAlarmEnableStatus(String alarmEnableStatus) {
        this.alarmEnableStatus = alarmEnableStatus;
    }

    /**
     * isAtHomeEnable, isOutDoorEnable and isSleepEnable follow the boolean "is" accessor form;
     * convToPeripheralInfo reads the flags through them.
     */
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

    public String getDevicePreUrl() {
        return devicePreUrl;
    }

    public void setDevicePreUrl(String devicePreUrl) {
        this.devicePreUrl = devicePreUrl;
    }

    /**
     * Builds a fresh PeripheralInfo on each call and fills it from this object's getters, so two
     * calls give two separate objects with equal values. Nulls pass through unchanged: a detector
     * with no picPath yields a PeripheralInfo whose picPath setter received null.
     */
    public PeripheralInfo convToPeripheralInfo() {
        PeripheralInfo sdkPeripheralInfo = new PeripheralInfo();
        sdkPeripheralInfo.setChannelNo(getChannelNo());
        sdkPeripheralInfo.setChannelSerial(getChannelSerial());
        sdkPeripheralInfo.setChannelState(getChannelState());
        sdkPeripheralInfo.setChannelType(getChannelType());
        sdkPeripheralInfo.setChannelTypeStr(getChannelTypeStr());
        sdkPeripheralInfo.setCreateTime(getCreateTime());
        sdkPeripheralInfo.setDeviceSerial(getDeviceSerial());
        // extInt is copied but its companion extStr is not; PeripheralInfo gets no value for it
        // from this method.
        sdkPeripheralInfo.setExtInt(getExtInt());
        sdkPeripheralInfo.setId(getId());
        sdkPeripheralInfo.setIwcStatus(getIwcStatus());
        sdkPeripheralInfo.setLocationt(getLocation());
        sdkPeripheralInfo.setOlStatus(getOlStatus());
        sdkPeripheralInfo.setPicPath(getPicPath());
        sdkPeripheralInfo.setUpdateTime(getUpdateTime());
        sdkPeripheralInfo.setUvStatus(getUvStatus());
        sdkPeripheralInfo.setZfStatus(getZfStatus());
        sdkPeripheralInfo.setAlarmEnableStatus(getAlarmEnableStatus());
        sdkPeripheralInfo.setAtHomeEnable(isAtHomeEnable());
        sdkPeripheralInfo.setOutDoorEnable(isOutDoorEnable());
        sdkPeripheralInfo.setSleepEnable(isSleepEnable());
        sdkPeripheralInfo.setDevicePreUrl(getDevicePreUrl());
        return sdkPeripheralInfo;
    }
}
