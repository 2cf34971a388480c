/*
 * Bundles client environment details into one request object on top of BaseInfo. Every field sits
 * behind a plain accessor pair with no validation, so unset Strings stay null, rootFlag stays 0
 * and both coordinates stay 0.0.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 客户端信息上报
 */
public class ClientReport extends BaseInfo {
    private String deviceModel;
    private String deviceOS;
    private String screenResolution;
    /**
     * The field is isp, but its accessors are getISP and setISP, so tools that derive property
     * names from accessors see ISP instead of isp.
     */
    private String isp;
    private String netType;
    private String clientVersion;
    private String featureCode;
    /**
     * rootFlag is an int rather than a boolean, and any int is stored as given.
     */
    private int rootFlag;
    /**
     * Longitude and latitude are separate doubles; setting one leaves the other unchanged, and no
     * range check is applied.
     */
    private double longitude;
    private double latitude;

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public String getISP() {
        return isp;
    }

    public void setISP(String isp) {
        this.isp = isp;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getFeatureCode() {
        return featureCode;
    }

    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }

    public int getRootFlag() {
        return rootFlag;
    }

    public void setRootFlag(int rootFlag) {
        this.rootFlag = rootFlag;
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
}
