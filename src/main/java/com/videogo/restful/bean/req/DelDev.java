/*
 * Adds a featureCode and two int flags to the device serial inherited from BaseDevInfo.
 */
package com.videogo.restful.bean.req;

/**
 * 删除设备
 */
public class DelDev extends BaseDevInfo {
    private String featureCode;
    /**
     * delCloudSubFlag and delCloudFlag are independent ints, each 0 until set; setting one does
     * not change the other.
     */
    private int delCloudSubFlag;
    private int delCloudFlag;

    public String getFeatureCode() {
        return featureCode;
    }

    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }

    public int getDelCloudSubFlag() {
        return delCloudSubFlag;
    }

    public void setDelCloudSubFlag(int delCloudSubFlag) {
        this.delCloudSubFlag = delCloudSubFlag;
    }

    public int getDelCloudFlag() {
        return delCloudFlag;
    }

    public void setDelCloudFlag(int delCloudFlag) {
        this.delCloudFlag = delCloudFlag;
    }
}
