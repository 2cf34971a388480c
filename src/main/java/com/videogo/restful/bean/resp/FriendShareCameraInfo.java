/*
 * Carries one camera entry of a friend share, filled from response keys by the @Serializable
 * mapping and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move nine fields in one fixed order: six strings and three ints. CREATOR rebuilds
 * instances from that stream. The cover path is kept as received and is joined with the server
 * address only when read.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LocalInfo;

public class FriendShareCameraInfo implements Parcelable {

    /**
     * 设备序列号
     */
    @Serializable(name = "subSerial")
    private String subSerial;
    /**
     * 设备通道
     */
    @Serializable(name = "channelNo")
    private int channelNo;
    /**
     * 通道名称
     */
    @Serializable(name = "cameraName")
    private String cameraName;
    /**
     * 权限描述
     */
    @Serializable(name="permission")
    private int permission;
    /**
     * 开始时间
     */
    @Serializable(name = "startTime")
    private String startTime;
    /**
     * 结束时间
     */
    @Serializable(name = "endTime")
    private String endTime;
    /**
     * 分享时间段
     */
    @Serializable(name = "sharePeriod")
    private String sharePeriod;
    /**
     * 设备封面
     */
    @Serializable(name = "cameraCover")
    private String cameraCover;

    @Serializable(name = "isEncrypt")
    private int isEncrypt;

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSharePeriod() {
        return sharePeriod;
    }

    public void setSharePeriod(String sharePeriod) {
        this.sharePeriod = sharePeriod;
    }

    /**
     * Prepends the address from LocalInfo on every call, so the result follows the current server
     * address. Passing this result back into setCameraCover would store the prefix, and a later
     * read would add it again.
     */
    public String getCameraCover() {
        return LocalInfo.getInstance().getServAddr() + cameraCover;
    }

    public void setCameraCover(String cameraCover) {
        this.cameraCover = cameraCover;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    /**
     * Returning 0 declares that no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subSerial);
        dest.writeInt(this.channelNo);
        dest.writeString(this.cameraName);
        dest.writeInt(this.permission);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeString(this.sharePeriod);
        dest.writeString(this.cameraCover);
        dest.writeInt(this.isEncrypt);
    }

    public FriendShareCameraInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them. Adding or moving a field in only one
     * of the two methods would shift every value that follows it.
     */
    protected FriendShareCameraInfo(Parcel in) {
        this.subSerial = in.readString();
        this.channelNo = in.readInt();
        this.cameraName = in.readString();
        this.permission = in.readInt();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.sharePeriod = in.readString();
        this.cameraCover = in.readString();
        this.isEncrypt = in.readInt();
    }

    /**
     * The framework calls this to rebuild single instances and arrays from a Parcel. It must stay
     * public static and be named CREATOR.
     */
    public static final Creator<FriendShareCameraInfo> CREATOR = new Creator<FriendShareCameraInfo>() {
        @Override
        public FriendShareCameraInfo createFromParcel(Parcel source) {
            return new FriendShareCameraInfo(source);
        }

        @Override
        public FriendShareCameraInfo[] newArray(int size) {
            return new FriendShareCameraInfo[size];
        }
    };
}
