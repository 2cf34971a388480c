/*
 * Pairs a userName and password with three oAuth strings on top of BaseInfo; all five are Strings,
 * null until set.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 第三方帐号绑定
 */
public class OAuthBind extends BaseInfo {
    private String userName;
    /**
     * password is stored exactly as passed; this class neither hashes nor clears it.
     */
    private String password;
    /**
     * Accessors capitalise the prefix as getOAuth, getOAuthId and getOAuthAccToken while the
     * fields start with lowercase oAuth, so accessor-based property names differ from field names.
     */
    private String oAuth;
    private String oAuthId;
    private String oAuthAccToken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOAuth() {
        return oAuth;
    }

    public void setOAuth(String oAuth) {
        this.oAuth = oAuth;
    }

    public String getOAuthId() {
        return oAuthId;
    }

    public void setOAuthId(String oAuthId) {
        this.oAuthId = oAuthId;
    }

    public String getOAuthAccToken() {
        return oAuthAccToken;
    }

    public void setOAuthAccToken(String oAuthAccToken) {
        this.oAuthAccToken = oAuthAccToken;
    }
}
