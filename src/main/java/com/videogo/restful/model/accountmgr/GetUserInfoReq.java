/*
 * Builds the parameters for the user-info request at URL, which are only the shared client fields
 * from addPublicParams; any BaseInfo is accepted.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 获取用户信息请求类
 */
public class GetUserInfoReq extends BaseRequest {

    /**
     * 请求URL
     */
    public static final String URL = "/api/user/get";

    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);

        return nvps;
    }
}
