/*
 * Wraps the registration endpoints of UserApi: saving a user area, sending an email or phone
 * verification code, checking a code, and creating the account. Most methods pass their arguments
 * straight through, building a fresh UserApi proxy per call. saveArea reduces its response to the
 * area domain string. registerUser adds device hardware data, hashes the password, and after a
 * successful response stores the credentials in LocalInfo.
 */
package com.videogo.pre.biz.user.impl;

import com.videogo.pre.biz.user.IRegisterBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.user.GetVercodeResp;
import com.videogo.pre.http.bean.user.RegisterResp;
import com.videogo.pre.http.bean.user.SaveAreaResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 注册业务处理类
 */
public class RegisterBiz implements IRegisterBiz{
    @Override
    public Observable<String> saveArea(String areaID){
        UserApi userApi = RetrofitFactory.create().create(UserApi.class);
        Observable<SaveAreaResp> observable = userApi.saveArea(areaID);
        // Callers get only areaDomain; any other fields of SaveAreaResp are dropped.
        return observable.map(new Func1<SaveAreaResp, String>() {
            @Override
            public String call(SaveAreaResp saveAreaResp) {
                return saveAreaResp.areaDomain;
            }
        });
    }

    @Override
    public Observable<GetVercodeResp> getEmailVerCode(String emailAccount, String identyCode, String imageCode) {
        UserApi userApi = RetrofitFactory.create().create(UserApi.class);
        return userApi.getEmailVerCode(emailAccount, identyCode, imageCode);
    }

    @Override
    public Observable<GetVercodeResp> getPhoneVerCodeForRegister(String phoneNumber, String identyCode, String imageCode) {
        UserApi userApi = RetrofitFactory.create().create(UserApi.class);
        return userApi.getPhoneVerCodeForRegister(phoneNumber, identyCode, imageCode);
    }

    @Override
    public Observable<BaseResp> validatePhoneCode(String account, String smsCode) {
        UserApi userApi = RetrofitFactory.create().create(UserApi.class);
        return userApi.validatePhoneCode(account, smsCode);
    }

    @Override
    public Observable<RegisterResp> registerUser(final String userName, final String password, int userType,
                                                 String email, String phoneNumber, String smsCode,
                                                 int enableFeatureCode, String oAuth, String oAuthId,
                                                 String oAuthAccToken, String referrals, final String areaId,
                                                 final int regType) {
        UserApi userApi = RetrofitFactory.create().create(UserApi.class);
        // The device's hardware code and hardware name fill the request's featureCode and cuName
        // fields.
        String fId = LocalInfo.getInstance().getHardwareCode();
        String fDes = LocalInfo.getInstance().getHardwareName();
        // Only the password sent to the server is MD5-hashed; saveUserData receives the password
        // as given.
        Observable<RegisterResp> observable =
                userApi.registerUser(userName, MD5Util.md5Crypto(password), userType, email,
                        phoneNumber, smsCode, enableFeatureCode, fId, fDes, oAuth, oAuthId, oAuthAccToken, referrals,
                        areaId, regType);
        // doOnNext runs only when a response is emitted, so a registration that ends in error
        // leaves LocalInfo untouched.
        return observable.doOnNext(new Action1<RegisterResp>() {
            @Override
            public void call(RegisterResp registerResp) {
                saveUserData(userName,password,areaId,regType);
            }
        });
    }

    private void saveUserData(String userName,String password,String areaId, int regType) {
        LocalInfo localInfo = LocalInfo.getInstance();
        if (localInfo != null) {
            localInfo.setUserName(userName);
            localInfo.setPassword(password);//保存密码
            // Unlike LoginBiz and PasswordBiz, areaId is stored as given, even when null or empty,
            // and the login type follows regType: regType 1 gives type 1, and any other value,
            // such as 0 or 2, gives type 2.
            localInfo.setRegonText(areaId);
            if (regType == 1) {
                localInfo.setLoginType(1);
            } else {
                localInfo.setLoginType(2);
            }
        }
    }
}
