package com.videogo.pre.biz.user;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.user.GetVercodeForResetResp;

import rx.Observable;

/**
 * 密码业务处理类
 */
public interface IPasswordBiz{
    /**
     *
     * @param account 手机号码/登录名
     * @param identyCode 身份标识码
     * @param imageCode 图片验证码
     * @return
     */
    public Observable<GetVercodeForResetResp> getVerCodeForReset(String account, String identyCode, String imageCode);

    /**
     *
     * @param phoneNumber 手机号/邮箱
     * @param smsCode 验证码
     * @return
     */
    public Observable<BaseResp> validatePhoneCode(String phoneNumber, String smsCode);

    /**
     *
     * @param account 手机号码/登录名
     * @param smsCode 短信验证码
     * @param newPassword 新密码
     * @param portalKey 区域标示（拼接在账号前）
     * @return
     */
    public Observable<BaseResp> resetPassword(String account, String smsCode, String newPassword, String portalKey);


}
