/*
 * Describes one alarm zone: its index and name, its alarm and battery states, and the camera
 * serial number and channel linked to it. The index, alarm and power values have getters but no
 * setters here, while the name and the camera link can be changed.
 */
package com.videogo.pre.model.device.alarmhost;

/**
 * 防区状态
 */
public class ZoneStatus {
    private int zoneIdx;

    private String zoneName;

    /**
     * 报警状态：0正常，1报警，2故障，3旁路
     */
    private int zoneAlarm;

    /**
     * 电量状态：0正常，其他为电量低
     */
    private int zonePower;

    /**
     * 关联摄像机的序列号和通道
     */
    private String chanSerialNo;

    private int chanIdx;

    public int getZoneIdx() {
        return zoneIdx;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getZoneAlarm() {
        return zoneAlarm;
    }

    public int getZonePower() {
        return zonePower;
    }

    public String getChanSerialNo() {
        return chanSerialNo;
    }

    public void setChanSerialNo(String chanSerialNo) {
        this.chanSerialNo = chanSerialNo;
    }

    public int getChanIdx() {
        return chanIdx;
    }

    public void setChanIdx(int chanIdx) {
        this.chanIdx = chanIdx;
    }
}
