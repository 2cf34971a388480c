/*
 * Base class for request parameters. Each instance copies the session ID from VideoGoNetSDK, and
 * the client type, OS version, client version, network type and channel from RestfulBaseInfo, at
 * construction. Each field is tagged with @HttpParam and the name it goes out under.
 */
package com.videogo.restful.bean;

import android.text.TextUtils;

import com.videogo.restful.RestfulBaseInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.annotation.HttpParam;

/**
 * 所有请求参数的基类
 */
public class BaseInfo {

    @HttpParam(name = "sessionId")
    private String sessionId;
    @HttpParam(name = "clientType")
    private String clientType;//客户端类型
    @HttpParam(name = "osVersion")
    private String osVersion;
    @HttpParam(name = "clientVersion")
    private String clientVersion;
    @HttpParam(name = "netType")
    private String netType;
    @HttpParam(name = "clientNo")
    private String clientNo;

    public BaseInfo() {

        // These values are snapshots taken here; later changes in RestfulBaseInfo, such as a new
        // network type, do not reach an existing instance.
        this.sessionId = VideoGoNetSDK.getInstance().getSessionID();
        RestfulBaseInfo restfulBaseInfo = RestfulBaseInfo.getInstance();
        this.clientType = restfulBaseInfo.getClientType();
        this.osVersion = restfulBaseInfo.getOsVersion();
        this.clientVersion = restfulBaseInfo.getClientVersion();
        this.netType = restfulBaseInfo.getNetType();
        // clientNo carries the UMENG_CHANNEL meta-data value, not a number computed here.
        this.clientNo = restfulBaseInfo.getUmengChannel();
    }

    public String getSessionId() {
        // If no session was available at construction, the SDK is asked again on each read until a
        // non-empty ID is cached.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = VideoGoNetSDK.getInstance().getSessionID();
        }
        return sessionId;
    }

    public void setSessionId(String sessionId) {

        this.sessionId = sessionId;
    }

    public String getClientType() {

        return clientType;
    }

    public String getOsVersion() {

        return osVersion;
    }

    public String getClientVersion() {

        return clientVersion;
    }

    public String getNetType() {

        return netType;
    }

    public String getClientNo() {
        return clientNo;
    }
}
