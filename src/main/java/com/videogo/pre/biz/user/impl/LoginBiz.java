/*
 * Logs a user in through the HTTP user API and, when a response arrives, pushes the returned
 * session and profile into process-wide singletons. It also binds a third-party account and saves
 * credentials locally. login builds its request from the given name, a password that is MD5-hashed
 * only when no OAuth provider is stored in LocalInfo, and the device's hardware code and name. It
 * maps the response to its LoginInfo, then fills in the SDK session id, the account's current
 * user, the cloud-service flag and the server address. saveData writes the OAuth value that a
 * later login reads to decide whether to hash the password.
 */
package com.videogo.pre.biz.user.impl;

import android.text.TextUtils;

import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.pre.biz.user.ILoginBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.user.LoginResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.user.LoginInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.UserDto;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 登录业务实现
 */
public class LoginBiz implements ILoginBiz{

    /**
     * LocalInfo singleton taken once in the constructor; login and saveData both read and write
     * stored user state through it.
     */
    LocalInfo mLocalInfo;


    public LoginBiz(){
        mLocalInfo = LocalInfo.getInstance();
    }

    @Override
    public Observable<LoginInfo> login(String loginName, String loginPWD, String imgCode, boolean neglectError) {
        // A new UserApi proxy is built on each call; nothing is kept between logins.
        UserApi userApi = RetrofitFactory.create().create(UserApi.class);
        // A null or empty stored OAuth value means a normal account login, so the password is
        // hashed; a non-empty value sends the password exactly as given.
        String oAuth = LocalInfo.getInstance().getOAuth();
        String pwd = loginPWD;
        if (TextUtils.isEmpty(oAuth)) {
            pwd = MD5Util.md5Crypto(loginPWD);
        }

        // smCode is always sent as an empty string here, while featureCode and cuName come from
        // the device's hardware code and hardware name.
        Observable<LoginResp> observable = userApi.login(loginName, pwd, imgCode, mLocalInfo.getHardwareCode()
                , "", mLocalInfo.getHardwareName(), oAuth);
        // Only the quick-login path gets a timeout: if no response arrives within 6 seconds, the
        // Observable ends with a timeout error instead of emitting.
        if (neglectError) {
            observable = observable.timeout(6, TimeUnit.SECONDS);
        }

        // map runs before doOnNext, so the next-play prompt flag is already set when the SDK state
        // below is filled in.
        return observable.map(new Func1<LoginResp, LoginInfo>() {
            @Override
            public LoginInfo call(LoginResp loginResp) {
                // 登录后的初始化
                mLocalInfo.setNextPlayPrompt(true);
                return loginResp.loginInfo;
            }
        }).doOnNext(new Action1<LoginInfo>() {
            @Override
            public void call(LoginInfo loginInfo) {
                // 初始化SDK相关数据
                VideoGoNetSDK netSDKInstance = VideoGoNetSDK.getInstance();
                if (TextUtils.isEmpty(loginInfo.getSessionId())) {
                    try {
                        throw new VideoGoNetSDKException("session is null", 101069);
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                    }
                }
                // 初始化SDK全局变量
                netSDKInstance.setSessionID(loginInfo.getSessionId());

                UserDto userDto = loginInfo.getUserDto();
                UserInfo tableUserInfo = convert2SdkUserInfo(userDto);
                // The user id comes from LoginInfo rather than the DTO, so it is set even when the
                // converted UserInfo is empty.
                tableUserInfo.setUserId(loginInfo.getUserId());


                // The converted profile becomes the current user held by the account controller.
                AccountMgtCtrl.getInstance().setUserInfo(tableUserInfo);
                mLocalInfo.setCloudserviceShield(loginInfo.getCloudserviceShield());
                mLocalInfo.setServAddr(loginInfo.getUserDto().getAreaDomain());
            }
        });
    }

    /**
     * 转换为 SDK 中的 UserInfo
     * @param userDto
     * @return
     */
    private UserInfo convert2SdkUserInfo(UserDto userDto) {
        // A null DTO yields an empty UserInfo rather than null, so the caller can always set more
        // fields on the result.
        UserInfo sdkUserInfo = new UserInfo();
        if(userDto != null) {
            sdkUserInfo.setCompanyAddress(userDto.getCompanyAddress());
            sdkUserInfo.setContact(userDto.getContact());
            sdkUserInfo.setEmail(userDto.getEmail());
            sdkUserInfo.setFixedPhone(userDto.getFixedPhone());
            sdkUserInfo.setLocation(userDto.getLocation());
            sdkUserInfo.setPhone(userDto.getPhone());
            // Field names do not line up one to one: userName takes indexCode, userType takes
            // category, nickName takes homeTitle, and userMicroportal takes the DTO's userType.
            sdkUserInfo.setUserName(userDto.getIndexCode());
            sdkUserInfo.setUserType(userDto.getCategory());
            sdkUserInfo.setNickName(userDto.getHomeTitle());
            sdkUserInfo.setAvaterPath(userDto.getAvatarPath());
            sdkUserInfo.setUserMicroportal(userDto.getUserType());
            sdkUserInfo.setAreaId(userDto.getAreaId());
            sdkUserInfo.setAreaInfo(userDto.getAreaInfo());
        }
        return sdkUserInfo;
    }

    @Override
    public Observable<BaseResp> bind(String oAuth, String oAuthId, String oAuthAccToken, String userName, String password) {
        // Unlike login, bind always MD5-hashes the password, whatever OAuth value is stored, and
        // the Observable is returned with no local side effects.
        UserApi userApi = RetrofitFactory.create().create(UserApi.class);
        Observable<BaseResp> observable =
                userApi.bind(oAuth, oAuthId, oAuthAccToken, userName, MD5Util.md5Crypto(password));
        return observable;
    }

    @Override
    public void saveData(String loginName, String loginPWD, String oAuth, String areaID) {
        if (mLocalInfo != null) {
            mLocalInfo.setUserName(loginName);
            // The password passed in is stored as given, not hashed; login hashes it when it is
            // sent, unless an OAuth value is stored.
            mLocalInfo.setPassword(loginPWD);//保存密码
            mLocalInfo.setOAuth(oAuth);
            // A null or empty areaID stores an empty region text and login type 2; any non-empty
            // id is stored as the region text with login type 1.
            if (areaID == null || areaID.equals("")) {
                mLocalInfo.setRegonText("");
                mLocalInfo.setLoginType(2);
            } else {
                mLocalInfo.setRegonText(areaID);
                mLocalInfo.setLoginType(1);
            }
        }
    }
}
