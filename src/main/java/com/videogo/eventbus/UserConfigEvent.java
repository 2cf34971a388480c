package com.videogo.eventbus;

/**
 * 用户配置获取完成事件
 */
public class UserConfigEvent {
}
