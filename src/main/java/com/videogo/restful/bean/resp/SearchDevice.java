/*
 * Holds the fields of one searched device, each tagged by @Serializable with the same name as the
 * field, and hands them on to a SearchDeviceInfo. The getters and setters only read and write the
 * fields. convToSearchDeviceInfo is the one place where data leaves this class: it copies each of
 * the seventeen fields into the target through this class's getters. Any field added here must
 * also be added to that copy, or it will never reach SearchDeviceInfo.
 */
package com.videogo.restful.bean.resp;

import com.videogo.device.SearchDeviceInfo;
import com.videogo.restful.annotation.Serializable;

public class SearchDevice {

    @Serializable(name = "subSerial")
    private String subSerial;
    @Serializable(name = "fullSerial")
    private String fullSerial;
    @Serializable(name = "defaultPicPath")
    private String defaultPicPath;
    @Serializable(name = "supportWifi")
    private int    supportWifi;
    @Serializable(name = "releaseVersion")
    private String releaseVersion;
    @Serializable(name = "availableChannelCount")
    private int availableChannelCount;
    @Serializable(name = "relatedDeviceCount")
    private int    relatedDeviceCount;
    @Serializable(name = "displayName")
    private String displayName;
    @Serializable(name = "errorCode")
    private String errorCode;
    @Serializable(name = "model")
    private String model;
    @Serializable(name = "supportExt")
    private String supportExt;
    @Serializable(name = "status")
    private int    status;
    
    @Serializable(name = "crossRegional")
    private int crossRegional;//是否支持跨地域
    @Serializable(name = "category")
    private String category;
    @Serializable(name = "version")
    private String version;
    @Serializable(name = "supportCloud")
    private int supportCloud;
    
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public String getFullSerial() {
        return fullSerial;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
    }

    public String getDefaultPicPath() {
        return defaultPicPath;
    }

    public void setDefaultPicPath(String defaultPicPath) {
        this.defaultPicPath = defaultPicPath;
    }

    public int getSupportWifi() {
        return supportWifi;
    }

    public void setSupportWifi(int supportWifi) {
        this.supportWifi = supportWifi;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public int getAvailableChannelCount() {
        return availableChannelCount;
    }

    public void setAvailableChannelCount(int availableChannelCount) {
        this.availableChannelCount = availableChannelCount;
    }

    public int getRelatedDeviceCount() {
        return relatedDeviceCount;
    }

    public void setRelatedDeviceCount(int relatedDeviceCount) {
        this.relatedDeviceCount = relatedDeviceCount;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSupportExt() {
        return supportExt;
    }

    public void setSupportExt(String supportExt) {
        this.supportExt = supportExt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    
    public int getCrossRegional() {
        return crossRegional;
    }

    public void setCrossRegional(int crossRegional) {
        this.crossRegional = crossRegional;
    }
    
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
    
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    
    public int getSupportCloud()
    {
        return supportCloud;
    }

    public void setSupportCloud(int supportCloud)
    {
        this.supportCloud = supportCloud;
    }

    public String getDevicePreUrl()
    {
        return devicePreUrl;
    }

    public void setDevicePreUrl(String devicePreUrl)
    {
        this.devicePreUrl = devicePreUrl;
    }

    /**
     * devicePreUrl is declared after its accessors but is an ordinary field like the others. Where
     * a field sits in the class has no effect on the copy below, which passes this one last.
     */
    @Serializable(name = "devicePreUrl")
    private String devicePreUrl;
    /**
     * Passes every field of this object to the matching setter of the caller-supplied deviceInfo
     * and returns nothing, so the caller must keep its own reference to the target. A null
     * deviceInfo throws NullPointerException at the first setter call, before any field is passed.
     * Reference fields are handed over as they are, so null Strings are passed as null rather than
     * skipped.
     */
    public void convToSearchDeviceInfo(SearchDeviceInfo deviceInfo) {
        deviceInfo.setAvailableChannelCount(this.getAvailableChannelCount());
        deviceInfo.setDefaultPicPath(this.getDefaultPicPath());
        deviceInfo.setDisplayName(this.getDisplayName());
        deviceInfo.setErrorCode(this.getErrorCode());
        deviceInfo.setFullSerial(this.getFullSerial());
        deviceInfo.setRelatedDeviceCount(this.getRelatedDeviceCount());
        deviceInfo.setReleaseVersion(this.getReleaseVersion());
        deviceInfo.setSubSerial(this.getSubSerial());
        deviceInfo.setSupportWifi(this.getSupportWifi());
        deviceInfo.setModel(this.getModel());
        deviceInfo.setSupportExt(this.getSupportExt());
        // Ints such as status and supportCloud pass through as 0 when nothing set them, since 0 is
        // Java's default for an int field.
        deviceInfo.setStatus(this.getStatus());
        deviceInfo.setCrossRegional(this.getCrossRegional());
        deviceInfo.setCategory(this.getCategory());
        deviceInfo.setVersion(this.getVersion());
        deviceInfo.setSupportCloud(this.getSupportCloud());
        deviceInfo.setDevicePreUrl(this.getDevicePreUrl());
    }
}
