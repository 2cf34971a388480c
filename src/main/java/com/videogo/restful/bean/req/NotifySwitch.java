/*
 * Carries a reqType, a serial and a status on top of BaseInfo, naming the device by its own serial
 * field rather than the deviceSerial of BaseDevInfo.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 设备通知开关
 */
public class NotifySwitch extends BaseInfo {
    private int reqType;
    private String serial;
    /**
     * status is an int, 0 until set, so an unset status matches an explicit 0.
     */
    private int status;

    public int getReqType() {
        return reqType;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
