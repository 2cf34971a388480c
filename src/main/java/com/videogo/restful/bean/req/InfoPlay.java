/*
 * Holds client and device NAT types, a device serial and a detail string; the class extends
 * nothing, and every field's Serializable annotation names it differently from the Java field.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.annotation.Serializable;

/**
 * 取流信息，以JSON上报
 */
public class InfoPlay {
    /**
     * clientNatType and deviceNatType are ints paired with cnt and dnt; both are 0 until set.
     */
    @Serializable(name = "cnt")
    private int clientNatType;
    @Serializable(name = "dnt")
    private int deviceNatType;
    /**
     * deviceSerial is paired with devSerial, the same name InfoDevOp uses for its serial.
     */
    @Serializable(name = "devSerial")
    private String deviceSerial;
    @Serializable(name = "des")
    private String detail;

    public int getClientNatType() {
        return clientNatType;
    }

    public void setClientNatType(int clientNatType) {
        this.clientNatType = clientNatType;
    }

    public int getDeviceNatType() {
        return deviceNatType;
    }

    public void setDeviceNatType(int deviceNatType) {
        this.deviceNatType = deviceNatType;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
