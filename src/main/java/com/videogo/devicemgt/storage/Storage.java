/*
 * Immutable value built by StorageCtrl from cloud or CAS results. The name is a prefix plus the
 * medium's index, and status is one digit character from '0' to '9'.
 */
package com.videogo.devicemgt.storage;

/**
 * 设备上的一个存储介质（存储卡或硬盘）
 */
public class Storage {
    private final String name;
    /** 状态：'0'正常，'1'存储介质错，'2'未格式化，'3'正在格式化，'9'无存储介质 */
    private final char status;
    /** 格式化进度（百分比） */
    private final int formatRate;

    public Storage(String name, char status, int formatRate) {
        this.name = name;
        this.status = status;
        this.formatRate = formatRate;
    }

    public String getName() {
        return name;
    }

    public char getStatus() {
        return status;
    }

    public int getFormatRate() {
        return formatRate;
    }
}
