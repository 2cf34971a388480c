/*
 * Request body asking for the status of the subsystem at subsysIdx.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 获取子系统状态
 */
public class GetSubSystemReq {
    public String method = "getSubSystem";

    public int subsysIdx;
}
