/*
 * Builds the live info request: the public parameters plus the squareId taken from a GetLiveInfo
 * bean.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetLiveInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetLiveInfoReq extends BaseRequest {

    public static final String URL = "/vod/api/live/get";
    private static final String SQUARE_ID = "squareId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any other BaseInfo type throws ClassCastException here, after the public parameters were
        // added.
        GetLiveInfo getLiveInfo = (GetLiveInfo) info;
        nvps.add(new BasicNameValuePair(SQUARE_ID, getLiveInfo.squareId));
        return nvps;
    }

}
