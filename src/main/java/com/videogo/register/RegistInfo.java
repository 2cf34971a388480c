/*
 * Collects what a user enters to register: account name and password, user type, contact, phone,
 * verification code, email, a numeric area, and separate family and company locations, each as
 * display names and ids. RegisterCtrl.registUser reads it and sends the family area id for user
 * type 0 and the company area id otherwise, so which location set matters depends on mUserType.
 * String fields start as empty strings rather than null, except referrals.
 */
package com.videogo.register;

import java.io.Serializable;

/**
 * 注册用户信息
 * */
public class RegistInfo implements Serializable {
    /**
     * Keeping this at 1 lets instances serialized earlier still deserialize after compatible field
     * changes. Changing it makes those stored forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String mUserName = "";
    private String mPassword = "";
    /**
     * Any value other than 0 takes the company branch, both in the second constructor and in
     * RegisterCtrl.registUser.
     */
    private int mUserType = 0;// 个人用户 0

    private String mContact = "";// /< 联系人（或昵称）
    private String mPhoneNum = "";// 电话号码
    private String mVcode = "";// <验证码
    private String mCompanyAddress = "";// 公司地址
    private String mFixedPhone = "";// 固定电话

    /**
     * The display names feed getFamilyLocationName. Of the id fields, RegisterCtrl.registUser
     * reads only familyareaId or companyareaId.
     */
    private String familyprovince = "";// 省，区县
    private String familycity = "";
    private String familyarea = "";
    private String familyprovinceId = "";// 省，区县
    private String familycityId = "";
    private String familyareaId = "";
    private String companyProvince = "";// 企业-省，区县
    private String companycity = "";
    private String companyarea = "";
    private String companyprovinceId = "";// 企业-省，区县
    private String companycityId = "";
    private String companyareaId = "";

    private String mEmail = "";
    /**
     * The field default is 0, but the no-arg constructor sets -1 and the full constructor copies
     * its argument, so the value depends on which constructor built the object.
     */
    private int mAreaId;

    /**
     * Unlike the other Strings, it has no initialiser, so it is null until setReferrals runs, and
     * registUser passes it on as is.
     */
    private String referrals;

    /**
     * Defaults to 0. Only the no-arg constructor raises it to 1, so an object from the full
     * constructor sends regType 0 unless setRegType is called.
     */
    private int regType;

    /**
     * Reassigns the same empty values the initialisers already gave, then sets mAreaId to -1 and
     * regType to 1, the two values that differ from the field defaults.
     */
    public RegistInfo() {
        mUserName = "";
        mPassword = "";
        mUserType = 0;
        mContact = "";
        mPhoneNum = "";
        mVcode = "";
        mEmail = "";
        mAreaId = -1;
        regType = 1;
    }

    /**
     * The arguments are not checked, so null Strings replace the empty defaults. regType stays 0
     * and referrals stays null here.
     */
    public RegistInfo(String userName, String password, int userType, String contact, String domicile,
            String phoneNum, String vCode, String email, int areaId) {
        mUserName = userName;
        mPassword = password;
        mUserType = userType;
        mContact = contact;
        // domicile becomes familyareaId when userType is 0 and companyareaId otherwise. The other
        // area id keeps its empty initial value.
        if (mUserType == 0)
            familyareaId = domicile;
        else
            setCompanyareaId(domicile);
        mPhoneNum = phoneNum;
        mVcode = vCode;
        mEmail = email;
        mAreaId = areaId;
    }

    public String getReferrals() {
        return referrals;
    }

    public void setReferrals(String referrals) {
        this.referrals = referrals;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        mUserType = userType;
    }

    public String getContact() {
        return mContact;
    }

    public void setContact(String contact) {
        mContact = contact;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
    }

    public String getVcode() {
        return mVcode;
    }

    public void setVcode(String vCode) {
        mVcode = vCode;
    }

    public void setmCompanyAddress(String mCompanyAddress) {
        this.mCompanyAddress = mCompanyAddress;
    }

    public String getCompanyAddress() {
        return mCompanyAddress;
    }

    public void setmFixedPhone(String mFixedPhone) {
        this.mFixedPhone = mFixedPhone;
    }

    public String getmFixedPhone() {
        return mFixedPhone;
    }

    /**
     * Joins the three names with single spaces and never trims. A null part prints as the text
     * null and still keeps its separators.
     */
    public String getFamilyLocationName() {
        return familyprovince + " " + familycity + " " + familyarea;
    }

    /**
     * Same joining as the family version, using the company province, city and area names.
     */
    public String getCompanyLocationName() {
        return companyProvince + " " + companycity + " " + companyarea;
    }

    public String getFamilyProvince() {
        return familyprovince;
    }

    public void setFamilyProvince(String familyprovince) {
        this.familyprovince = familyprovince;
    }

    public String getFamilyCity() {
        return familycity;
    }

    public void setFamilyCity(String familycity) {
        this.familycity = familycity;
    }

    public String getFamilyArea() {
        return familyarea;
    }

    public void setFamilyArea(String familyarea) {
        this.familyarea = familyarea;
    }

    public String getFamilyProvinceId() {
        return familyprovinceId;
    }

    public void setFamilyProvinceId(String familyprovinceId) {
        this.familyprovinceId = familyprovinceId;
    }

    public String getFamilyCityId() {
        return familycityId;
    }

    public void setFamilyCityId(String familycityId) {
        this.familycityId = familycityId;
    }

    public String getFamilyAreaId() {
        return familyareaId;
    }

    public void setFamilyAreaId(String familyareaId) {
        this.familyareaId = familyareaId;
    }

    public String getCompanyProvince() {
        return companyProvince;
    }

    public void setCompanyProvince(String companyProvince) {
        this.companyProvince = companyProvince;
    }

    public String getCompanycity() {
        return companycity;
    }

    public void setCompanycity(String companycity) {
        this.companycity = companycity;
    }

    public String getCompanyarea() {
        return companyarea;
    }

    public void setCompanyarea(String companyarea) {
        this.companyarea = companyarea;
    }

    public String getCompanyprovinceId() {
        return companyprovinceId;
    }

    public void setCompanyprovinceId(String companyprovinceId) {
        this.companyprovinceId = companyprovinceId;
    }

    public String getCompanyCityId() {
        return companycityId;
    }

    public void setCompanycityId(String companycityId) {
        this.companycityId = companycityId;
    }

    public String getCompanyareaId() {
        return companyareaId;
    }

    public void setCompanyareaId(String companyareaId) {
        this.companyareaId = companyareaId;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public int getmAreaId() {
        return mAreaId;
    }

    public void setmAreaId(int mAreaId) {
        this.mAreaId = mAreaId;
    }

    public int getRegType() {
        return regType;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }
}
