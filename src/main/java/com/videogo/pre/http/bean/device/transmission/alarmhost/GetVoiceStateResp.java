/*
 * Alarm host reply holding the two voice flags plus errCode.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

import com.videogo.pre.http.bean.device.BaseAlarmHostResp;

/**
 * 接警中心状态：soundEnable为0时不显示，soundStatus为1时开启
 */
public class GetVoiceStateResp extends BaseAlarmHostResp {
    public int soundEnable;

    public int soundStatus;

    /**
     * The only setter in this class; it lets callers overwrite soundStatus in place.
     */
    public void setSoundStatus(int soundStatus) {
        this.soundStatus = soundStatus;
    }
}
