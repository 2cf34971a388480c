package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

/**
 * 获取重置密码验证码的返回
 */
public class GetVercodeForResetResp extends BaseResp {
}
