package com.videogo.message;

/**
 * 消息页中可进入编辑（勾选）模式的子页面
 */
public interface ICheckMode {

    /**
     * 进入或退出编辑模式
     */
    void setCheckMode(boolean checkMode);
}
