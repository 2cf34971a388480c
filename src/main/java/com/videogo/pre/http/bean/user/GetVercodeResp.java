package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

/**
 * 获取注册验证码的返回
 */
public class GetVercodeResp extends BaseResp {
}
