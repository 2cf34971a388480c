/*
 * Requests a reset verification code, checks an SMS code and resets a password through UserApi,
 * building a fresh API proxy on each call. After a successful reset, the account, the new password
 * and the portal key are written to LocalInfo, the same fields LoginBiz.saveData fills.
 */
package com.videogo.pre.biz.user.impl;

import com.videogo.pre.biz.user.IPasswordBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.user.GetVercodeForResetResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import rx.Observable;
import rx.functions.Action1;

/**
 * 对密码进行处理
 */
public class PasswordBiz implements IPasswordBiz{

    @Override
    public Observable<GetVercodeForResetResp> getVerCodeForReset(String account, String identyCode, String imageCode) {
        UserApi userApi = RetrofitFactory.create().create(UserApi.class);
        return userApi.getVerCodeForReset(account, identyCode, imageCode);
    }

    @Override
    public Observable<BaseResp> validatePhoneCode(String account, String validateCode) {
        return RetrofitFactory.create().create(UserApi.class)
                .validatePhoneCode(account, validateCode);
    }

    @Override
    public Observable<BaseResp> resetPassword(final String account, final String smsCode, final String newPassword, final String portalKey) {
        // The server gets the portal key prefixed to the account, for example key "k" and account
        // "123" become "k123", and the new password MD5-hashed. saveUserData keeps the unprefixed
        // account and the password as given.
        return RetrofitFactory.create().create(UserApi.class)
                .resetPassword(portalKey + account, smsCode, MD5Util.md5Crypto(newPassword))
                .doOnNext(new Action1<BaseResp>() {
                    @Override
                    public void call(BaseResp baseResp) {
                        saveUserData(account,newPassword,portalKey);
                    }
                });
    }
    private void saveUserData(String account,String password,String portalKey) {
        LocalInfo localInfo = LocalInfo.getInstance();
        if (localInfo != null) {
            localInfo.setUserName(account);
            localInfo.setPassword(password);//保存密码
            // A null or empty portal key stores an empty region text and login type 2; otherwise
            // the key becomes the region text with login type 1.
            if (portalKey == null || portalKey.equals("")) {
                localInfo.setRegonText("");
                localInfo.setLoginType(2);
            } else {
                localInfo.setRegonText(portalKey);
                localInfo.setLoginType(1);
            }
        }
    }
}
