/*
 * Extends the playback report with the CAS server and device endpoints. In the parcel, the base
 * PlayBackInfo data comes first and these four fields follow, so the super call must come first
 * when reading and when writing.
 */
package com.videogo.report.playback;

import android.os.Parcel;

import com.videogo.restful.annotation.Serializable;

public class PlayBackCasInfo extends PlayBackInfo {
    @Serializable(name = "casIP")
    public String                           casIP = "";
    @Serializable(name = "deviceIP")
    public String                           deviceIP = "";
    @Serializable(name = "devicePort")
    public int                              devicePort;
    @Serializable(name = "casPort")
    public int                              casPort;
    
    /**
     * After super(in), reads deviceIP, devicePort, casIP and casPort in the order writeToParcel
     * writes them, which is not the order in which they are declared.
     */
    protected PlayBackCasInfo(Parcel in) {
        super(in);
        deviceIP = in.readString();
        devicePort = in.readInt();
        casIP = in.readString();
        casPort = in.readInt();
    }

    public static final Creator<PlayBackCasInfo> CREATOR = new Creator<PlayBackCasInfo>() {
        @Override
        public PlayBackCasInfo createFromParcel(Parcel in) {
            return new PlayBackCasInfo(in);
        }

        @Override
        public PlayBackCasInfo[] newArray(int size) {
            return new PlayBackCasInfo[size];
        }
    };
    
    public PlayBackCasInfo() {
        super();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(deviceIP);
        dest.writeInt(devicePort);
        dest.writeString(casIP);
        dest.writeInt(casPort);
    }
}
