/*
 * Response for the verification code step of password retrieval: phone number, contact type and
 * masked contact, each a String set and read plainly.
 */
package com.videogo.restful.bean.resp;

/**
 * 找回密码获取短信验证码的返回：绑定的手机号，及联系方式类型和模糊显示的联系方式
 */
public class RetrievePwdRespInfo {
    private String phoneNumber;
    /** 联系方式类型 */
    private String type;
    /** 模糊显示的联系方式 */
    private String fuzzyContact;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Type is a String, not an int code, so comparisons need equals rather than ==.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFuzzyContact() {
        return fuzzyContact;
    }

    public void setFuzzyContact(String fuzzyContact) {
        this.fuzzyContact = fuzzyContact;
    }
}
