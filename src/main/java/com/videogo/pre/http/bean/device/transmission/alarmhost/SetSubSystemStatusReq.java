/*
 * Request body sending an arming operate code for the subsystem at subsysIdx.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 设置子系统状态：0撤防，1外出，2居家
 */
public class SetSubSystemStatusReq {
    public String method = "setSubSystemStatus";

    public int subsysIdx;

    public int operate;
}
