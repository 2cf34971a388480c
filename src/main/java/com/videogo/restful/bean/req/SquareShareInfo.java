/*
 * Gathers the fields of one share request on top of BaseInfo, declaring its own deviceSerial and
 * channelNo rather than inheriting them from BaseCameraInfo. Every field has a plain getter and
 * setter with no validation, so unset Strings are null, ints 0, coordinates 0.0 and nowFlag false.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 分享到广场
 */
public class SquareShareInfo extends BaseInfo {
    /**
     * squareId and cameraId are Strings set independently of deviceSerial and channelNo; nothing
     * here keeps them consistent.
     */
    private String squareId;
    private String cameraId;
    private String deviceSerial;
    private int channelNo;
    /**
     * validateCode is a String stored as given, with no length or format check.
     */
    private String validateCode;
    /**
     * channel is a second int alongside channelNo; the two are separate fields and setting one
     * leaves the other unchanged.
     */
    private int channel;
    private String title;
    private String description;
    private String tag;
    /**
     * isOpenSound and timerEnabled are int flags rather than booleans, unlike nowFlag, and both
     * are 0 until set.
     */
    private int isOpenSound;
    private int timerEnabled;
    /**
     * longitude and latitude are doubles with no range check, 0.0 until set.
     */
    private double longitude;
    private double latitude;
    private String address;
    /**
     * startTime is a String and shareLength an int, so no unit or format is enforced here.
     */
    private String startTime;
    private int shareLength;
    /**
     * coverUrl is stored as a plain String without URL parsing.
     */
    private String coverUrl;
    /**
     * nowFlag is the only boolean; its getter takes the isNowFlag form rather than getNowFlag.
     */
    private boolean nowFlag;

    public String getSquareId() {
        return squareId;
    }

    public void setSquareId(String squareId) {
        this.squareId = squareId;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIsOpenSound() {
        return isOpenSound;
    }

    public void setIsOpenSound(int isOpenSound) {
        this.isOpenSound = isOpenSound;
    }

    public int getTimerEnabled() {
        return timerEnabled;
    }

    public void setTimerEnabled(int timerEnabled) {
        this.timerEnabled = timerEnabled;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getShareLength() {
        return shareLength;
    }

    public void setShareLength(int shareLength) {
        this.shareLength = shareLength;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public boolean isNowFlag() {
        return nowFlag;
    }

    public void setNowFlag(boolean nowFlag) {
        this.nowFlag = nowFlag;
    }
}
