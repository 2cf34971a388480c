/*
 * Search result holder with own cameras, demo cameras and an int number; number is set separately,
 * so nothing keeps it equal to the sizes of the two lists.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * 按名称搜索摄像头的结果：自己的摄像头、演示摄像头和总数
 */
public class HuaweiSearchCamera {
    private List<CameraItem> cameras;
    private List<SquareCameraInfo> demoCameras;
    private int number;

    public List<CameraItem> getCameras() {
        return cameras;
    }

    public void setCameras(List<CameraItem> cameras) {
        this.cameras = cameras;
    }

    public List<SquareCameraInfo> getDemoCameras() {
        return demoCameras;
    }

    public void setDemoCameras(List<SquareCameraInfo> demoCameras) {
        this.demoCameras = demoCameras;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
