package com.videogo.pre.biz.user;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.model.user.LoginInfo;

import rx.Observable;

/**
 * 登录业务类接口
 */
public interface ILoginBiz{

    /**
     * 登入
     * @param loginName 用户名
     * @param loginPWD 密码（非第三方登录时，该接口自行进行MD5加密）
     * @param imgCode 图片验证码
     * @param neglectError 快速登录接口  为true时，请求在6秒后超时失败。
     * @return 登录信息
     */
    public Observable<LoginInfo> login(String loginName, String loginPWD, String imgCode, boolean neglectError);

    /**
     * 第三方账号绑定
     * @param oAuth 外部提供商
     * @param oAuthId 第三方用户唯一标示
     * @param oAuthAccToken 令牌
     * @param userName 用户名
     * @param password 密码（直接传递原密码，该接口自行进行MD5加密）
     * @return
     */
    public Observable<BaseResp> bind(String oAuth, String oAuthId, String oAuthAccToken,
                                                String userName, String password);

    /**
     * 保存信息
     * @param oauth (是否是社交账号登录 第三方用户唯一标示)
     * @param areaId (区域标示)
     */
    void saveData(String loginName,String loginPWD,String oauth,String areaId);
}
