/*
 * Gathers an account, a password and several extra code strings on top of BaseInfo; every field is
 * a String that stays null until its setter runs.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 登录
 */
public class LoginInfo extends BaseInfo {
    private String account;
    /**
     * password is stored exactly as passed; this class neither hashes nor clears it.
     */
    private String password;
    private String imageCode;
    private String featureCode;
    /**
     * smCode and cuName are independent Strings; setting one leaves imageCode, featureCode and the
     * other unchanged.
     */
    private String smCode;
    private String cuName;
    /**
     * The field is oAuth but the accessors are getOAuth and setOAuth, so accessor-based property
     * naming yields OAuth.
     */
    private String oAuth;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public String getFeatureCode() {
        return featureCode;
    }

    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }

    public String getSmCode() {
        return smCode;
    }

    public void setSmCode(String smCode) {
        this.smCode = smCode;
    }

    public String getCuName() {
        return cuName;
    }

    public void setCuName(String cuName) {
        this.cuName = cuName;
    }

    public String getOAuth() {
        return oAuth;
    }

    public void setOAuth(String oAuth) {
        this.oAuth = oAuth;
    }
}
