/*
 * Describes an available app update and travels between Android components as a Parcelable; it has
 * no @Serializable mapping. The Parcel order differs from declaration order: silenceUpdate goes
 * last in both writeToParcel and the Parcel constructor, and the two must keep matching.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteVersion implements Parcelable {

    /** 最新版本号 */
    private String latestVersionName;
    /** 更新类型:0，直接更新。1，重新配网。2 静默更新*/
    private int updateType = -1;
    /** 静默更新:0、关闭。1、开启*/
    private int silenceUpdate = 0;
    /** 升级包地址 */
    private String apkUrl;
    /** 长度 */
    private long apkSize;
    /** 更新说明 */
    private String changLog;
    /**MD5值*/
    private String md5;

    /**
     * Leaves updateType at -1, outside the values 0 to 2 listed on the field, so an instance built
     * this way reads as having no update type. silenceUpdate stays 0.
     */
    public RemoteVersion() {
    }

    /**
     * Reads latestVersionName, updateType, apkUrl, apkSize, changLog, md5, then silenceUpdate.
     * apkSize is the only long. The field defaults are overwritten by whatever was written.
     */
    protected RemoteVersion(Parcel in) {
        latestVersionName = in.readString();
        updateType = in.readInt();
        apkUrl = in.readString();
        apkSize = in.readLong();
        changLog = in.readString();
        md5 = in.readString();
        silenceUpdate = in.readInt();
    }

    public void setSilenceUpdate(int silenceUpdate) {
        this.silenceUpdate = silenceUpdate;
    }

    public int getSilenceUpdate() {
        return silenceUpdate;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getLatestVersionName() {
        return latestVersionName;
    }

    public void setLatestVersionName(String latestVersionName) {
        this.latestVersionName = latestVersionName;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public String getChangLog() {
        return changLog;
    }

    public void setChangLog(String changLog) {
        this.changLog = changLog;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(latestVersionName);
        dest.writeInt(updateType);
        dest.writeString(apkUrl);
        dest.writeLong(apkSize);
        dest.writeString(changLog);
        dest.writeString(md5);
        dest.writeInt(silenceUpdate);
    }

    /**
     * The framework uses this factory to rebuild instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<RemoteVersion> CREATOR = new Creator<RemoteVersion>() {
        public RemoteVersion createFromParcel(Parcel in) {
            return new RemoteVersion(in);
        }

        public RemoteVersion[] newArray(int size) {
            return new RemoteVersion[size];
        }
    };

}
