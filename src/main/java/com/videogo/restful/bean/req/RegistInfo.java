/*
 * Collects registration details on top of BaseInfo in nineteen fields, fifteen Strings and four
 * ints, each behind a plain getter and setter with no validation. Unset Strings stay null and
 * unset ints stay 0, so nothing here forces any field to be filled.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 注册
 */
public class RegistInfo extends BaseInfo {
    private String userName;
    /**
     * password is stored exactly as passed; this class neither hashes nor clears it.
     */
    private String password;
    /**
     * userType is an int, 0 until set, and the setter accepts any value.
     */
    private int userType;
    private String email;
    private String contact;
    private String domicile;
    /**
     * phoneNumber and smsCode are independent Strings; nothing here checks that a code was given
     * when a number was.
     */
    private String phoneNumber;
    private String smsCode;
    /**
     * companyAddress and fixedPhone match the same-named fields of ModifyUserInfo in type.
     */
    private String companyAddress;
    private String fixedPhone;
    /**
     * enableFeatureCode is an int flag kept apart from the featureCode String; setting the code
     * does not set the flag.
     */
    private int enableFeatureCode;
    private String featureCode;
    private String cuName;
    /**
     * oAuth, oAuthId and oAuthAccToken mirror the same-named fields of OAuthBind, and their
     * accessors are likewise named with a capital O.
     */
    private String oAuth;
    private String oAuthId;
    private String oAuthAccToken;
    /**
     * referrals is a free String stored as given.
     */
    private String referrals;
    /**
     * areaId and regType are ints, each 0 until set.
     */
    private int areaId;
    private int regType;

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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDomicile() {
        return domicile;
    }

    public void setDomicile(String domicile) {
        this.domicile = domicile;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public int getEnableFeatureCode() {
        return enableFeatureCode;
    }

    public void setEnableFeatureCode(int enableFeatureCode) {
        this.enableFeatureCode = enableFeatureCode;
    }

    public String getFeatureCode() {
        return featureCode;
    }

    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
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

    public String getReferrals() {
        return referrals;
    }

    public void setReferrals(String referrals) {
        this.referrals = referrals;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getRegType() {
        return regType;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }
}
