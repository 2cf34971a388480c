/*
 * Request bean for the terminal bind call: each private field carries an @HttpParam name, and URL
 * holds the path for the call alongside plain getters and setters.
 */
package com.videogo.restful.bean.req.vod;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class TerminalBindReq extends BaseInfo {
	@HttpParam(name="phoneNumber")
	private String phoneNumber; // 手机号码
	@HttpParam(name="smsCode")
	private String smsCode; // 短信校验码
	@HttpParam(name="featureCode")
	private String featureCode; // 唯一编号
	@HttpParam(name="cuName")
	private String cuName; // 用户名称
	
	/**
	 * Holds only a path beginning with a slash, with no scheme or host.
	 */
	public static final String URL = "/api/user/terminal/bind";
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public String getSmsCode() {
		return smsCode;
	}
	
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
	
	public String getFeatureCode() {
		return featureCode;
	}
	
	public void setFeatureCode(String featureCode) {
		this.featureCode = featureCode;
	}
	
	public String getCuName() {
		return cuName;
	}
	
	public void setCuName(String cuName) {
		this.cuName = cuName;
	}
}
