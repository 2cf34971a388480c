package com.videogo.restful.bean.resp;

/**
 * 账号的一条登录记录
 */
public class LoginInfoItem {
}
