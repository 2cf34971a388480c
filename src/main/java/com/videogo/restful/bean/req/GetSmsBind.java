/*
 * Carries an account, a password and an int smsType on top of BaseInfo.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * 授权过程中获取短信码
 */
public class GetSmsBind extends BaseInfo {
    private String account;
    /**
     * password is stored exactly as passed; this class neither hashes nor clears it.
     */
    private String password;
    /**
     * smsType is 0 until set.
     */
    private int smsType;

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

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }
}
