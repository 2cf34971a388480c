/*
 * Holds the common client parameters sent with each HTTP request, in one eagerly created instance
 * that init fills from the Android build, the app version, the current network type and the
 * UMENG_CHANNEL meta-data. Until init runs, every getter returns null. BaseInfo copies these
 * values when it is constructed, so init must come first.
 */
package com.videogo.restful;

import android.content.Context;
import android.os.Build;

import com.videogo.util.Utils;

/**
 * http协议公共参数的获取类
 */
public class RestfulBaseInfo {

    private String mClientType;//客户端类型
    private String mOsVersion;
    private String mClientVersion;
    private String mNetType;
    private String mUmengChannel;

    private static RestfulBaseInfo restfulBaseInfo;
    static {
        // Created in a static initializer, so getInstance never returns null and needs no locking.
        restfulBaseInfo = new RestfulBaseInfo();
    }

    private RestfulBaseInfo() {
    }

    public static RestfulBaseInfo getInstance() {
        return restfulBaseInfo;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param serUrl  服务URL
     */
    public void init(Context context, String serUrl) {
        mOsVersion = Build.VERSION.RELEASE;
        // type is fixed at 4, so the default branch runs: client type "57", and a version built as
        // "av_" plus the version name, e.g. "av_4.8.0" for version name 4.8.0.
        int type = 4;

        switch (type) {
            case 2:

                mClientVersion = Utils.getVersionName(context);
                mClientType = "55";
                break;
            case 3:
                mClientVersion = "8.8.8.8888";
                mClientType = String.valueOf(57);
                break;
            default:
                mClientType = String.valueOf(57);
                mClientVersion = "av_" + Utils.getVersionName(context);
                break;
        }

        // Captured once here; setNetType lets callers replace it later.
        mNetType = Utils.getNetTypeName(context);

        mUmengChannel = Utils.getMetaData(context, "UMENG_CHANNEL");
    }

    public String getClientType() {

        return mClientType;
    }

    public String getOsVersion() {

        return mOsVersion;
    }

    public String getClientVersion() {

        return mClientVersion;
    }

    public String getNetType() {

        return mNetType;
    }

    public void setNetType(String netType) {

        this.mNetType = netType;
    }

    public String getUmengChannel() {

        return mUmengChannel;
    }

}
