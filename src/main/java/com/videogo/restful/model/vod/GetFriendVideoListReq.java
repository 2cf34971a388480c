/*
 * Builds the parameters for the friends' video feed: the public parameters, then pageStart,
 * pageSize and createtime from a GetFriendVideoListParams, each converted with String.valueOf.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetFriendVideoListParams;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetFriendVideoListReq extends BaseRequest {
    public static final String URL = "/vod/api/dynamic";

    private static final String CreateTime = "createtime";
    private static final String PAGE_START = "pageStart";
    private static final String PAGE_SIZE = "pageSize";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        GetFriendVideoListParams getFriendVideoListParams = (GetFriendVideoListParams) info;

        // String.valueOf turns each value into text, so a pageSize of 20 is sent as "20"; the key
        // for the time parameter is the lower-case createtime.
        nvps.add(new BasicNameValuePair(PAGE_START, String.valueOf(getFriendVideoListParams.pageStart)));
        nvps.add(new BasicNameValuePair(PAGE_SIZE, String.valueOf(getFriendVideoListParams.pageSize)));
        nvps.add(new BasicNameValuePair(CreateTime, String.valueOf(getFriendVideoListParams.createtime)));

        return nvps;
    }

}
