/*
 * Builds the form parameters for the image verification code request: the shared public parameters
 * first, then the indexCode read from a GetImageCode bean.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetImageCode;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能简述：获取登录用的图片验证码
 */
public class GetImageCodeReq extends BaseRequest {

    private static final String INDEXCODE = "indexCode";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if (baseInfo instanceof GetImageCode) {
            nvps.add(new BasicNameValuePair(INDEXCODE, ((GetImageCode) baseInfo).getIndexCode()));
            return nvps;
        }
        // Any other BaseInfo type yields null even though addPublicParams has already run, so
        // callers must pass a GetImageCode to get a parameter list.
        return null;
    }
}
