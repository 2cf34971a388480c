/*
 * Adds cameraID and an int videoLevel to the device serial and channel number inherited from
 * BaseCameraInfo.
 */
package com.videogo.restful.bean.req;

/**
 * 设置通道清晰度
 */
public class SetVideoLevel extends BaseCameraInfo {
    /**
     * The accessors are getCameraID and setCameraID, matching this field rather than the cameraId
     * spelling used by CameraCover.
     */
    private String cameraID;
    private int videoLevel;

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }
}
