/*
 * Builds parameters for the available-cloud query, sending only what addPublicParams adds and
 * nothing request-specific.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class GetUpLoadCloudTypeReq extends BaseRequest{

    public static final String URL = "/vod/api/cloud/available";
    @Override
    public List<NameValuePair> buidParams(BaseInfo params) {
        addPublicParams(params);
        return nvps;
    }

}
