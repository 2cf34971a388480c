/*
 * Request body assigning a detector type string to the zone at zoneIdx.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 修改探测器类型
 */
public class SetDetectorTypeReq {
    public String method = "setDetectorType";

    public int zoneIdx;

    public String detecType;
}
