/*
 * Immutable value holding a device serial, zone id, type and channel number, all set in the
 * constructor and read back through getters.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

public class LinkIpcEvent {

    private String deviceSerial;
    private int zoneId;
    private int type;
    private int chanNo;

    public LinkIpcEvent(String deviceSerial,int zoneId,int type,int chanNo){
        this.deviceSerial=deviceSerial;
        this.zoneId=zoneId;
        this.type=type;
        this.chanNo=chanNo;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getZoneId() {
        return zoneId;
    }

    public int getType() {
        return type;
    }

    public int getChanNo() {
        return chanNo;
    }
}
