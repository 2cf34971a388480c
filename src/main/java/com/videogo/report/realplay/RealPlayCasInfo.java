/*
 * Extends the live-view report with device and server addresses and four timed steps, each pairing
 * a time field tN with a result field rN, all serialized by their annotation names. The Parcel
 * form appends these after the base RealPlayInfo fields, in a fixed order that the constructor and
 * writeToParcel share.
 */
package com.videogo.report.realplay;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * class RealPlayCasInfo -> the ReportInfo about RealPlay
 */
public class RealPlayCasInfo extends RealPlayInfo {

    @Serializable(name = "deviceIP")
    public String deviceIP = "";
    @Serializable(name = "devicePort")
    public int devicePort;

    @Serializable(name = "casIP")
    public String casIP = "";
    @Serializable(name = "casPort")
    public int casPort;

    @Serializable(name = "t1")
    public long reqTime;
    @Serializable(name = "r1")
    public int reqResult = 0;
    /**
     * Starts at -1 rather than 0, unlike the other step times, so an untouched value stays
     * distinct from a measured 0.
     */
    @Serializable(name = "t2")
    public long casDnsTime = -1;
    @Serializable(name = "r2")
    public int casDnsResult = 0;
    @Serializable(name = "t3")
    public long operCodeTime;
    @Serializable(name = "r3")
    public int operCodeResult = 0;
    @Serializable(name = "t4")
    public long reqTime1;
    @Serializable(name = "r4")
    public int reqResult1 = 0;

    public RealPlayCasInfo() {
        super();
    }

    /**
     * Reads the base fields through super(in), then its own fields in the same sequence
     * writeToParcel writes them. Each long and int must keep its type, or every later read
     * misaligns.
     */
    protected RealPlayCasInfo(Parcel in) {
        super(in);
        deviceIP = in.readString();
        devicePort = in.readInt();
        casIP = in.readString();
        casPort = in.readInt();
        reqTime = in.readLong();
        reqResult = in.readInt();
        casDnsTime = in.readLong();
        casDnsResult = in.readInt();
        operCodeTime = in.readLong();
        operCodeResult = in.readInt();
        reqTime1 = in.readLong();
        reqResult1 = in.readInt();
    }

    /**
     * Declared with the base type RealPlayInfo, but each call builds a RealPlayCasInfo, relying on
     * covariant return types in the anonymous class.
     */
    public static final Parcelable.Creator<RealPlayInfo> CREATOR = new Parcelable.Creator<RealPlayInfo>() {
        @Override
        public RealPlayCasInfo createFromParcel(Parcel in) {
            return new RealPlayCasInfo(in);
        }

        @Override
        public RealPlayCasInfo[] newArray(int size) {
            return new RealPlayCasInfo[size];
        }
    };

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
        dest.writeLong(reqTime);
        dest.writeInt(reqResult);
        dest.writeLong(casDnsTime);
        dest.writeInt(casDnsResult);
        dest.writeLong(operCodeTime);
        dest.writeInt(operCodeResult);
        dest.writeLong(reqTime1);
        dest.writeInt(reqResult1);
    }
}
