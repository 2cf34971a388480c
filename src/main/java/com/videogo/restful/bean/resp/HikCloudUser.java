/*
 * Cloud storage account bean: identity, used and total space, storage days, enable flag, cover
 * type and three time strings, each with a getter and setter. Fields are plain values with no
 * derived results or checks, so nothing stops used space from exceeding total space.
 */
package com.videogo.restful.bean.resp;

/**
 * 云存储用户信息
 */
public class HikCloudUser {
    private String userId;
    private String userName;
    /** 已用空间 */
    private long usedSize;
    /** 总空间 */
    private long totalSize;
    /** 存储天数 */
    private long totalDays;
    /** 是否启用 */
    private int userEnable;
    /** 覆盖方式 */
    private int coverType;
    private String createTime;
    private String updateTime;
    private String expireTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Sizes are longs, so values past 2147483647 fit without overflow.
     */
    public long getUsedSize() {
        return usedSize;
    }

    public void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Held as a long like the size fields, though it counts days.
     */
    public long getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(long totalDays) {
        this.totalDays = totalDays;
    }

    /**
     * An int flag rather than a boolean; any value set is kept.
     */
    public int getUserEnable() {
        return userEnable;
    }

    public void setUserEnable(int userEnable) {
        this.userEnable = userEnable;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    /**
     * Times are Strings, so no date format is parsed or checked here.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
