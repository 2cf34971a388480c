/*
 * Builds the request that clears the new-follower count; it sends only the inherited public
 * parameters and no fields of its own.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class ClearFollowerCountReq extends BaseRequest {
    public static final String URL = "/vod/followers/new/clear";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        this.addPublicParams(info);
        return nvps;
    }

}
