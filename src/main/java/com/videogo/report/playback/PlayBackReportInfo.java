/*
 * Collects one playback session's report. The no-arg constructor stamps the client's network
 * details, and playback code then feeds in times, result, route and mode through setters that
 * mostly keep only the first value. Per-address entries are appended as PlayBackInfo objects. The
 * object travels as a Parcelable, read back in exactly the order it is written. getJSONString
 * merges the inherited annotation-driven JSON of the summary fields with a "detail" array built
 * from each entry's address fields, its subclass fields and its timing JSON; with no entries it
 * returns an empty string instead.
 */
package com.videogo.report.playback;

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
 * 类描述：上报信息
 */
public class PlayBackReportInfo extends ReportInfo implements Parcelable {
    private static final String     TAG = PlayBackReportInfo.class.getSimpleName();

    /**公共信息**/
    @Serializable(name = "dnt")
    public int deviceNatType;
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
    @Serializable(name = "cnt")
    public int clientNatType;
    @Serializable(name = "pm")
    private int playMode;
    @Serializable(name = "vc")
    private int inputVc = -1;
    @Serializable(name = "start_t")
    private String startTime = "";
    @Serializable(name = "data_t")
    private String dataTime = "";
    @Serializable(name = "display_t")
    private String displayTime = "-1";
    @Serializable(name = "r")
    private int result = -2;
    @Serializable(name = "pw")
    private int playWindow;
    @Serializable(name = "stop_t")
    private String stopTime;
    @Serializable(name = "via")
    private int via = -1;
    @Serializable(name = "vl")
    public int videoLevel = 3;
    @Serializable(name = "stop_r")
    public int stopResult = -1;
    @Serializable(name = "retryCount")
    public int   retryCount;

    /**
     * Per-address entries; getJSONString turns them into the "detail" array, and they travel last
     * in the Parcel.
     */
    private List<PlayBackInfo> mPlayBackInfoList;

    /**
     * Network values are taken once here and not refreshed by this class. Example: on Wi-Fi net is
     * 0 and netType stays "0"; on any other connection net is 1 and netType becomes the connection
     * type name.
     */
    public PlayBackReportInfo() {
        mPlayBackInfoList = new ArrayList<PlayBackInfo>();
        LocalInfo mLocalInfo = LocalInfo.getInstance();
        hardwareCode = mLocalInfo.getHardwareCode();
        Context context = mLocalInfo.getContext();
        net = (ConnectionDetector.getConnectionType(context) == ConnectionDetector.WIFI) ? 0: 1;
        netType = net == 0 ? "0" : ConnectionDetector.getTypeName(context);
        netIP = AppManager.getInstance().getNetIP();
        int ispType = AppManager.getInstance().getISPType();
        if(ispType != -1) netISP = ispType;
        clientNatType = AppManager.getInstance().getNetType();
    }

    /**
     * Reads in the same order that writeToParcel writes, so adding, removing or reordering a field
     * in one method without the other shifts every later value. The list is created first because
     * readList appends into an existing list.
     */
    protected PlayBackReportInfo(Parcel in) {
        mPlayBackInfoList = new ArrayList<PlayBackInfo>();
        hardwareCode = in.readString();
        deviceSN = in.readString();
        deviceChannel = in.readInt();
        net = in.readInt();
        netType = in.readString();
        netIP = in.readString();
        netISP = in.readInt();
        inputVc = in.readInt();
        startTime = in.readString();
        retryCount = in.readInt();
        dataTime = in.readString();
        displayTime = in.readString();
        result = in.readInt();
        videoLevel = in.readInt();
        playWindow = in.readInt();
        stopTime = in.readString();
        via = in.readInt();
        playMode = in.readInt();
        stopResult = in.readInt();
        deviceNatType = in.readInt();
        clientNatType = in.readInt();
        in.readList(mPlayBackInfoList, PlayBackInfo.class.getClassLoader());
    }

