/*
 * Holds the summary of one friend share, filled from response keys via @Serializable and carried
 * between Android components as a Parcelable. Cover and avatar data arrive as single strings and
 * are stored unchanged; unlike FriendShareCameraInfo, no server address is prepended. The eight
 * fields move through the Parcel in one fixed order, seven strings and one long.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

public class FriendShareInfo implements Parcelable {

    /**
     * 分享id
     */
    @Serializable(name = "shareId")
    private String shareId;
    /**
     * 分享名称
     */
    @Serializable(name = "shareName")
    private String shareName;
    /**
     * 创建时间
     */
    @Serializable(name = "createTime")
    private String createTime;
    /**
     * 置顶时间
     */
    @Serializable(name = "isTop")
    private long isTop;
    /**
     * 分享时段
     */
    @Serializable(name = "sharePeriod")
    private String sharePeriod;
    /**
     * 权限列表
     */
    @Serializable(name = "permissionStr")
    private String permissionStr;
    /**
     * 设备封面列表
     */
    @Serializable(name = "cameraCovers")
    private String cameraCovers;
    /**
     * 好友头像
     */
    @Serializable(name = "friendAvatars")
    private String friendAvatars;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * isTop is a long here, in its setter and in the Parcel. Changing its type means changing
     * writeLong and readLong too.
     */
    public long getIsTop() {
        return isTop;
    }

    public void setIsTop(long isTop) {
        this.isTop = isTop;
    }

    public String getSharePeriod() {
        return sharePeriod;
    }

    public void setSharePeriod(String sharePeriod) {
        this.sharePeriod = sharePeriod;
    }

    public String getPermissionStr() {
        return permissionStr;
    }

    public void setPermissionStr(String permissionStr) {
        this.permissionStr = permissionStr;
    }

    public String getCameraCovers() {
        return cameraCovers;
    }

    public void setCameraCovers(String cameraCovers) {
        this.cameraCovers = cameraCovers;
    }

    public String getFriendAvatars() {
        return friendAvatars;
    }

    public void setFriendAvatars(String friendAvatars) {
        this.friendAvatars = friendAvatars;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareId);
        dest.writeString(this.shareName);
        dest.writeString(this.createTime);
        dest.writeLong(this.isTop);
        dest.writeString(this.sharePeriod);
        dest.writeString(this.permissionStr);
        dest.writeString(this.cameraCovers);
        dest.writeString(this.friendAvatars);
    }

    public FriendShareInfo() {
    }

    /**
     * Reads back in writeToParcel's order. The long in the fourth position must be read with
     * readLong, or every following string would be read from the wrong offset.
     */
    protected FriendShareInfo(Parcel in) {
        this.shareId = in.readString();
        this.shareName = in.readString();
        this.createTime = in.readString();
        this.isTop = in.readLong();
        this.sharePeriod = in.readString();
        this.permissionStr = in.readString();
        this.cameraCovers = in.readString();
        this.friendAvatars = in.readString();
    }

    /**
     * The framework calls this factory to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<FriendShareInfo> CREATOR = new Creator<FriendShareInfo>() {
        @Override
        public FriendShareInfo createFromParcel(Parcel source) {
            return new FriendShareInfo(source);
        }

        @Override
        public FriendShareInfo[] newArray(int size) {
            return new FriendShareInfo[size];
        }
    };
}
