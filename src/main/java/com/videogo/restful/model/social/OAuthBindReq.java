/*
 * Builds the form parameters for binding a third-party account to an existing account. The shared
 * public parameters are added first, followed by the oAuth, oAuthId, oAuthAccToken, userName and
 * password values read from an OAuthBind bean.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.OAuthBind;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能简述：第三方帐号绑定已有帐号
 */
public class OAuthBindReq extends BaseRequest {

    private static final String OAUTH = "oAuth";
    private static final String OAUTHID = "oAuthId";
    private static final String OAUTHACCTOKEN = "oAuthAccToken";
    private static final String USERNAME = "userName";
    private static final String PASSWORD = "password";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        // The five pairs are appended in a fixed order after the public ones. An argument that is
        // not an OAuthBind returns null, although addPublicParams has already added entries to
        // nvps.
        if (baseInfo instanceof OAuthBind) {
            OAuthBind oAuthBind = (OAuthBind) baseInfo;
            nvps.add(new BasicNameValuePair(OAUTH, oAuthBind.getOAuth()));
            nvps.add(new BasicNameValuePair(OAUTHID, oAuthBind.getOAuthId()));
            nvps.add(new BasicNameValuePair(OAUTHACCTOKEN, oAuthBind.getOAuthAccToken()));
            nvps.add(new BasicNameValuePair(USERNAME, oAuthBind.getUserName()));
            nvps.add(new BasicNameValuePair(PASSWORD, oAuthBind.getPassword()));
            return nvps;
        }
        return null;
    }
}
