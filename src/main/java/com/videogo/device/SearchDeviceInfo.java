/*
 * Plain bean for what a lookup by serial returned about a device before it is added. It is not
 * parcelable or annotated, so callers fill it through setters. Only subSerial, releaseVersion and
 * availableChannelCount have getters, so these are the only values outside code can read back.
 */
package com.videogo.device;

/**
 * 按序列号查询到的设备信息（添加设备前）
 */
public class SearchDeviceInfo {
    /** 设备序列号 */
    private String subSerial;
    /**
     * Stored next to subSerial; only subSerial can be read back.
     */
    private String fullSerial;
    private String displayName;
    private String model;
    private String category;
    private String version;
    private String releaseVersion;
    private String defaultPicPath;
    private String devicePreUrl;
    /**
     * Kept as text rather than as an int code.
     */
    private String errorCode;
    private String supportExt;
    /**
     * supportWifi and supportCloud are ints stored as given, not booleans.
     */
    private int supportWifi;
    private int supportCloud;
    /** 还可添加的通道数，0表示设备已被添加 */
    private int availableChannelCount;
    /**
     * relatedDeviceCount, status and crossRegional have setters only and are stored unchanged.
     */
    private int relatedDeviceCount;
    private int status;
    private int crossRegional;

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public void setDefaultPicPath(String defaultPicPath) {
        this.defaultPicPath = defaultPicPath;
    }

    public void setDevicePreUrl(String devicePreUrl) {
        this.devicePreUrl = devicePreUrl;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setSupportExt(String supportExt) {
        this.supportExt = supportExt;
    }

    public void setSupportWifi(int supportWifi) {
        this.supportWifi = supportWifi;
    }

    public void setSupportCloud(int supportCloud) {
        this.supportCloud = supportCloud;
    }

    public int getAvailableChannelCount() {
        return availableChannelCount;
    }

    public void setAvailableChannelCount(int availableChannelCount) {
        this.availableChannelCount = availableChannelCount;
    }

    public void setRelatedDeviceCount(int relatedDeviceCount) {
        this.relatedDeviceCount = relatedDeviceCount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCrossRegional(int crossRegional) {
        this.crossRegional = crossRegional;
    }
}
