/*
 * Builds the parameters for the area-list request at URL, which are only the shared client fields;
 * any BaseInfo is accepted.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class GetAreaListReq extends BaseRequest {

    /**
     * 请求的URL
     */
    public static final String URL = "/api/area/list";

    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);

        return nvps;
    }
}
