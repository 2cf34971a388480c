/*
 * Holds the device serial that its subclasses inherit for device requests; it stays null until
 * setDeviceSerial is called.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 设备请求参数的基类
 */
public class BaseDevInfo extends BaseInfo {
    private String deviceSerial;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
