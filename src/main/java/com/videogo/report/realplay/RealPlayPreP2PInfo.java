/*
 * Extends the live-view report for a pre-connection peer-to-peer attempt with a tid, a server
 * address, the overall time and result, and a description, appending these to the base
 * RealPlayInfo fields in the Parcel.
 */
package com.videogo.report.realplay;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * class RealPlayPreP2PInfo -> the ReportInfo about RealPlay
 */
public class RealPlayPreP2PInfo extends RealPlayInfo {

    @Serializable(name = "tid")
    public String tid = "";
    @Serializable(name = "casIP")
    public String casIP = "";
    @Serializable(name = "casPort")
    public int casPort;
    @Serializable(name = "t1")
    public long playTime;//预连接P2P流程最终耗时
    @Serializable(name = "r1")
    public int playResult;//预连接流程结果
    @Serializable(name = "des")
    public String des = "";//结果描述

    public RealPlayPreP2PInfo() {
        super();
    }

    /**
     * Once the base class has read its own part, this read sequence mirrors writeToParcel field
     * for field, with the long playTime between the ints.
     */
    protected RealPlayPreP2PInfo(Parcel in) {
        super(in);
        tid = in.readString();
        casIP = in.readString();
        casPort = in.readInt();
        playTime = in.readLong();
        playResult = in.readInt();
        des = in.readString();
    }

    public static final Parcelable.Creator<RealPlayPreP2PInfo> CREATOR = new Parcelable.Creator<RealPlayPreP2PInfo>() {
        @Override
        public RealPlayPreP2PInfo createFromParcel(Parcel in) {
            return new RealPlayPreP2PInfo(in);
        }

        @Override
        public RealPlayPreP2PInfo[] newArray(int size) {
            return new RealPlayPreP2PInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part goes first so that the constructor's super(in) reads it back in place.
        super.writeToParcel(dest, flags);
        dest.writeString(tid);
        dest.writeString(casIP);
        dest.writeInt(casPort);
        dest.writeLong(playTime);
        dest.writeInt(playResult);
        dest.writeString(des);
    }
}
