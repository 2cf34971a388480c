/*
 * Login event with a result code and a personal-page flag.
 */
package com.videogo.eventbus;

/**
 * 登录事件
 */
public class LoginEvent {

	public LoginEvent() {
	}

	public LoginEvent(int code) {
		this.code = code;
	}
	
	public int code;
	public boolean isPersonalPage = false;
}
