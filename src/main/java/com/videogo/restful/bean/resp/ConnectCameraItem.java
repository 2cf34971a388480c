/*
 * Holds one connected-camera record as four plain fields with getters and setters; each field
 * carries a @Serializable name identical to the field's own name, and no method does more than
 * read or write its field.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

public class ConnectCameraItem {

    /**
     * No constructor or setter supplies defaults, so unset String fields stay null and channelNo
     * stays 0.
     */
    @Serializable(name = "cameraID")
    private String cameraID;

    /*
     * 摄像头名称
     */
    @Serializable(name = "cameraName")
    private String cameraName;

    /*
     * 摄像头通道号
     */
    @Serializable(name = "channelNo")
    private int channelNo;

    @Serializable(name = "deviceSubSerial")
    private String deviceSubSerial;

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getDeviceSubSerial() {
        return deviceSubSerial;
    }

    public void setDeviceSubSerial(String deviceSubSerial) {
        this.deviceSubSerial = deviceSubSerial;
    }
}
