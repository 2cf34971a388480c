package com.videogo.restful.bean.resp;

/**
 * 用户已绑定的终端，终端列表应答的一项
 */
public class BindTerminal {
}
