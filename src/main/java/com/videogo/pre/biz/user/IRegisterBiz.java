package com.videogo.pre.biz.user;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.user.GetVercodeResp;
import com.videogo.pre.http.bean.user.RegisterResp;

import rx.Observable;

/**
 * 注册业务接口
 */
public interface IRegisterBiz{

    /**
     *保存用户所属区域
     */
    public Observable<String> saveArea(String areaID);

    /**
     *
     * @param emailAccount 邮箱
     * @param identyCode 身份标识码
     * @param imageCode 图片验证码
     * @return
     */
    public Observable<GetVercodeResp> getEmailVerCode(String emailAccount, String identyCode, String imageCode);

    /**
     *
     * @param phoneNumber 手机号码
     * @param identyCode 身份标识码
     * @param imageCode 图片验证码
     * @return
     */
    public Observable<GetVercodeResp> getPhoneVerCodeForRegister(String phoneNumber, String identyCode, String imageCode);

    /**
     *
     * @param account 为邮箱/手机号（表示两者任意）
     * @param smsCode 验证码
     * @return
     */
    public Observable<BaseResp> validatePhoneCode(String account, String smsCode);

    /**
     *
     * @param userName 用户名
     * @param password 密码（该接口自行进行MD5加密）
     * @param userType 用户类型
     * @param email 邮箱
     * @param phoneNumber 手机号
     * @param smsCode 短信验证码
     * @param enableFeatureCode 是否使用机器标示
     * @param oAuth 外部提供商
     * @param oAuthId 第三方用户唯一标示
     * @param oAuthAccToken 令牌
     * @param referrals 推荐人
     * @param areaId 区域标示
     * @param regType 注册类型
     * @return
     */
    public Observable<RegisterResp> registerUser(String userName, String password, int userType, String email,
                                                 String phoneNumber, String smsCode, int enableFeatureCode,
                                                 String oAuth, String oAuthId, String oAuthAccToken, String referrals,
                                                 String areaId, int regType);

}
