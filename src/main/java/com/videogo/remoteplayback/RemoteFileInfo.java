/*
 * Mutable record of one recording on the device's storage card, filled through setters. Only the
 * type and the two times can be read back. The Calendar objects are stored and returned as the
 * same instances, so changing a returned Calendar also changes this record.
 */
package com.videogo.remoteplayback;

import java.util.Calendar;

/**
 * 设备存储卡上的一段录像
 */
public class RemoteFileInfo {
    private String fileName;
    private int fileSize;
    /** 录像类型，1为定时录像，其余为告警录像 */
    private int fileType;
    /**
     * Together with stopTime this bounds the recording. Nothing here checks that start comes
     * before stop or that either is set, so the getters may return null.
     */
    private Calendar startTime;
    private Calendar stopTime;
    private int isCrypt;
    private String checkSum;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }

    public void setIsCrypt(int isCrypt) {
        this.isCrypt = isCrypt;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }
}
