/*
 * Login reply in which the JSON key loginResp is mapped by SerializedName onto loginInfo, beside
 * the base result fields.
 */
package com.videogo.pre.http.bean.user;

import com.google.gson.annotations.SerializedName;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.model.user.LoginInfo;

/**
 * 登录返回
 */
public class LoginResp extends BaseResp {
    @SerializedName("loginResp")
    public LoginInfo loginInfo;
}
