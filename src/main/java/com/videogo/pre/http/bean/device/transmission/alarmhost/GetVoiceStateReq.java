/*
 * Request body with only a fixed method name and no parameters.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 获取接警中心状态
 */
public class GetVoiceStateReq {
    public String method = "getVoiceState";
}
