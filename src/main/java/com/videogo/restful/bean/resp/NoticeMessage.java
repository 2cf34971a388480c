/*
 * Carries one pushed notice, mapped from response keys by @Serializable and passed between Android
 * components as a Parcelable through CREATOR. Its nine public fields are read and written
 * directly, with no accessors.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * Fields are public and written directly. The Parcel constructor and writeToParcel have to stay in
 * the same order: id, username, pushDate, msgType, msgSubType, msgExt, message, url, picUrl.
 */
public class NoticeMessage implements Parcelable {

    /**
     * 唯一UUID，用于去重标识
     */
    @Serializable(name = "id")
    public String id;
    /**
     * YS UID
     */
    @Serializable(name = "username")
    public String username;
    /**
     * 消息推送时间,单位毫秒
     */
    @Serializable(name = "pushDate")
    public long pushDate;

    @Serializable(name = "msgType")
    public int msgType;
    @Serializable(name = "msgSubType")
    public int msgSubType;
    @Serializable(name = "msgExt")
    public String msgExt;
    @Serializable(name = "message")
    public String message;
    @Serializable(name = "url")
    public String url;
    @Serializable(name = "picUrl")
    public String picUrl;

    public NoticeMessage() {}

    protected NoticeMessage(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        // pushDate is the only long. readLong here and writeLong below must stay paired.
        this.pushDate = in.readLong();
        this.msgType = in.readInt();
        this.msgSubType = in.readInt();
        this.msgExt = in.readString();
        this.message = in.readString();
        this.url = in.readString();
        this.picUrl = in.readString();
    }

    /**
     * The framework uses this factory to rebuild notices and arrays of them from a Parcel.
     */
    public static final Creator<NoticeMessage> CREATOR = new Creator<NoticeMessage>() {
        @Override
        public NoticeMessage createFromParcel(Parcel in) {
            return new NoticeMessage(in);
        }

        @Override
        public NoticeMessage[] newArray(int size) {
            return new NoticeMessage[size];
        }
    };

    /**
     * Returning 0 means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeLong(this.pushDate);
        dest.writeInt(this.msgType);
        dest.writeInt(this.msgSubType);
        dest.writeString(this.msgExt);
        dest.writeString(this.message);
        dest.writeString(this.url);
        dest.writeString(this.picUrl);
    }
}
