/*
 * Builds the form parameters for the square video search: first the inherited public parameters,
 * then keyword, page number and page size taken from a SquareSearchInfo.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SquareSearchInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 广场搜索接口
 */
public class GetSquareSearchReq extends BaseRequest {
    public static final String URL = "/api/square/video/search";

    private static final String KEY_WORD = "keyWord";
    private static final String PAGE_NO = "pageNo";
    private static final String PAGE_SIZE = "pageSize";

    private SquareSearchInfo mSquareSearchInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any other BaseInfo type gets only the public parameters; a matching one is also kept in
        // mSquareSearchInfo.
        if (info instanceof SquareSearchInfo) {
            mSquareSearchInfo = (SquareSearchInfo) info;

            nvps.add(new BasicNameValuePair(KEY_WORD, mSquareSearchInfo.getKeyWord()));
            // Numbers become decimal text through string concatenation, so page 2 is sent as "2".
            nvps.add(new BasicNameValuePair(PAGE_NO, mSquareSearchInfo.getPageNo() + ""));
            nvps.add(new BasicNameValuePair(PAGE_SIZE, mSquareSearchInfo.getPageSize() + ""));
        }
        return nvps;
    }
}
