/*
 * Adds to PlayBackInfo the two server address and port pairs reported for a stream-media playback
 * entry, serialized under their annotated names and placed in a Parcel after the base-class
 * fields.
 */
package com.videogo.report.playback;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * 类描述：流媒体模式下数据上报
 */
public class PlayBackStreamInfo extends PlayBackInfo {

    @Serializable(name = "vtmIP")
    public String vtmIP = "";
    @Serializable(name = "vtmPort")
    public int vtmPort;
    @Serializable(name = "vtduIP")
    public String vtduIP = "";
    @Serializable(name = "vtduPort")
    public int vtduPort;

    /**
     * super(in) consumes the base part first; these four reads then follow writeToParcel's
     * sequence, string and int alternating.
     */
    protected PlayBackStreamInfo(Parcel in) {
        super(in);
        vtmIP = in.readString();
        vtmPort = in.readInt();
        vtduIP = in.readString();
        vtduPort = in.readInt();
    }

    public PlayBackStreamInfo() {
        super();
    }

    public static final Parcelable.Creator<PlayBackStreamInfo> CREATOR = new Parcelable.Creator<PlayBackStreamInfo>() {
        @Override
        public PlayBackStreamInfo createFromParcel(Parcel in) {
            return new PlayBackStreamInfo(in);
        }

        @Override
        public PlayBackStreamInfo[] newArray(int size) {
            return new PlayBackStreamInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the base part first keeps the layout that the Parcel constructor expects.
        super.writeToParcel(dest, flags);
        dest.writeString(vtmIP);
        dest.writeInt(vtmPort);
        dest.writeString(vtduIP);
        dest.writeInt(vtduPort);
    }
}
