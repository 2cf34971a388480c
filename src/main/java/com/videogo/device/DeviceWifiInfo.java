/*
 * Holds a device's current network connection. Each field carries an @Serializable name equal to
 * its own, which is the key it is bound to. The class has getters only, so values come from
 * whatever fills those keys.
 */
package com.videogo.device;

import com.videogo.restful.annotation.Serializable;

/**
 * 设备当前的网络连接：有线或无线（"wireless"）、WiFi名称和信号强度（0到100）
 */
public class DeviceWifiInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    @Serializable(name = "netType")
    private String netType;
    @Serializable(name = "ssid")
    private String ssid;
    @Serializable(name = "signal")
    private int signal;

    public String getNetType() {
        return netType;
    }

    public String getSsid() {
        return ssid;
    }

    public int getSignal() {
        return signal;
    }
}
