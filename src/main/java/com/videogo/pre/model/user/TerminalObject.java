/*
 * Read-only terminal binding data returned at login: the bind limit, a phone number and the user
 * id.
 */
package com.videogo.pre.model.user;

/**
 * 登录时返回的终端绑定信息
 */
public class TerminalObject {
    /**
     * 可绑定终端的上限
     */
    private int limit;

    private String phone;

    private String userId;

    public int getLimit() {
        return limit;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }
}
