/*
 * Describes one alarm host subsystem: its index, whether it is enabled, and its guard state. For
 * the subsystem that was queried, it also holds the status of each of its zones as ZoneStatus
 * entries.
 */
package com.videogo.pre.model.device.alarmhost;

import java.util.List;

/**
 * 报警主机子系统
 */
public class SubSystemInfo {
    /**
     * 子系统序号，从1开始
     */
    private int subsysIdx;

    /**
     * 是否启用，1为启用
     */
    private int enableType;

    /**
     * 布防状态：0撤防，1外出，2居家，-1未知
     */
    private int guardType;

    /**
     * 防区状态列表，只有所查询的子系统才有
     */
    private List<ZoneStatus> zoneStatusList;

    /**
     * Returned as stored, starting at 1, so subtract one before using it as a position in a
     * zero-based list.
     */
    public int getSubsysIdx() {
        return subsysIdx;
    }

    public void setSubsysIdx(int subsysIdx) {
        this.subsysIdx = subsysIdx;
    }

    public int getEnableType() {
        return enableType;
    }

    public void setEnableType(int enableType) {
        this.enableType = enableType;
    }

    public int getGuardType() {
        return guardType;
    }

    public void setGuardType(int guardType) {
        this.guardType = guardType;
    }

    public List<ZoneStatus> getZoneStatusList() {
        return zoneStatusList;
    }

    public void setZoneStatusList(List<ZoneStatus> zoneStatusList) {
        this.zoneStatusList = zoneStatusList;
    }
}
