package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.user.GetVercodeForResetResp;
import com.videogo.pre.http.bean.user.GetVercodeResp;
import com.videogo.pre.http.bean.user.LoginResp;
import com.videogo.pre.http.bean.user.RegisterResp;
import com.videogo.pre.http.bean.user.SaveAreaResp;
import com.videogo.pre.http.bean.user.TokenListResp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UserApi {

    /**
     * 邮箱验证码
     *
     * @param email      邮箱
     * @param identyCode 身份标识码
     * @param imageCode  图片验证码
     * @return
     */
    @FormUrlEncoded
    @POST("api/other/email/regist")
    Observable<GetVercodeResp> getEmailVerCode(
            @Field("email") String email,
            @Field("identyCode") String identyCode,
            @Field("imageCode") String imageCode);


    /**
     * 注册流程 手机验证码
     *
     * @param phone      手机号
     * @param identyCode 身份标识码
     * @param imageCode  图片验证码
     * @return
     */
    @FormUrlEncoded
    @POST("api/other/smsCode/regist")
    Observable<GetVercodeResp> getPhoneVerCodeForRegister(
            @Field("phoneNumber") String phone,
            @Field("identyCode") String identyCode,
            @Field("imageCode") String imageCode);


    /**
     * 重置密码验证码
     *
     * @param account    手机号码/登录名
     * @param identyCode 身份标识码
     * @param imageCode  图片验证码
     */
    @FormUrlEncoded
    @POST("api/other/smsCode/reset")
    Observable<GetVercodeForResetResp> getVerCodeForReset(
            @Field("account") String account,
            @Field("identyCode") String identyCode,
            @Field("imageCode") String imageCode);

    /**
     * 校验短信验证码
     *
     * @param account
     * @param smsCode
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/sms/check")
    Observable<BaseResp> validatePhoneCode(
            @Field("account") String account,
            @Field("smsCode") String smsCode);

    /**
     * 重置密码
     * @param account     账号
     * @param smsCode     验证码
     * @param newPassword 新密码
     */
    @FormUrlEncoded
    @POST("api/user/password/reset")
    Observable<BaseResp> resetPassword(
            @Field("account") String account,
            @Field("smsCode") String smsCode,
            @Field("newPassword") String newPassword);



    /**
     * 绑定
     *
     * @param oAuth
     * @param oAuthId
     * @param oAuthAccToken
     * @param userName
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("api/social/oauth/bind")
    Observable<BaseResp> bind(
            @Field("oAuth") String oAuth,
            @Field("oAuthId") String oAuthId,
            @Field("oAuthAccToken") String oAuthAccToken,
            @Field("userName") String userName,
            @Field("password") String password);


    /**
     * 获取token列表
     * @param featureCode 机器码
     * @param count        数量
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/token/get")
    Observable<TokenListResp> getTokenList(@Field("featureCode") String featureCode, @Field("count") int count);

    /**
     * 登入
     *
     * @param account 用户名
     * @param password 密码
     * @param imageCode 图片验证码
     * @param featureCode
     * @param smCode
     * @param cuName
     * @param oAuth
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/login")
    Observable<LoginResp> login(
            @Field("account") String account,
            @Field("password") String password,
            @Field("imageCode") String imageCode,
            @Field("featureCode") String featureCode,
            @Field("smCode") String smCode,
            @Field("cuName") String cuName,
            @Field("oAuth") String oAuth);

    /**
     * 注册
     *
     * @param userName
     * @param password
     * @param userType
     * @param email
     * @param phoneNumber
     * @param smsCode
     * @param enableFeatureCode
     * @param featureCode
     * @param cuName
     * @param oAuth
     * @param oAuthId
     * @param oAuthAccToken
     * @param referrals
     * @param areaId
     * @param regType
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/regist")
    Observable<RegisterResp> registerUser(
            @Field("userName") String userName,
            @Field("password") String password,
            @Field("userType") int userType,
            @Field("email") String email,
            @Field("phoneNumber") String phoneNumber,
            @Field("smsCode") String smsCode,
            @Field("enableFeatureCode") int enableFeatureCode,
            @Field("featureCode") String featureCode,
            @Field("cuName") String cuName,
            @Field("oAuth") String oAuth,
            @Field("oAuthId") String oAuthId,
            @Field("oAuthAccToken") String oAuthAccToken,
            @Field("referrals") String referrals,
            @Field("areaId") String areaId,
            @Field("regType") int regType);

    /**
     * 保存用户区域信息
     *
     * @param areaId
     * @return
     */
    @FormUrlEncoded
    @POST("api/user/area/save")
    Observable<SaveAreaResp> saveArea(@Field("areaId") String areaId);
}
