/*
 * Gathers the report for one preview session on a device and turns it into a single JSON string.
 * The constructor records device and network details, and the set-once setters capture timestamps
 * and codes as playback proceeds. addRealPlayInfo appends one detail entry per attempt and stamps
 * each with this session's uuid. getJSONString then joins the annotated fields of this object with
 * a "detail" array built from those entries. writeToParcel and the Parcel constructor carry the
 * same state across a Parcel and must keep the same field order.
 */
package com.videogo.report.realplay;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.videogo.main.AppManager;
import com.videogo.report.ReportInfo;
import com.videogo.restful.annotation.Serializable;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @ClassName: 预览过程上报信息
 * @Description: 存储预览过程上报信息<BR>
 *               特别说明：<BR>
 *               {@link #uuid} 此次在该设备上的预览过程唯一标识<BR>
 *               {@link #mRealPlayInfoList}
 *               RealPlayInfo列表存储几次预览信息，<BR>
 *               每条预览信息上报时分为两部分，预览地址信息和预览播放信息
 */
public class RealPlayReportInfo extends ReportInfo implements Parcelable {
    public static final String TAG = RealPlayReportInfo.class.getSimpleName();
    @Serializable(name = "hc")
    public String hardwareCode = "";
    @Serializable(name = "sn")
    public String deviceSN = "";
    @Serializable(name = "cn")
    public int deviceChannel;
    @Serializable(name = "net")
    public int net;
    @Serializable(name = "netType")
    public String netType = "0";
    @Serializable(name = "ip")
    public String netIP;
    @Serializable(name = "isp")
    public int netISP = 5;
    /**
     * -1 marks inputVc as unset, and setInputVc writes only while it still holds -1.
     */
    @Serializable(name = "vc")
    private int inputVc = -1;
    @Serializable(name = "start_t")
    private String startTime = "";
    @Serializable(name = "data_t")
    private String dataTime = "";
    /**
     * "-1" marks displayTime as not yet recorded; setDisplayTime checks for this string rather
     * than for an empty one.
     */
    @Serializable(name = "display_t")
    private String displayTime = "-1";
    @Serializable(name = "stop_t")
    private String stopTime;
    @Serializable(name = "pw")
    private int playWindow;
    @Serializable(name = "pm")
    private int playMode;
    /**
     * -2 marks the result as unset, and setResult accepts only the first other value.
     */
    @Serializable(name = "r")
    private int result = -2;
    @Serializable(name = "vl")
    public int videoLevel = 3;
    @Serializable(name = "uuid")
    public String uuid;
    @Serializable(name = "via")
    private int via = -1;
    /**
     * Filled through addRealPlayInfo; getJSONString writes it as the detail array and returns ""
     * while it is empty.
     */
    private List<RealPlayInfo> mRealPlayInfoList = new ArrayList<RealPlayInfo>();

    public RealPlayReportInfo(String uuid) {
        // Dashes are stripped, so "12ab-34cd" becomes "12ab34cd"; a null uuid throws
        // NullPointerException here. Entries added later copy this stripped value.
        this.uuid = uuid.replace("-", "");
        LocalInfo localInfo = LocalInfo.getInstance();
        hardwareCode = localInfo.getHardwareCode();
        Context context = localInfo.getContext();
        // Wi-Fi maps to 0 and any other connection type maps to 1.
        net = ConnectionDetector.getConnectionType(context) == ConnectionDetector.WIFI ? 0 : 1;
        // For Wi-Fi the type stays "0"; otherwise the type name from ConnectionDetector is stored.
        netType = net == 0 ? "0" : ConnectionDetector.getTypeName(context);
        netIP = AppManager.getInstance().getNetIP();
        // If AppManager returns -1, netISP keeps its default of 5.
        int ispType = AppManager.getInstance().getISPType();
        if (ispType != -1)
            netISP = ispType;
    }

    private String getFormatTime(long startTime) {
        // The pattern gives only the time of day with milliseconds, for example 13:05:07:042, and
        // drops the date. Each call builds a new formatter in the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
        return sdf.format(new Date(startTime));
    }

    private String getNowTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Only the first call is recorded; once startTime is non-empty, later calls are ignored.
     */
    public void setStartTime(long startTime) {
        if (TextUtils.isEmpty(this.startTime)) {
            this.startTime = getFormatTime(startTime);
        }
    }

    /**
     * Stamps the current time on the first call only. setDataTime and setDisplayTime follow the
     * same set-once rule.
     */
    public void setStopTime() {
        if (TextUtils.isEmpty(stopTime)) {
            stopTime = getNowTime();
        }
    }

    public void setDataTime() {
        if (TextUtils.isEmpty(dataTime)) {
            dataTime = getNowTime();
        }
    }

    public void setDisplayTime() {
        if (TextUtils.equals(displayTime, "-1")) {
            displayTime = getNowTime();
        }
    }

    /**
     * Reverses the incoming level: 0 becomes 2, 1 stays 1, 2 becomes 0, and anything else, such as
     * -1 or 5, becomes 3.
     */
    public void setVideoLevel(int level) {
        switch (level) {
            case 0:
                videoLevel = 2;
                break;
            case 1:
                videoLevel = 1;
                break;
            case 2:
                videoLevel = 0;
                break;
            default:
                videoLevel = 3;
                break;
        }
    }

    public int getInputVc() {
        return inputVc;
    }

    /**
     * The first value replaces the -1 default; passing -1 leaves the field open for a later call.
     */
    public void setInputVc(int inputVc) {
        if (this.inputVc == -1)
            this.inputVc = inputVc;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * A value is accepted only while playMode is still 0, so a call with 0 changes nothing and a
     * later non-zero value can still be taken. setPlayWindow uses the same rule.
     */
    public void setPlayMode(int playMode) {
        if (this.playMode == 0)
            this.playMode = playMode;
    }

    public int getPlayWindow() {
        return playWindow;
    }

    public void setPlayWindow(int playWindow) {
        if (this.playWindow == 0)
            this.playWindow = playWindow;
    }

    public int getResult() {
        return result;
    }

    /**
     * Keeps the first result; passing -2 leaves it unset.
     */
    public void setResult(int result) {
        if (this.result == -2)
            this.result = result;
    }

    public int getVia() {
        return via;
    }

    /**
     * Keeps the first value; passing -1 leaves it open.
     */
    public void setVia(int via) {
        if (this.via == -1)
            this.via = via;
    }

    public void addRealPlayInfo(RealPlayInfo realPlayInfo) {
        if (realPlayInfo != null) {
            // Overwrites the entry's uuid so every detail item carries this session's stripped
            // uuid; null entries are dropped.
            realPlayInfo.uuid = this.uuid;
            mRealPlayInfoList.add(realPlayInfo);
        }
    }

    public List<RealPlayInfo> getRealPlayInfoList() {
        // Returns the live list, not a copy, so changes made by the caller show up in the next
        // getJSONString or writeToParcel.
        return mRealPlayInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field by field,
        // so a new field must go at the same position in both.
        dest.writeString(hardwareCode);
        dest.writeString(deviceSN);
        dest.writeInt(deviceChannel);
        dest.writeInt(net);
        dest.writeString(netType);
        dest.writeString(netIP);
        dest.writeInt(netISP);
        dest.writeInt(inputVc);
        dest.writeString(startTime);
        dest.writeString(dataTime);
        dest.writeString(displayTime);
        dest.writeInt(result);
        dest.writeInt(videoLevel);
        dest.writeInt(playWindow);
        dest.writeInt(playMode);
        dest.writeString(stopTime);
        dest.writeInt(via);
        dest.writeString(uuid);
        // writeList stores each Parcelable entry together with its class name, so RealPlayRtspInfo
        // and RealPlayStreamInfo items are rebuilt as their own types.
        dest.writeList(mRealPlayInfoList);
    }

    /**
     * Field initializers run before this body, so mRealPlayInfoList is already an empty list when
     * readList fills it. The uuid constructor is not run, so nothing is reread from LocalInfo or
     * AppManager.
     */
    protected RealPlayReportInfo(Parcel in) {
        hardwareCode = in.readString();
        deviceSN = in.readString();
        deviceChannel = in.readInt();
        net = in.readInt();
        netType = in.readString();
        netIP = in.readString();
        netISP = in.readInt();
        inputVc = in.readInt();
        startTime = in.readString();
        dataTime = in.readString();
        displayTime = in.readString();
        result = in.readInt();
        videoLevel = in.readInt();
        playWindow = in.readInt();
        playMode = in.readInt();
        stopTime = in.readString();
        via = in.readInt();
        uuid = in.readString();
        in.readList(mRealPlayInfoList, RealPlayInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<RealPlayReportInfo> CREATOR = new Parcelable.Creator<RealPlayReportInfo>() {
        @Override
        public RealPlayReportInfo createFromParcel(Parcel in) {
            return new RealPlayReportInfo(in);
        }

        @Override
        public RealPlayReportInfo[] newArray(int size) {
            return new RealPlayReportInfo[size];
        }
    };

    @Override
    public String getJSONString() {
        String publicInfo = "";
        StringBuffer detailInfo = new StringBuffer();
        // With no entries the method returns "" and does not build the public part at all.
        if (mRealPlayInfoList.size() == 0) {
            return "";
        }
        // 公共信息
        publicInfo = getJSONString(RealPlayReportInfo.class);
        LogUtil.debugLog(TAG, "预览公共信息:" + publicInfo);

        detailInfo.append("\"detail\":[");
        for (int i = 0; i < mRealPlayInfoList.size(); i++) {
            RealPlayInfo realPlayInfo = mRealPlayInfoList.get(i);

            if (i > 0) {
                detailInfo.append(",");
            }
            detailInfo.append("{");
            // 存储预览地址信息
            String realPlayUrlForReportString = realPlayInfo.getJSONString(RealPlayInfo.class);
            LogUtil.debugLog(TAG, "预览地址信息:" + realPlayUrlForReportString);
            // A result of two characters or fewer, such as "{}", adds nothing.
            if (realPlayUrlForReportString.length() > 2) {
                detailInfo.append(realPlayUrlForReportString, 1, realPlayUrlForReportString.length() - 1);
            }

            // 存储预览播放信息
            realPlayUrlForReportString = realPlayInfo.getJSONString(realPlayInfo.getClass());
            LogUtil.debugLog(TAG, "预览播放信息:" + realPlayUrlForReportString);
            if (realPlayUrlForReportString.length() > 2) {
                detailInfo.append(',');
                detailInfo.append(realPlayUrlForReportString, 1, realPlayUrlForReportString.length() - 1);
            }

            detailInfo.append("}");
        }

        detailInfo.append(']');
        LogUtil.debugLog(TAG, "预览详细信息:" + detailInfo);

        StringBuffer sb = new StringBuffer();
        // Drops the last character of the public part, its closing brace, so the detail array
        // lands inside the same object.
        sb.append(publicInfo, 0, publicInfo.length() - 1);
        sb.append(',');
        sb.append(detailInfo);
        // Example: a public part {"hc":"x"} and one entry whose parts are {"a":1} and {"b":2} give
        // {"hc":"x","detail":[{"a":1,"b":2}]}.
        sb.append('}');

        return sb.toString();
    }
}
