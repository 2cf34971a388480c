/*
 * Request bean that extends BaseInfo directly, so the camera is named by its own cameraId, puid
 * and chan fields rather than the serial and channel of BaseCameraInfo.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 更新通道封面
 */
public class CameraCover extends BaseInfo {
    private String cameraId;
    private String puid;
    /**
     * chan is an int and reads 0 until set.
     */
    private int chan;
    private int uploadType;
    /**
     * data is a String stored as given; no encoding or size check happens here.
     */
    private String data;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public int getChan() {
        return chan;
    }

    public void setChan(int chan) {
        this.chan = chan;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
