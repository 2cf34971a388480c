/*
 * Bundles editable profile fields on top of BaseInfo; each has a plain accessor pair with no
 * validation, so a field left unset stays null, or 0 for category.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 修改用户信息
 */
public class ModifyUserInfo extends BaseInfo {
    private String nickName;
    private String location;
    /**
     * category is the only int field; every other field is a String.
     */
    private int category;
    /**
     * phone and fixedPhone are separate Strings, and no format check runs on either of them or on
     * email.
     */
    private String phone;
    private String email;
    /**
     * companyAddress and location are free text stored as given.
     */
    private String companyAddress;
    private String fixedPhone;
    private String contact;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
