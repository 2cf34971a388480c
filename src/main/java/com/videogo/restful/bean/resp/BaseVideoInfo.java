/*
 * Video record with many @Serializable fields plus one local flag, hasAvatar. getDisplayUserName
 * picks which name to show. The Parcelable methods flatten every field, hasAvatar included, into a
 * Parcel and read them back in the same fixed order.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.videogo.restful.annotation.Serializable;

public class BaseVideoInfo implements Parcelable {
    @Serializable(name = "videoType")
    public int videoType;

    @Serializable(name = "videoId")
    public String videoId;

    @Serializable(name = "ownerId")
    public String ownerId;

    @Serializable(name = "ownerName")
    public String ownerName;

    @Serializable(name = "nickname")
    public String nickname;

    @Serializable(name = "ownerAvatar")
    public String ownerAvatar;

    public boolean hasAvatar = true;

    @Serializable(name = "addTime")
    public long addTime;

    @Serializable(name = "updateTime")
    public long updateTime;

    @Serializable(name = "videoCoverUrl")
    public String videoCoverUrl;

    @Serializable(name = "title")
    public String title;

    @Serializable(name = "meno")
    public String meno;

    @Serializable(name = "shareUrl")
    public String shareUrl;

    @Serializable(name = "playUrl")
    public String playUrl;

    @Serializable(name = "statPlay")
    public int statPlay;

    @Serializable(name = "statComment")
    public int statComment;

    @Serializable(name = "statfavour")
    public int statfavour;

    @Serializable(name = "videoStatus")
    public String videoStatus;

    @Serializable(name = "longitude")
    public String longitude;

    @Serializable(name = "latitude")
    public String latitude;

    @Serializable(name = "videoLength")
    public int videoLength;

    public BaseVideoInfo(){}
    /**
     * Returns nickname when it is non-empty, otherwise ownerName: a nickname of "" or null with
     * ownerName "abc" gives "abc", and if both are empty the result is ownerName, which can be
     * null.
     */
    public String getDisplayUserName(){
        return TextUtils.isEmpty(nickname)? ownerName:nickname;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the Parcel layout; the Parcel constructor reads the same 21 values
     * in the same sequence, so any field added, removed or reordered must change both methods
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.videoType);
        dest.writeString(this.videoId);
        dest.writeString(this.ownerId);
        dest.writeString(this.ownerName);
        dest.writeString(this.nickname);
        dest.writeString(this.ownerAvatar);
        // Written as a byte, 1 for true and 0 for false; the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.hasAvatar ? (byte) 1 : (byte) 0);
        dest.writeLong(this.addTime);
        dest.writeLong(this.updateTime);
        dest.writeString(this.videoCoverUrl);
        dest.writeString(this.title);
        dest.writeString(this.meno);
        dest.writeString(this.shareUrl);
        dest.writeString(this.playUrl);
        dest.writeInt(this.statPlay);
        dest.writeInt(this.statComment);
        dest.writeInt(this.statfavour);
        dest.writeString(this.videoStatus);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeInt(this.videoLength);
    }

    /**
     * Reached through CREATOR.createFromParcel; reads the values back in the order writeToParcel
     * wrote them.
     */
    protected BaseVideoInfo(Parcel in) {
        this.videoType = in.readInt();
        this.videoId = in.readString();
        this.ownerId = in.readString();
        this.ownerName = in.readString();
        this.nickname = in.readString();
        this.ownerAvatar = in.readString();
        this.hasAvatar = in.readByte() != 0;
        this.addTime = in.readLong();
        this.updateTime = in.readLong();
        this.videoCoverUrl = in.readString();
        this.title = in.readString();
        this.meno = in.readString();
        this.shareUrl = in.readString();
        this.playUrl = in.readString();
        this.statPlay = in.readInt();
        this.statComment = in.readInt();
        this.statfavour = in.readInt();
        this.videoStatus = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.videoLength = in.readInt();
    }

    public static final Parcelable.Creator<BaseVideoInfo> CREATOR = new Parcelable.Creator<BaseVideoInfo>() {
        @Override
        public BaseVideoInfo createFromParcel(Parcel source) {
            return new BaseVideoInfo(source);
        }

        @Override
        public BaseVideoInfo[] newArray(int size) {
            return new BaseVideoInfo[size];
        }
    };
}
