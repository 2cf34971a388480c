/*
 * Base for request builders: each subclass turns a BaseInfo into the form parameters of one REST
 * call. Subclasses call addPublicParams first, then append their own pairs to the same nvps list
 * and return it.
 */
package com.videogo.restful.model;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseRequest {

    /**
     * sessionId
     */
    public static final String SESSIONID = "sessionId";

    private static final String CLIENTNO = "clientNo";

    private static final String CLIENTTYPE = "clientType";

    private static final String CLIENTVERSION = "clientVersion";

    private static final String OSVERSION = "osVersion";

    private static final String NETTYPE = "netType";

    /**
     * This list is per instance and is filled in place, and every buidParams call appends to it,
     * so building twice with one object repeats each pair.
     */
    public List<NameValuePair> nvps = new ArrayList<NameValuePair>();

    /**
     * Appends six pairs in the order sessionId, clientType, osVersion, clientVersion, netType,
     * clientNo, each read from baseInfo.
     */
    public void addPublicParams(BaseInfo baseInfo) {
        LogUtil.debugLog("BaseRequest", "SESSIONID:" + baseInfo.getSessionId());
        nvps.add(new BasicNameValuePair(SESSIONID, baseInfo.getSessionId()));
        nvps.add(new BasicNameValuePair(CLIENTTYPE, baseInfo.getClientType()));
        nvps.add(new BasicNameValuePair(OSVERSION, baseInfo.getOsVersion()));
        nvps.add(new BasicNameValuePair(CLIENTVERSION, baseInfo.getClientVersion()));
        nvps.add(new BasicNameValuePair(NETTYPE, baseInfo.getNetType()));
        nvps.add(new BasicNameValuePair(CLIENTNO, baseInfo.getClientNo()));
    }

    public abstract List<NameValuePair> buidParams(BaseInfo data);
}
