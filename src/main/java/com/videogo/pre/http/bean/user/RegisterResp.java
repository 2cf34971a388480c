package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

/**
 * 注册返回
 */
public class RegisterResp extends BaseResp {
}