    public static final Creator<PlayBackReportInfo> CREATOR = new Creator<PlayBackReportInfo>() {
        @Override
        public PlayBackReportInfo createFromParcel(Parcel in) {
            return new PlayBackReportInfo(in);
        }

        @Override
        public PlayBackReportInfo[] newArray(int size) {
            return new PlayBackReportInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Time Format: HH:mm:ss:SSS
     **/
    private String getFormatTime(long ms) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
        return sdf.format(new Date(ms));
    }

    private String getNowTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * Only the first call counts: once startTime holds a formatted time, later calls are ignored.
     */
    public void setStartTime(long timeInMillis) {
        if (TextUtils.isEmpty(startTime)) {
            startTime = getFormatTime(timeInMillis);
        }
    }

    /**
     * Stamps the current time only on the first call; after that the first stamp stays.
     */
    public void setStopTime() {
        if (TextUtils.isEmpty(stopTime)) {
            stopTime = getNowTime();
        }
    }

    /**
     * Same first-call-only rule as setStopTime, keyed on an empty dataTime.
     */
    public void setDataTime() {
        if (TextUtils.isEmpty(dataTime)) {
            dataTime = getNowTime();
        }
    }

    /**
     * Keys off the "-1" marker, so only the first call records a time.
     */
    public void setDisplayTime() {
        if (TextUtils.equals(displayTime, "-1")) {
            displayTime = getNowTime();
        }
    }

    /**
     * 上报的 videoLevel 与输入的 level 顺序相反：0→2 1→1 2→0，其他值为 3
     *
     * @param level 输入的清晰度等级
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
     * 输入参数vc 只保留第一次 以后跳转的vc 不再纳入上报数据
     */
    public void setInputVc(int inputVc) {
        if (this.inputVc == -1) {
            this.inputVc = inputVc;
        }
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * 只保留第一次设置的播放模式
     */
    public void setPlayMode(int playMode) {
        if (this.playMode == 0) {
            this.playMode = playMode;
        }
    }

    public int getPlayWindow() {
        return playWindow;
    }

    /**
     * 只保留第一次设置的结果
     * @param playWindow 播放画面数量
     */
    public void setPlayWindow(int playWindow) {
        if (this.playWindow == 0) {
            this.playWindow = playWindow;
        }
    }

    public int getResult() {
        return result;
    }

    /**
     * Example: setResult(0) then setResult(5) leaves result 0 and stopResult 5, and a third call
     * setResult(7) overwrites stopResult with 7. If -2 is passed first, result still looks unset
     * and the next value lands in result.
     */
    public void setResult(int result) {
        if (this.result != -2) {
            stopResult = result;
        } else {
            this.result = result;
        }
    }

    public int getVia() {
        return via;
    }

    /**
     * 只保留第一次的线路信息
     */
    public void setVia(int via) {
        if (this.via == -1) {
            this.via = via;
        }
    }

    /**
     * Null entries are dropped, so getJSONString never dereferences one.
     */
    public void addPlayBackInfo(PlayBackInfo playBackInfo) {
        if (playBackInfo != null) {
            mPlayBackInfoList.add(playBackInfo);
        }
    }

    /**
     * Returns the field itself, so callers that change the list change what gets reported.
     */
    public List<PlayBackInfo> getPlayBackInfoList() {
        return mPlayBackInfoList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hardwareCode);
        dest.writeString(deviceSN);
        dest.writeInt(deviceChannel);
        dest.writeInt(net);
        dest.writeString(netType);
        dest.writeString(netIP);
        dest.writeInt(netISP);
        dest.writeInt(inputVc);
        dest.writeString(startTime);
        dest.writeInt(retryCount);
        dest.writeString(dataTime);
        dest.writeString(displayTime);
        dest.writeInt(result);
        dest.writeInt(videoLevel);
        dest.writeInt(playWindow);
        dest.writeString(stopTime);
        dest.writeInt(via);
        dest.writeInt(playMode);
        dest.writeInt(stopResult);
        dest.writeInt(deviceNatType);
        dest.writeInt(clientNatType);
        dest.writeList(mPlayBackInfoList);
    }

    @Override
    public String getJSONString() {
        // With no entries nothing is reported, not even the summary fields.
        if (mPlayBackInfoList.size() == 0) {
            return "";
        } else {
            // The inherited serializer is expected to return a JSON object ending in a closing
            // brace, which the final merge strips off.
            String generalInfo = getJSONString(PlayBackReportInfo.class);//获取一条回放汇总信息的整体实体类
            LogUtil.debugLog(TAG, "回放公共信息:" + generalInfo);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("\"detail\":[");
            for (int i = 0;i < mPlayBackInfoList.size(); i++) {
                //获取一条回放地址IP的整体实体类(其实是同名字段的PlayBackStreamInfo 和PlayBackRtspInfo)
                PlayBackInfo playBackInfo = mPlayBackInfoList.get(i);
                if (i > 0) {
                    stringBuffer.append(",");
                }
                stringBuffer.append("{");
                String getPlayBackUrlString = playBackInfo.getJSONString(PlayBackInfo.class);//解析映射一条回放地址IP的字段 并生成回放地址IP对应的JSONString
                LogUtil.debugLog(TAG, "回放地址信息:" + getPlayBackUrlString);
                // Each piece is an object such as {"a":1}; copying from index 1 to length-1 keeps
                // just "a":1, so the pieces join into one object. A piece of length 2 or less,
                // such as "{}", adds nothing.
                if (getPlayBackUrlString.length() > 2) {
                    stringBuffer.append(getPlayBackUrlString, 1, getPlayBackUrlString.length() - 1);
                }
                //获取一条回放地址IP下播放实体类 并生成对应PlayBackStreamInfo/PlayBackRtspInfo 的JSONString
                String getPlayBackModeString = playBackInfo.getJSONString(playBackInfo.getClass());
                LogUtil.debugLog(TAG, "回放播放信息:" + getPlayBackModeString);
                if (getPlayBackModeString.length() > 2) {
                    stringBuffer.append(',');
                    stringBuffer.append(getPlayBackModeString, 1, getPlayBackModeString.length() - 1);
                }
                //获取一条回放播放IP的耗时信息
                String getCostTimeString = playBackInfo.mPlayTimeInfo.getJSONString();
                LogUtil.debugLog(TAG, "回放耗时信息:" + getCostTimeString);
                if (getCostTimeString.length() > 2) {
                    stringBuffer.append(',');
                    stringBuffer.append(getCostTimeString, 1, getCostTimeString.length() - 1);
                }
                stringBuffer.append("}");
            }
            stringBuffer.append("]");
            LogUtil.debugLog(TAG, "回放详细信息:" + stringBuffer);

            StringBuffer sb = new StringBuffer();
            // Drops the summary's closing brace, appends the detail array and closes the object
            // again. Example: {"sn":"x"} and [{"a":1}] become {"sn":"x","detail":[{"a":1}]}.
            sb.append(generalInfo, 0, generalInfo.length() - 1);
            sb.append(',');
            sb.append(stringBuffer);
            sb.append('}');
            return sb.toString();
        }
    }
}
