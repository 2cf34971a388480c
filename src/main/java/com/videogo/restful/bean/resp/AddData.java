/*
 * Response holder pairing one DeviceItem with its CameraItem list; both start null and stay null
 * until their setters run, so callers check before use.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * 添加设备返回：设备信息及其摄像头列表
 */
public class AddData {
    /** 设备信息 */
    private DeviceItem deviceItem;
    /** 摄像头列表 */
    private List<CameraItem> cameraItems;

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public List<CameraItem> getCameraItemList() {
        return cameraItems;
    }

    public void setCameraItems(List<CameraItem> cameraItems) {
        this.cameraItems = cameraItems;
    }
}
