/*
 * Builds the form parameters for the login call to URL. buidParams adds the shared public
 * parameters, then appends the account, password and verification fields taken from a LoginInfo.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginReq extends BaseRequest
{

    public final static String URL = "/api/user/login";

    private static final String LOGIN_ACCOUNT = "account";

    private static final String LOGIN_PWD = "password";

    private static final String LOGIN_IMAGECODE = "imageCode";

    private static final String LOGIN_FEATURECODE = "featureCode";

    private static final String LOGIN_SMSCODE = "smCode";

    private static final String LOGIN_CUNAME = "cuName";
    
    private static final String LOGIN_OAUTH = "oAuth";

    /**
     * Holds the LoginInfo from the latest buidParams call; each call replaces it.
     */
    LoginInfo loginInfo;

    /**
     * 构建请求消息
     */
    @Override
    public List<NameValuePair> buidParams(BaseInfo base)
    {
        // Runs before the type check, so the public parameters are added to nvps even when the
        // call then returns null.
        addPublicParams(base);
        if (base instanceof LoginInfo)
        {
            loginInfo = (LoginInfo) base;
            nvps.add(new BasicNameValuePair(LOGIN_ACCOUNT, loginInfo.getAccount()));
            nvps.add(new BasicNameValuePair(LOGIN_PWD, loginInfo.getPassword()));
            nvps.add(new BasicNameValuePair(LOGIN_IMAGECODE, loginInfo.getImageCode()));
            nvps.add(new BasicNameValuePair(LOGIN_FEATURECODE, loginInfo.getFeatureCode()));
            nvps.add(new BasicNameValuePair(LOGIN_SMSCODE, loginInfo.getSmCode()));
            nvps.add(new BasicNameValuePair(LOGIN_CUNAME, loginInfo.getCuName()));
            nvps.add(new BasicNameValuePair(LOGIN_OAUTH, loginInfo.getOAuth()));
            // Returns the inherited nvps list itself, carrying both the public parameters and the
            // seven login fields.
            return nvps;
        }
        else
        {
            return null;
        }

    }

}
