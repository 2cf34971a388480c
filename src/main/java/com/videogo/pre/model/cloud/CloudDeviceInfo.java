/*
 * Mutable record of one device channel's cloud-storage settings and usage: capacity, retention,
 * plan, status, expiry, and free and trial flags. It can be passed between Android components as a
 * Parcelable. Values go in through plain setters, writeToParcel flattens them, and CREATOR
 * rebuilds the object through the Parcel constructor. Writer and reader must handle the same
 * fields in the same order and with the same types, because a Parcel carries no field names.
 */
package com.videogo.pre.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云存设备信息
 */
public class CloudDeviceInfo implements Parcelable {
    // ID
    private long id;
    // 设备序列号
    private String serial;
    // 通道号
    private int channelNo;
    // 拥有者ID
    private String ownerId;
    // 云存总空间
    private long totalSize;
    // 已占用空间大小
    private double usedSize;
    // 锁定空间大小
    private double lockedSize;
    // 有效天数
    private int totalDays;
    // 覆盖策略
    private int coverType;
    // 开关
    private int enable;
    // 创建时间
    private String createTime;
    // 更新时间
    private String updateTime;
    // 云存过期时间
    private String expireTime;
    // 到期日期
    private String expireDate;
    // 云存类型
    private int cloudType;
    // 云存服务类型
    private String serviceType;
    // 录像计划
    private String recordPlan;
    // 录像计划的显示文本
    private String recordPlanDisplay;
    // 当前云存储状态
    private int status;
    // 剩余有效时间天数
    private int validDate;
    // 第一个文件日期
    private String firstFileDate;
    // UUID
    private String uuid;
    // 时间戳
    private long currentTime;
    // 是否开启免费云存
    private int freeCloud;
    // 是否开启试用云存
    private int tryCloud;

    /**
     * Leaves every field at its Java default of 0, 0.0 or null, so callers fill the object through
     * the setters. Nothing is validated or derived.
     */
    public CloudDeviceInfo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * usedSize and lockedSize are doubles while totalSize is a long. These accessors store and
     * return values as given, with no unit conversion or range check.
     */
    public double getUsedSize() {
        return usedSize;
    }

    public void setUsedSize(double usedSize) {
        this.usedSize = usedSize;
    }

    public double getLockedSize() {
        return lockedSize;
    }

    public void setLockedSize(double lockedSize) {
        this.lockedSize = lockedSize;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    /**
     * enable, freeCloud and tryCloud are plain ints. The class gives no meaning to particular
     * values and accepts any int, including negatives.
     */
    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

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

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getRecordPlan() {
        return recordPlan;
    }

    public void setRecordPlan(String recordPlan) {
        this.recordPlan = recordPlan;
    }

    public String getRecordPlanDisplay() {
        return recordPlanDisplay;
    }

    public void setRecordPlanDisplay(String recordPlanDisplay) {
        this.recordPlanDisplay = recordPlanDisplay;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getValidDate() {
        return validDate;
    }

    public void setValidDate(int validDate) {
        this.validDate = validDate;
    }

    public String getFirstFileDate() {
        return firstFileDate;
    }

    public void setFirstFileDate(String firstFileDate) {
        this.firstFileDate = firstFileDate;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * Stored as given; the class never reads the clock itself.
     */
    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getTryCloud() {
        return tryCloud;
    }

    public void setTryCloud(int tryCloud) {
        this.tryCloud = tryCloud;
    }

    public int getFreeCloud() {
        return freeCloud;
    }

    public void setFreeCloud(int freeCloud) {
        this.freeCloud = freeCloud;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content this flag
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 25 fields in declaration order and ignores flags. Null strings are allowed, since
     * Parcel.writeString records null and readString returns it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or reordering a field needs the same change at the matching position in the
        // Parcel constructor. For example, swapping only these two double writes would leave
        // usedSize and lockedSize exchanged after a round trip, with no error raised.
        dest.writeLong(this.id);
        dest.writeString(this.serial);
        dest.writeInt(this.channelNo);
        dest.writeString(this.ownerId);
        dest.writeLong(this.totalSize);
        dest.writeDouble(this.usedSize);
        dest.writeDouble(this.lockedSize);
        dest.writeInt(this.totalDays);
        dest.writeInt(this.coverType);
        dest.writeInt(this.enable);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.expireTime);
        dest.writeString(this.expireDate);
        dest.writeInt(this.cloudType);
        dest.writeString(this.serviceType);
        dest.writeString(this.recordPlan);
        dest.writeString(this.recordPlanDisplay);
        dest.writeInt(this.status);
        dest.writeInt(this.validDate);
        dest.writeString(this.firstFileDate);
        dest.writeString(this.uuid);
        dest.writeLong(this.currentTime);
        dest.writeInt(this.freeCloud);
        dest.writeInt(this.tryCloud);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them. A mismatch in order or type
     * silently shifts every later field. The constructor is protected, so outside code unmarshals
     * through CREATOR.
     */
    protected CloudDeviceInfo(Parcel in) {
        this.id = in.readLong();
        this.serial = in.readString();
        this.channelNo = in.readInt();
        this.ownerId = in.readString();
        this.totalSize = in.readLong();
        this.usedSize = in.readDouble();
        this.lockedSize = in.readDouble();
        this.totalDays = in.readInt();
        this.coverType = in.readInt();
        this.enable = in.readInt();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.expireTime = in.readString();
        this.expireDate = in.readString();
        this.cloudType = in.readInt();
        this.serviceType = in.readString();
        this.recordPlan = in.readString();
        this.recordPlanDisplay = in.readString();
        this.status = in.readInt();
        this.validDate = in.readInt();
        this.firstFileDate = in.readString();
        this.uuid = in.readString();
        this.currentTime = in.readLong();
        this.freeCloud = in.readInt();
        this.tryCloud = in.readInt();
    }

    /**
     * The Parcelable framework looks up this static field by name when unmarshalling, so it must
     * stay public static final and keep the name CREATOR.
     */
    public static final Parcelable.Creator<CloudDeviceInfo> CREATOR = new Parcelable.Creator<CloudDeviceInfo>() {
        @Override
        public CloudDeviceInfo createFromParcel(Parcel source) {
            return new CloudDeviceInfo(source);
        }

        @Override
        public CloudDeviceInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill when
            // reading typed arrays.
            return new CloudDeviceInfo[size];
        }
    };
}
