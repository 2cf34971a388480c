/*
 * Extends the base video record with square-specific fields and builds the URLs used to show and
 * play one square video. getSquareRtspUrl appends device, channel and display parameters to
 * videoFileUrl, and the two full-URL getters put the server address from LocalInfo in front of
 * relative paths. Parceling writes the base part first through super and then the fields declared
 * here, and the Parcel constructor reads them back in the same order.
 */
package com.videogo.restful.bean.resp.square;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.videogo.restful.annotation.Serializable;
import com.videogo.restful.bean.resp.BaseVideoInfo;
import com.videogo.util.LocalInfo;

/**
 * 广场视频信息<br/>
 * The Square video info<br/>
 */
public class SquareVideoInfo extends BaseVideoInfo {

    /**
     * Also serves as the cover path when videoCoverUrl is empty, and is sent as the md5Serial
     * parameter in getSquareRtspUrl.
     */
    @Serializable(name = "md5Serial")
    public String md5Serial;

    @Serializable(name = "category")
    public int category;

    @Serializable(name = "address")
    public String address;

    /**
     * play RTSP URL
     */
    @Serializable(name = "videoFileUrl")
    public String videoFileUrl;

    /**
     * Device status
     */
    @Serializable(name = "deviceStatus")
    public int deviceStatus;

    /**
     * 设备Serial
     */
    @Serializable(name = "deviceSubSerail")
    public String deviceSubSerail;

    /**
     * 通道号
     */
    @Serializable(name = "deviceChannelNo")
    public int deviceChannelNo;

    /**
     * 码流
     */
    @Serializable(name = "deviceStreamType")
    public int deviceStreamType;

    /**
     * 是否开启声音
     */
    @Serializable(name = "deviceIsOpenSound")
    public int deviceIsOpenSound;

    /**
     * 转码类型
     */
    @Serializable(name = "transcodeType")
    public String transcodeType;

    // 起始时间
    @Serializable(name = "startDate")
    public long startDate;

    // 结束时间
    @Serializable(name = "endDate")
    public long endDate;

    // 热度
    @Serializable(name = "focusHot")
    public int focusHot;

    /**
     * Sent as the text true or false in getSquareRtspUrl and parceled as a single byte.
     */
    @Serializable(name = "prevue")
    public boolean prevue;

    // 收藏id
    @Serializable(name = "favoritesId")
    public String favoriteId;

    // 上传时间
    @Serializable(name = "uploadTime")
    public long uploadTime;

    // 用户id
    @Serializable(name = "userId")
    public String userId;

    // 点赞
    @Serializable(name = "statFavour")
    public int statFavour;

    // 直播视频 控制点登录用的账号信息
    @Serializable(name = "account")
    public String account;

    // 是否允许图片评论
    @Serializable(name = "picCommentEnable")
    public int picCommentEnable;

    /**
     * Relies on BaseVideoInfo's no-arg constructor; the fields declared here start at null, 0 or
     * false.
     */
    public SquareVideoInfo() {
        super();
    }

    /**
     * Starts from videoFileUrl, which must be non-null because new StringBuilder(null) throws
     * NullPointerException. Other values are appended as text, so a null field appears as the word
     * null. videoId, title and videoCoverUrl are inherited from BaseVideoInfo.
     */
    public String getSquareRtspUrl() {
        StringBuilder sbUrl = new StringBuilder(videoFileUrl).append("&subserial=").append(deviceSubSerail)
                .append("&channelno=").append(deviceChannelNo).append("&squareid=").append(videoId)
                .append("&soundtype=").append(deviceIsOpenSound).append("&cameraname=").append(title)
                .append("&md5Serial=").append(md5Serial).append("&videoCoverUrl=").append(videoCoverUrl)
                .append("&prevue=").append(prevue).append("&pStartTime=").append(startDate);
        // favoriteId is the only optional parameter. When it is empty or null it is left out, and
        // the URL ends with pStartTime.
        if(!TextUtils.isEmpty(favoriteId)) {
            sbUrl.append("&favoriteId=").append(favoriteId);
        }
        return sbUrl.toString();
    }

    public String getCoverFullUrl() {
        // A non-empty videoCoverUrl is used as is. Otherwise the server address is joined to
        // md5Serial, e.g. an empty cover and md5Serial m1 give the server address followed by m1.
        return TextUtils.isEmpty(videoCoverUrl) ? LocalInfo.getInstance().getServAddr() + md5Serial : videoCoverUrl;
    }

    public String getOwnerAvatarFullUrl() {
        // ownerAvatar is inherited. A null or empty value gives null rather than the bare server
        // address.
        return !TextUtils.isEmpty(ownerAvatar) ? LocalInfo.getInstance().getServAddr() + ownerAvatar : null;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    protected SquareVideoInfo(Parcel in) {
        // Base fields come first because writeToParcel calls super before writing the fields
        // below.
        super(in);
        this.md5Serial = in.readString();
        this.category = in.readInt();
        this.address = in.readString();
        this.videoFileUrl = in.readString();
        this.deviceStatus = in.readInt();
        this.deviceSubSerail = in.readString();
        this.deviceChannelNo = in.readInt();
        this.deviceStreamType = in.readInt();
        this.deviceIsOpenSound = in.readInt();
        this.transcodeType = in.readString();
        this.startDate = in.readLong();
        this.endDate = in.readLong();
        this.focusHot = in.readInt();
        // prevue was stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        this.prevue = in.readByte() != 0;
        this.favoriteId = in.readString();
        this.uploadTime = in.readLong();
        this.userId = in.readString();
        this.statFavour = in.readInt();
        this.account = in.readString();
        this.picCommentEnable = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.md5Serial);
        dest.writeInt(this.category);
        dest.writeString(this.address);
        dest.writeString(this.videoFileUrl);
        dest.writeInt(this.deviceStatus);
        dest.writeString(this.deviceSubSerail);
        dest.writeInt(this.deviceChannelNo);
        dest.writeInt(this.deviceStreamType);
        dest.writeInt(this.deviceIsOpenSound);
        dest.writeString(this.transcodeType);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeInt(this.focusHot);
        dest.writeByte((byte) (prevue ? 1 : 0));
        dest.writeString(this.favoriteId);
        dest.writeLong(this.uploadTime);
        dest.writeString(this.userId);
        dest.writeInt(this.statFavour);
        dest.writeString(this.account);
        dest.writeInt(this.picCommentEnable);
    }

    /**
     * Rebuilds through this class's Parcel constructor, so both the base part and these fields
     * come back as a SquareVideoInfo.
     */
    public static final Creator<SquareVideoInfo> CREATOR = new Creator<SquareVideoInfo>() {
        @Override
        public SquareVideoInfo createFromParcel(Parcel in) {
            return new SquareVideoInfo(in);
        }

        @Override
        public SquareVideoInfo[] newArray(int size) {
            return new SquareVideoInfo[size];
        }
    };

}
