/*
 * Adds to PlayBackInfo the two server address and port pairs reported for an RTSP playback entry,
 * serialized under their annotated names and carried in a Parcel after the base-class fields.
 */
package com.videogo.report.playback;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * 类描述：RTSP模式下数据上报
 */
public class PlayBackRtspInfo extends PlayBackInfo {

    @Serializable(name = "vtmIP")
    public String vtmIP = "";
    @Serializable(name = "vtmPort")
    public int vtmPort;
    @Serializable(name = "vtduIP")
    public String vtduIP = "";
    @Serializable(name = "vtduPort")
    public int vtduPort;

    /**
     * super(in) must run first because writeToParcel writes the base fields before these four; the
     * reads below mirror the write order and types.
     */
    protected PlayBackRtspInfo(Parcel in) {
        super(in);
        vtmIP = in.readString();
        vtmPort = in.readInt();
        vtduIP = in.readString();
        vtduPort = in.readInt();
    }

    public PlayBackRtspInfo() {
        super();
    }

    public static final Parcelable.Creator<PlayBackRtspInfo> CREATOR = new Parcelable.Creator<PlayBackRtspInfo>() {
        @Override
        public PlayBackRtspInfo createFromParcel(Parcel in) {
            return new PlayBackRtspInfo(in);
        }

        @Override
        public PlayBackRtspInfo[] newArray(int size) {
            return new PlayBackRtspInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, matching the constructor's read order.
        super.writeToParcel(dest, flags);
        dest.writeString(vtmIP);
        dest.writeInt(vtmPort);
        dest.writeString(vtduIP);
        dest.writeInt(vtduPort);
    }
}
