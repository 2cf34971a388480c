/*
 * Builds the follow request parameters: the public parameters, then action and userId from a
 * Follow bean, passed through as strings.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.Follow;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FollowReq extends BaseRequest {

    private static final String ACTION = "action";
    private static final String USER_ID = "userId";
    public static final String URL = "/vod/api/followers";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        this.addPublicParams(info);
        // The cast requires a Follow; any other BaseInfo throws here, after the public parameters
        // are already in nvps.
        Follow follow = (Follow) info;
        nvps.add(new BasicNameValuePair(ACTION, follow.action));
        nvps.add(new BasicNameValuePair(USER_ID, follow.userId));
        return nvps;
    }

}
