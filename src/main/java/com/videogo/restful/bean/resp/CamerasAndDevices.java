/*
 * Response holder returning two lists side by side; setters store the given list references and
 * getters hand them back, so the caller and this object share each list.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * 摄像头列表和设备列表，一次应答同时返回
 */
public class CamerasAndDevices {
    private List<CameraItem> cameraItemList;
    private List<DeviceItem> deviceItemList;

    public List<CameraItem> getCameraItemList() {
        return cameraItemList;
    }

    public void setCameraItemList(List<CameraItem> cameraItemList) {
        this.cameraItemList = cameraItemList;
    }

    public List<DeviceItem> getDeviceItemList() {
        return deviceItemList;
    }

    public void setDeviceItemList(List<DeviceItem> deviceItemList) {
        this.deviceItemList = deviceItemList;
    }
}
