/*
 * Base report for one live-view attempt: identifiers, route, result code, stream start and stop
 * clock times, traffic and a disconnect code, plus a nested PlayTimeInfo holding timings.
 * Subclasses add path-specific fields by calling this class's Parcel constructor and writeToParcel
 * first, so the order here fixes the start of every subclass's Parcel layout.
 */
package com.videogo.report.realplay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.videogo.report.PlayTimeInfo;
import com.videogo.report.ReportInfo;
import com.videogo.restful.annotation.Serializable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * class RealPlayInfo -> the ReportInfo about RealPlay
 */
public class RealPlayInfo extends ReportInfo implements Parcelable {

    @Serializable(name = "uuid")
    public String uuid;
    @Serializable(name = "seq")
    public int seq;
    @Serializable(name = "via")
    private int via;
    @Serializable(name = "r")
    public int resultCode;
    @Serializable(name = "sbt")
    public String streamBeginTime = "0";
    @Serializable(name = "sst")
    public String streamStopTime = "0";
    @Serializable(name = "flow")
    public long flow;
    @Serializable(name = "decd")
    public int disconnectErrorCode;

    public PlayTimeInfo mPlayTimeInfo;

    public RealPlayInfo() {
        mPlayTimeInfo = new PlayTimeInfo();
    }

    /**
     * The order must match writeToParcel exactly; subclasses read their own fields only after this
     * constructor returns.
     */
    protected RealPlayInfo(Parcel in) {
        uuid = in.readString();
        seq = in.readInt();
        via = in.readInt();
        resultCode = in.readInt();
        streamBeginTime = in.readString();
        streamStopTime = in.readString();
        flow = in.readLong();
        disconnectErrorCode = in.readInt();
        // readValue pairs with writeValue and gives back null when null was written.
        mPlayTimeInfo = (PlayTimeInfo) in.readValue(PlayTimeInfo.class.getClassLoader());
    }

    public static final Creator<RealPlayInfo> CREATOR = new Creator<RealPlayInfo>() {
        @Override
        public RealPlayInfo createFromParcel(Parcel in) {
            return new RealPlayInfo(in);
        }

        @Override
        public RealPlayInfo[] newArray(int size) {
            return new RealPlayInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getVia() {
        return via;
    }

    public void setVia(int via) {
        this.via = via;
    }

    /**
     * Time Format: HH:mm:ss:SSS
     **/
    private String getNowTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Keeps the first start time: once the field no longer holds "0", later calls are ignored.
     */
    public void setStreamBeginTime() {
        if (TextUtils.equals(streamBeginTime, "0")) {
            streamBeginTime = getNowTime();
        }
    }

    /**
     * Unlike the start time, every call overwrites this one, so the last call wins.
     */
    public void setStreamStopTime() {
        streamStopTime = getNowTime();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeInt(seq);
        dest.writeInt(via);
        dest.writeInt(resultCode);
        dest.writeString(streamBeginTime);
        dest.writeString(streamStopTime);
        dest.writeLong(flow);
        dest.writeInt(disconnectErrorCode);
        dest.writeValue(mPlayTimeInfo);
    }
}
