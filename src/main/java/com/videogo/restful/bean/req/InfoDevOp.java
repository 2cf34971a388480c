/*
 * Holds one device operation record; the class extends nothing, and each field carries a
 * Serializable annotation giving a shorter name than the Java field.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.annotation.Serializable;

/**
 * 设备操作信息，以JSON上报
 */
public class InfoDevOp {
    @Serializable(name = "devSerial")
    private String deviceSerial;
    /**
     * operationType is paired with the name opType and defaults to 0.
     */
    @Serializable(name = "opType")
    private int operationType;
    /**
     * detail is paired with the name des and stays null until setDetail.
     */
    @Serializable(name = "des")
    private String detail;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
