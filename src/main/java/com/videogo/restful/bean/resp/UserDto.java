/*
 * Carries a user's account profile as mutable fields: identity and display strings, contact
 * details, login and registration times, numeric category, score and user type, and the area id,
 * name and server domain. Only areaInfo has a JSON key that differs from its field name, set by
 * the Gson annotation. Every field has a plain getter and setter pair with no checks. Absent keys
 * therefore leave strings null and ints 0.
 */
package com.videogo.restful.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息。登录应答的userDto和用户信息应答的user都解析到这里；
 * 字段名即JSON键（Retrofit登录由Gson按字段名填充），区域名称的键为areaName
 */
public class UserDto {
    /** 用户名 */
    private String indexCode;
    /** 昵称 */
    private String homeTitle;
    private String avatarPath;
    /** 用户类别 */
    private int category;
    private String companyAddress;
    /** 联系人 */
    private String contact;
    private String email;
    private String fixedPhone;
    private String phone;
    private String location;
    private String lastLoginDevice;
    /**
     * Login and registration times stay as the raw strings from JSON; nothing here parses them, so
     * any code that compares or displays them must handle the format itself.
     */
    private String lastLoginTime;
    private String registerTime;
    private int score;
    private int userType;
    /** 区域ID */
    private int areaId;
    /** 区域名称 */
    @SerializedName("areaName")
    private String areaInfo;
    /** 区域服务器地址 */
    private String areaDomain;

    public String getIndexCode() {
        return indexCode;
    }

    /**
     * Stores the value without trimming or null checks; every setter in this class behaves the
     * same way.
     */
    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public String getHomeTitle() {
        return homeTitle;
    }

    public void setHomeTitle(String homeTitle) {
        this.homeTitle = homeTitle;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLastLoginDevice() {
        return lastLoginDevice;
    }

    public void setLastLoginDevice(String lastLoginDevice) {
        this.lastLoginDevice = lastLoginDevice;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Returns 0 when the JSON carried no areaId, since the field is a primitive int and has no
     * null state.
     */
    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    /**
     * The value comes from the areaName key because the annotation overrides the field name, so
     * renaming this field or its accessors does not change that key.
     */
    public String getAreaInfo() {
        return areaInfo;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }

    public String getAreaDomain() {
        return areaDomain;
    }

    public void setAreaDomain(String areaDomain) {
        this.areaDomain = areaDomain;
    }
}
