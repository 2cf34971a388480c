/*
 * Carries one channel's display and grouping settings as public fields and moves them across
 * Android components as a Parcelable. There are no accessors or checks, so callers read and write
 * the fields directly. writeToParcel and the Parcel constructor handle the same 21 fields in the
 * same order, with strings going through writeString/readString and ints through writeInt/readInt.
 */
package com.videogo.restful.bean.resp.square;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

public class SquareChannel implements Parcelable {
    // 频道码
    @Serializable(name = "channelCode")
    public String channelCode;

    // 频道名称
    @Serializable(name = "channelName")
    public String channelName;

    // 频道级别
    @Serializable(name = "channelLevel")
    public int channelLevel;

    // 父频道id
    @Serializable(name = "parentId")
    public int parentId;

    // 展示标识
    @Serializable(name = "showFlag")
    public int showFlag;

    // 展示图片
    @Serializable(name = "channelImage")
    public String channelImage;

    // 频道名称颜色
    @Serializable(name = "channelNameColor")
    public String channelNameColor;

    // 频道展示标识
    @Serializable(name = "channelShow")
    public String channelShow;

    // 热点展示标识
    @Serializable(name = "hotShow")
    public int hotShow;

    // 热点排序
    @Serializable(name = "hotSort")
    public int hotSort;

    // 城市展示标识
    @Serializable(name = "cityShow")
    public int cityShow;

    // 城市排序
    @Serializable(name = "citySort")
    public int citySort;

    // 城市标题图标
    @Serializable(name = "cityIcon")
    public String cityIcon;

    // 城市标题图标颜色
    @Serializable(name = "cityNameColor")
    public String cityNameColor;

    // 城市展示风格
    @Serializable(name = "displayStyle")
    public String displayStyle;

    // 城市标题右下角显示文字
    @Serializable(name = "rightDescription")
    public String rightDescription;

    // 城市视频播放页面背景大图图片
    @Serializable(name = "nativeBimg")
    public String nativeBimg;

    // 城市视频播放页面背景小图图片
    @Serializable(name = "nativeSimg")
    public String nativeSimg;

    // 频道商店码
    @Serializable(name = "bindStore")
    public String bindStore;

    // 分享url
    @Serializable(name = "shareUrl")
    public String shareUrl;

    // 该频道下的视频数量
    @Serializable(name = "videoCount")
    public int videoCount;

    /**
     * Leaves every string null and every int 0 until the fields are assigned.
     */
    public SquareChannel() {
    }


    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added at the same
     * position in both methods, or every later value is read from the wrong slot.
     */
    protected SquareChannel(Parcel in) {
        this.channelCode = in.readString();
        this.channelName = in.readString();
        this.channelLevel = in.readInt();
        this.parentId = in.readInt();
        this.showFlag = in.readInt();
        this.channelImage = in.readString();
        this.channelNameColor = in.readString();
        // channelShow is a String while hotShow and cityShow are ints, so each must keep its
        // matching read call.
        this.channelShow = in.readString();
        this.hotShow = in.readInt();
        this.hotSort = in.readInt();
        this.cityShow = in.readInt();
        this.citySort = in.readInt();
        this.cityIcon = in.readString();
        this.cityNameColor = in.readString();
        this.displayStyle = in.readString();
        this.rightDescription = in.readString();
        this.nativeBimg = in.readString();
        this.nativeSimg = in.readString();
        this.bindStore = in.readString();
        this.shareUrl = in.readString();
        this.videoCount = in.readInt();
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.channelCode);
        dest.writeString(this.channelName);
        dest.writeInt(this.channelLevel);
        dest.writeInt(this.parentId);
        dest.writeInt(this.showFlag);
        dest.writeString(this.channelImage);
        dest.writeString(this.channelNameColor);
        dest.writeString(this.channelShow);
        dest.writeInt(this.hotShow);
        dest.writeInt(this.hotSort);
        dest.writeInt(this.cityShow);
        dest.writeInt(this.citySort);
        dest.writeString(this.cityIcon);
        dest.writeString(this.cityNameColor);
        dest.writeString(this.displayStyle);
        dest.writeString(this.rightDescription);
        dest.writeString(this.nativeBimg);
        dest.writeString(this.nativeSimg);
        dest.writeString(this.bindStore);
        dest.writeString(this.shareUrl);
        // Written last, so the Parcel constructor must also read videoCount last.
        dest.writeInt(this.videoCount);
    }

    /**
     * Static creator the framework uses to rebuild SquareChannel objects and arrays from a Parcel.
     */
    public static final Creator<SquareChannel> CREATOR = new Creator<SquareChannel>() {
        @Override
        public SquareChannel createFromParcel(Parcel source) {
            return new SquareChannel(source);
        }

        @Override
        public SquareChannel[] newArray(int size) {
            return new SquareChannel[size];
        }
    };
}
