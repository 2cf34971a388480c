package com.videogo.eventbus;

/**
 * 注销事件
 */
public class LogoutEvent {
}
