/*
 * Alarm host reply describing one zone, plus the inherited errCode. It holds the name, the zone
 * and detector type strings, the entry and exit delays, bypass support and state, and the linked
 * camera channel. All fields are private and read through getters.
 */
package com.videogo.pre.http.bean.device.transmission.alarmhost;

import com.videogo.pre.http.bean.device.BaseAlarmHostResp;

/**
 * 防区详细信息
 */
public class GetDefendAreaDetailResp extends BaseAlarmHostResp {
    private String zoneName;

    /**
     * 防区类型，如instantZone、delayZone
     */
    private String zoneType;

    /**
     * 探测器类型，如magneticContact
     */
    private String detectorType;

    private int inDelay;

    private int outDelay;

    /**
     * 是否支持旁路
     */
    private int bypassFlag;

    private int bypassStatus;

    /**
     * 关联的摄像机通道
     */
    private int linkChanIdx;

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * zoneType has a getter but no setter, and so does bypassFlag. Callers can change the other
     * detail values locally, but not these two.
     */
    public String getZoneType() {
        return zoneType;
    }

    public String getDetectorType() {
        return detectorType;
    }

    public void setDetectorType(String detectorType) {
        this.detectorType = detectorType;
    }

    public int getInDelay() {
        return inDelay;
    }

    public void setInDelay(int inDelay) {
        this.inDelay = inDelay;
    }

    public int getOutDelay() {
        return outDelay;
    }

    public void setOutDelay(int outDelay) {
        this.outDelay = outDelay;
    }

    public int getBypassFlag() {
        return bypassFlag;
    }

    public int getBypassStatus() {
        return bypassStatus;
    }

    public void setBypassStatus(int bypassStatus) {
        this.bypassStatus = bypassStatus;
    }

    public int getLinkChanIdx() {
        return linkChanIdx;
    }

    public void setLinkChanIdx(int linkChanIdx) {
        this.linkChanIdx = linkChanIdx;
    }
}
