/*
 * Builds the parameters for the notices request at URL: the shared fields plus clientRatio from a
 * GetNoticeInfo.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetNoticeInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetNoticeInfoReq extends BaseRequest {

    public static final String URL = "/api/user/notices/get";

    private static final String CLIENT_RATIO = "clientRatio";

    /**
     * Any other BaseInfo returns null after the shared fields are already in nvps. clientRatio is
     * passed exactly as the getter returns it.
     */
    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);

        if (data instanceof GetNoticeInfo) {
            nvps.add(new BasicNameValuePair(CLIENT_RATIO, ((GetNoticeInfo) data).getClientRatio()));

            return nvps;
        } else {
            return null;
        }
    }
}
