/*
 * Holds a device name, an int drawable id and a Wi-Fi support flag, all of which can be changed
 * through setters after construction.
 */
package com.videogo.device;

public class ChooseDeviceItem {
    // 设备图片
    private int deviceBgRes;
    // 设备名称
    private String deviceName;
    private boolean isSupportWifi;

    /**
     * The two-argument form sets Wi-Fi support to false.
     */
    public ChooseDeviceItem(String deviceNameRes, int deviceRes) {
        this(deviceNameRes, deviceRes, false);
    }

    public ChooseDeviceItem(String deviceNameRes, int deviceRes, boolean isSupportWifi) {
        // The name is stored through setDeviceName, so any logic added to that setter also applies
        // at construction.
        setDeviceName(deviceNameRes);
        deviceBgRes = deviceRes;
        this.isSupportWifi = isSupportWifi;
    }

    public int getDeviceBgRes() {
        return deviceBgRes;
    }

    public void setDeviceBgRes(int deviceBgRes) {
        this.deviceBgRes = deviceBgRes;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * 设置设备名称
     *
     * @param deviceName
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isSupportWifi() {
        return isSupportWifi;
    }

    public void setSupportWifi(boolean isSupportWifi) {
        this.isSupportWifi = isSupportWifi;
    }
}
