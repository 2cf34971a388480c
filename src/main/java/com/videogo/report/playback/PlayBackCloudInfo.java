/*
 * Extends the playback report with the cloud server address and port, which are parcelled after
 * the base PlayBackInfo fields.
 */
package com.videogo.report.playback;

import android.os.Parcel;

import com.videogo.restful.annotation.Serializable;

public class PlayBackCloudInfo extends PlayBackInfo {
    @Serializable(name = "cloudIP")
    public String                           cloudIP = "";
    @Serializable(name = "cloudPort")
    public int                              cloudPort;
    
    /**
     * super(in) reads the base fields first, then cloudIP and cloudPort are read in the order
     * writeToParcel writes them.
     */
    protected PlayBackCloudInfo(Parcel in) {
        super(in);
        cloudIP = in.readString();
        cloudPort = in.readInt();
    }

    public static final Creator<PlayBackCloudInfo> CREATOR = new Creator<PlayBackCloudInfo>() {
        @Override
        public PlayBackCloudInfo createFromParcel(Parcel in) {
            return new PlayBackCloudInfo(in);
        }

        @Override
        public PlayBackCloudInfo[] newArray(int size) {
            return new PlayBackCloudInfo[size];
        }
    };
    
    public PlayBackCloudInfo() {
        super();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(cloudIP);
        dest.writeInt(cloudPort);
    }
}
