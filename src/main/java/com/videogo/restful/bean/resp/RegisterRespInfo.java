/*
 * Register response holding only the user name, null until setUserName runs.
 */
package com.videogo.restful.bean.resp;

/**
 * 注册返回：注册的用户名
 */
public class RegisterRespInfo {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
