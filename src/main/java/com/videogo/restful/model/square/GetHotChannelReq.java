/*
 * Builds the paged request for the square's special video channel. Public parameters from
 * BaseRequest come first, then pageNo and pageSize from a HotVideoInfo, all returned in the shared
 * nvps list.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.HotVideoInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetHotChannelReq extends BaseRequest {
    public static final String URL = "/api/square/video/special";
    private final static String PAGE_NO = "pageNo";
    private final static String PAGE_SIZE = "pageSize";
    private HotVideoInfo mHotVideoInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);

        // Any other info type still returns the public parameters, just without paging.
        if( baseInfo instanceof HotVideoInfo){
            mHotVideoInfo = (HotVideoInfo) baseInfo;
            // Page values are concatenated into text, for example page 2 of size 20 sends "2" and
            // "20".
            nvps.add(new BasicNameValuePair(PAGE_NO, mHotVideoInfo.getPageNo() + ""));
            nvps.add(new BasicNameValuePair(PAGE_SIZE, mHotVideoInfo.getPageSize() + ""));
        }
        return nvps;
    }
}
