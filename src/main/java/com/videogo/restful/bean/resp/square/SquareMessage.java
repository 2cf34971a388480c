/*
 * Holds one square message as public fields and carries it across Android components as a
 * Parcelable, including an optional nested SquareVideoInfo. The Parcel constructor reads the ten
 * flat fields in the order writeToParcel writes them, then the nested video last.
 */
package com.videogo.restful.bean.resp.square;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

public class SquareMessage implements Parcelable {
    // 消息id
    @Serializable(name = "id")
    public String id;

    @Serializable(name = "squareId")
    public int squareId;

    /**
     * 最新关注用户id、设备serial
     */
    @Serializable(name = "targetId")
    public String targetId;

    /**
     * 关注状态。
     */
    @Serializable(name = "targetStatus")
    public int targetStatus;

    /**
     * 消息类型。
     */
    @Serializable(name = "msgType")
    public int msgType;

    // SubType
    @Serializable(name = "msgSubType")
    public int msgSubType;

    // 消息时间
    @Serializable(name = "creatTime")
    public String creatTime;

    /**
     * 标题。
     */
    @Serializable(name = "title")
    public String title;

    // 消息内容
    @Serializable(name = "content")
    public String content;

    // coverUrl
    @Serializable(name = "coverUrl")
    public String coverUrl;

    // videoInfo
    public SquareVideoInfo video;

    public SquareMessage() {
    }

    protected SquareMessage(Parcel in) {
        this.id = in.readString();
        this.squareId = in.readInt();
        this.targetId = in.readString();
        this.targetStatus = in.readInt();
        this.msgType = in.readInt();
        this.msgSubType = in.readInt();
        this.creatTime = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.coverUrl = in.readString();
        // readValue uses the given class loader to find SquareVideoInfo's creator when rebuilding
        // the nested object.
        this.video = (SquareVideoInfo) in.readValue(SquareVideoInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.squareId);
        dest.writeString(this.targetId);
        dest.writeInt(this.targetStatus);
        dest.writeInt(this.msgType);
        dest.writeInt(this.msgSubType);
        dest.writeString(this.creatTime);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.coverUrl);
        // writeValue records a type tag before the object and accepts null, so a message without
        // video parcels normally and comes back with video null.
        dest.writeValue(this.video);
    }

    public static final Creator<SquareMessage> CREATOR = new Creator<SquareMessage>() {
        @Override
        public SquareMessage createFromParcel(Parcel source) {
            return new SquareMessage(source);
        }

        @Override
        public SquareMessage[] newArray(int size) {
            return new SquareMessage[size];
        }
    };
}
