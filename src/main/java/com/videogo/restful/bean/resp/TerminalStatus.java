package com.videogo.restful.bean.resp;

/**
 * 用户终端绑定状态
 */
public class TerminalStatus {
}
