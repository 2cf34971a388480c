/*
 * Request body carrying a single operate value for the voice state.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

/**
 * 设置接警中心状态
 */
public class SetVoiceStateReq {
    public String method = "setVoiceState";

    public int operate;
}
