/*
 * Builds the request for the square's video banner; it sends only the inherited public parameters,
 * with no fields of its own, and returns the shared nvps list.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class GetHotBannerReq extends BaseRequest {
    public static final String URL = "/api/square/video/banner";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);

        return nvps;
    }


}
