/*
 * Holds one device channel's cloud-storage service record and lets Android carry it between
 * components as a Parcelable. The accessors only read and write fields, with no checks.
 * writeToParcel and the protected Parcel constructor are a matched pair: the parcel carries no
 * field names, so the constructor must read each field back in exactly the order and with the
 * exact type it was written. CREATOR is the entry point Android uses to rebuild instances from
 * that stream.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudDeviceInfo implements Parcelable {

    private long id;

    private String serial;

    private int channelNo;

    private String ownerId;

    /**
     * Stored as a long and parcelled with writeLong/readLong, while the two sizes after it are
     * doubles, so changing any of these types means changing both parcel methods to match.
     */
    private long totalSize;

    private double usedSize;

    private double lockedSize;

    private int totalDays;

    private int coverType;

    private int enable;

    private String createTime;

    private String updateTime;

    private String expireTime;

    private String expireDate;

    private int cloudType;

    private String serviceType;

    private String recordPlan;

    private String recordPlanDisplay;

    private int status;

    private int validDate;

    private String firstFileDate;

    private String uuid;

    private long currentTime;

    /**
     * freeCloud is written and read before tryCloud, even though their accessors appear in the
     * reverse order; the parcel order is the one that counts.
     */
    private int freeCloud;
    private int tryCloud;
    /**
     * An explicit no-arg constructor is needed because declaring the Parcel constructor removes
     * Java's implicit default; it leaves numbers at 0 and strings null.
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

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor or other special Parcelable content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 25 fields in declaration order and ignores flags. Any field added to the
        // class must be appended here and at the same position in the Parcel constructor,
        // otherwise it is silently lost on the round trip.
        dest.writeLong(this.id);
        // Parcel string writes accept null, and the matching readString gives null back, so unset
        // strings survive the round trip.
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
     * Mirrors writeToParcel read for read. A mismatch fails silently: swapping the two int reads
     * for freeCloud and tryCloud just swaps their values, while reading an int where a long was
     * written shifts every later read out of alignment.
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
     * Android finds this field by reflection, so it must stay public, static and named CREATOR.
     */
    public static final Creator<CloudDeviceInfo> CREATOR = new Creator<CloudDeviceInfo>() {
        @Override
        public CloudDeviceInfo createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes the fields in write order
            // from the parcel's current position.
            return new CloudDeviceInfo(source);
        }

        @Override
        public CloudDeviceInfo[] newArray(int size) {
            // Allocates an array of the requested size with null entries, which the Parcel code
            // fills when it reads arrays of this type.
            return new CloudDeviceInfo[size];
        }
    };
}
