/*
 * Extends the live-view report with the fields of a peer-to-peer connection attempt: NAT types of
 * both ends, server, STUN and device addresses, and four steps, each pairing a time tN with a
 * result rN. Its fields go into the Parcel after the base RealPlayInfo ones, with read and write
 * kept in the same order.
 */
package com.videogo.report.realplay;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * class RealPlayP2PInfo -> the ReportInfo about RealPlay
 */
public class RealPlayP2PInfo extends RealPlayInfo {

    /**
     * Serialized as "des"; in the Parcel layout it comes last, after playResult, not beside the
     * fields declared next to it.
     */
    @Serializable(name = "des")
    private String des = "";

    @Serializable(name = "cnt")
    public int clientNatType;
    @Serializable(name = "dnt")
    public int deviceNatType;

    @Serializable(name = "casIP")
    public String casIP = "";
    @Serializable(name = "casPort")
    public int casPort;
    @Serializable(name = "stunIP")
    public String stunIP;
    @Serializable(name = "stunPort")
    public int stunPort;
    @Serializable(name = "deviceIP")
    public String deviceIP = "";
    @Serializable(name = "devicePort")
    public int devicePort;

    /**
     * The first three step times are strings while t4 is a long, so their Parcel calls use
     * readString/writeString where t4 uses readLong/writeLong.
     */
    @Serializable(name = "t1")
    public String queryMapSocketTime;
    @Serializable(name = "r1")
    public int queryMapSocketResult;
    @Serializable(name = "t2")
    public String setUpTime;
    @Serializable(name = "r2")
    public int setUpResult;
    @Serializable(name = "t3")
    public String waitKeepAliveTime;
    @Serializable(name = "r3")
    public int waitKeepAliveResult;
    @Serializable(name = "t4")
    public long playTime;
    @Serializable(name = "r4")
    public int playResult;

    public RealPlayP2PInfo() {
        super();
    }

    /**
     * Reads the base fields first via super(in), then these in the exact write order. Since des
     * comes last, a new field must go in at the same position in both methods.
     */
    protected RealPlayP2PInfo(Parcel in) {
        super(in);
        clientNatType = in.readInt();
        deviceNatType = in.readInt();
        casIP = in.readString();
        casPort = in.readInt();
        stunIP = in.readString();
        stunPort = in.readInt();
        deviceIP = in.readString();
        devicePort = in.readInt();
        queryMapSocketTime = in.readString();
        queryMapSocketResult = in.readInt();
        setUpTime = in.readString();
        setUpResult = in.readInt();
        waitKeepAliveTime = in.readString();
        waitKeepAliveResult = in.readInt();
        playTime = in.readLong();
        playResult = in.readInt();
        des = in.readString();
    }

    public static final Parcelable.Creator<RealPlayP2PInfo> CREATOR = new Parcelable.Creator<RealPlayP2PInfo>() {
        @Override
        public RealPlayP2PInfo createFromParcel(Parcel in) {
            return new RealPlayP2PInfo(in);
        }

        @Override
        public RealPlayP2PInfo[] newArray(int size) {
            return new RealPlayP2PInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part goes first so that super(in) on the reading side consumes it before these
        // fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(clientNatType);
        dest.writeInt(deviceNatType);
        dest.writeString(casIP);
        dest.writeInt(casPort);
        dest.writeString(stunIP);
        dest.writeInt(stunPort);
        dest.writeString(deviceIP);
        dest.writeInt(devicePort);
        dest.writeString(queryMapSocketTime);
        dest.writeInt(queryMapSocketResult);
        dest.writeString(setUpTime);
        dest.writeInt(setUpResult);
        dest.writeString(waitKeepAliveTime);
        dest.writeInt(waitKeepAliveResult);
        dest.writeLong(playTime);
        dest.writeInt(playResult);
        dest.writeString(des);
    }
}
