/*
 * Device status snapshot held as six int fields, each with a getter and setter and no validation;
 * values are kept exactly as set, and an unset field reads 0.
 */
package com.videogo.restful.bean.resp;

/**
 * 设备状态：布撤防、存储、在线、隐私和升级状态
 */
public class DevStatus {
    /** 布撤防状态 */
    private int defence;
    /** 存储状态 */
    private int diskStatus;
    /** 在线状态 */
    private int onlineStatus;
    /** 隐私状态 */
    private int privateStatus;
    /** 升级进度 */
    private int upgradeProgress;
    /** 升级状态 */
    private int upgradeStatus;

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getDiskStatus() {
        return diskStatus;
    }

    public void setDiskStatus(int diskStatus) {
        this.diskStatus = diskStatus;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getPrivateStatus() {
        return privateStatus;
    }

    public void setPrivateStatus(int privateStatus) {
        this.privateStatus = privateStatus;
    }

    /**
     * Progress is separate from upgrade status, so callers read both; nothing here ties one to the
     * other or bounds progress to a range.
     */
    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }
}
