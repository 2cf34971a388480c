/*
 * Builds the parameters for the token request at URL. These are the shared fields from
 * addPublicParams, followed by count and featureCode taken from a BatchGetTokens.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BatchGetTokens;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能：根据用户描述信息生成相应的token
 */
public class BatchGetTokensReq extends BaseRequest {

    /**
     * 请求的URL
     */
    public static final String URL = "/api/user/token/get";

    /**
     * 请求次数循环次数
     */
    private static final String COUNT = "count";

    /**
     * 功能码信息
     */
    public static final String FEATURE_CODE = "featureCode";

    /**
     * Holds the last BatchGetTokens passed to buidParams and is read only within that call.
     */
    private BatchGetTokens batchGetTokens;

    /**
     * The shared fields are appended before the type check. So a BaseInfo that is not a
     * BatchGetTokens still leaves them in nvps while the method returns null. count is sent as
     * decimal text.
     */
    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);

        if (data instanceof BatchGetTokens) {
            batchGetTokens = (BatchGetTokens) data;
            nvps.add(new BasicNameValuePair(COUNT, Integer.toString(batchGetTokens.getCount())));
            nvps.add(new BasicNameValuePair(FEATURE_CODE, batchGetTokens.getFeatureCode()));
            return nvps;
        } else {
            return null;
        }
    }
}
