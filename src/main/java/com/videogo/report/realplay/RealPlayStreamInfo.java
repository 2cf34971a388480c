/*
 * Holds the timings and result codes of one stream-mode preview attempt on top of the fields of
 * RealPlayInfo, and appends them to a Parcel after the superclass part. When RealPlayReportInfo
 * builds its detail array, it passes the entry's runtime class to getJSONString, so these
 * annotated fields form the second half of each detail object.
 */
package com.videogo.report.realplay;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * @ClassName: Stream方式预览过程信息
 * @Description: 存储Stream方式预览过程信息（继承自RealPlayInfo）<BR>
 */
public class RealPlayStreamInfo extends RealPlayInfo {
    /**
     * tokenTime starts at -1, while the other time fields start at 0.
     */
    @Serializable(name = "t1")
    public long tokenTime = -1;

    @Serializable(name = "r1")
    public int tokenResult = 0;

    @Serializable(name = "vtmIP")
    public String vtmIP = "";

    @Serializable(name = "r2")
    public int vtmDnsResult = 0;

    @Serializable(name = "vtmPort")
    public int vtmPort;

    @Serializable(name = "t2")
    public long vtmDnsTime;

    /**
     * The keys r3 and t3 match names used in RealPlayRtspInfo but are bound to different fields
     * here, so the same key can carry a different step depending on the entry's class.
     */
    @Serializable(name = "r3")
    public int getVtduResult = 0;

    @Serializable(name = "t3")
    public long getVtduTime;

    @Serializable(name = "vtduIP")
    public String vtduIP = "";

    @Serializable(name = "r4")
    public int vtduDnsResult = 0;

    @Serializable(name = "vtduPort")
    public int vtduPort;

    @Serializable(name = "t4")
    public long vtduDnsTime;

    @Serializable(name = "r5")
    public int vtduReqResult = 0;

    @Serializable(name = "t5")
    public long vtduReqTime;

    @Serializable(name = "type")
    public int type;

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part is written first. After it, the order differs from declaration
        // order, for example vtmPort before vtmDnsTime and getVtduTime before getVtduResult, and
        // the Parcel constructor must read in exactly this sequence.
        super.writeToParcel(dest, flags);
        dest.writeLong(tokenTime);
        dest.writeInt(tokenResult);
        dest.writeString(vtmIP);
        dest.writeInt(vtmPort);
        dest.writeLong(vtmDnsTime);
        dest.writeInt(vtmDnsResult);
        dest.writeLong(getVtduTime);
        dest.writeInt(getVtduResult);
        dest.writeString(vtduIP);
        dest.writeInt(vtduPort);
        dest.writeLong(vtduDnsTime);
        dest.writeInt(vtduDnsResult);
        dest.writeLong(vtduReqTime);
        dest.writeInt(vtduReqResult);
        dest.writeInt(type);
    }

    /**
     * Calls super(in) first so the RealPlayInfo part is consumed before these fields; each read
     * mirrors one write in writeToParcel.
     */
    protected RealPlayStreamInfo(Parcel in) {
        super(in);
        tokenTime = in.readLong();
        tokenResult = in.readInt();
        vtmIP = in.readString();
        vtmPort = in.readInt();
        vtmDnsTime = in.readLong();
        vtmDnsResult = in.readInt();
        getVtduTime = in.readLong();
        getVtduResult = in.readInt();
        vtduIP = in.readString();
        vtduPort = in.readInt();
        vtduDnsTime = in.readLong();
        vtduDnsResult = in.readInt();
        vtduReqTime = in.readLong();
        vtduReqResult = in.readInt();
        type = in.readInt();
    }

    /**
     * Fields start at their declared defaults, such as tokenTime -1 and empty IP strings.
     */
    public RealPlayStreamInfo() {
        super();
    }

    /**
     * Lets a Parcel rebuild entries as RealPlayStreamInfo, including those stored in the entry
     * list of RealPlayReportInfo.
     */
    public static final Parcelable.Creator<RealPlayStreamInfo> CREATOR = new Parcelable.Creator<RealPlayStreamInfo>() {
        @Override
        public RealPlayStreamInfo createFromParcel(Parcel in) {
            return new RealPlayStreamInfo(in);
        }

        @Override
        public RealPlayStreamInfo[] newArray(int size) {
            return new RealPlayStreamInfo[size];
        }
    };

}
