/*
 * Request body with only a fixed method name and no parameters.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 获取探测器类型列表
 */
public class GetDetectorTypeListReq {
    public String method = "getDetectorTypeList";
}
