/*
 * Response item pairing a device serial with an int defence status, read from the keys named in
 * the annotations.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * 分组防护模式下单个设备的防护状态
 */
public class CameraGroupDefenceStatus {
    /** 设备序列号 */
    @Serializable(name = "serial")
    private String serial;

    /** 防护状态 */
    @Serializable(name = "status")
    private int status;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Returns 0 when no status was filled in.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
