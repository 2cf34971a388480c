/*
 * A plain holder for login response data, with getters and setters only and no @Serializable
 * mapping on its fields. Some fields start with defaults that are returned until a setter runs:
 * sessionId, userId, phone and areaDomain are empty strings, limit is -1 and SSP is 1. authType,
 * userCode, hikCloudUser, userInfo and bindTerminalList start as null. The remaining int fields
 * start at 0.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

public class LoginRespData {
	/** 会话VTM **/
	private String sessionId = "";
	/**
	 * The -1 default lets a limit that was never set be told apart from one set to 0.
	 */
	private int limit = -1;
	/**Token ：授权方式 **/
	private String authType;
	/** 用户ID */
	private String userId = "";
	/**
	 * 绑定手机号码
	 */
	private String phone =  "";

	private int bindTerminal;
	private int openTerminal;
	/** 所属域名 **/
	private String areaDomain = "";
	//加密方式，1表示MD5加密
	private int SSP = 1;
	/** 用户账号，可能是手机、邮箱 **/
	private String userCode;
	private int minute;
	private int second;
	private int enableUserCloud;
	/** 是否启用分区域P2P（1 启用 0 禁用） */
	private int enableP2P;
    private int https;

	/**
	 * Both nested objects stay null until their setters are called, so callers must check before
	 * reading into them.
	 */
	private HikCloudUser hikCloudUser;
	private UserDto userInfo;

	/** 綁定终端列表 */
	private List<BindTerminal> bindTerminalList;

    /** 用户绑定手机或者邮箱 **/
	private int userBindType;

    /** 云存储权限(1 启用 0 禁用) */
	private int cloudserviceShield;

	/**
	 * Returns an empty string rather than null if setUserId was never called. A later
	 * setUserId(null) can still make it null.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getBindTerminal() {
		return bindTerminal;
	}

	public void setBindTerminal(int bindTerminal) {
		this.bindTerminal = bindTerminal;
	}

	public int getOpenTerminal() {
		return openTerminal;
	}

	public void setOpenTerminal(int openTerminal) {
		this.openTerminal = openTerminal;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getEnableP2P() {
		return enableP2P;
	}

	public void setEnableP2P(int enableP2P) {
		this.enableP2P = enableP2P;
	}

	public int getHttps() {
		return https;
	}

	public void setHttps(int https) {
		this.https = https;
	}

	public UserDto getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserDto userInfo) {
		this.userInfo = userInfo;
	}

	public int getEnableUserCloud() {
		return enableUserCloud;
	}

	public void setEnableUserCloud(int enableUserCloud) {
		this.enableUserCloud = enableUserCloud;
	}

    public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public HikCloudUser getHikCloudUser() {
        return hikCloudUser;
    }

    public void setHikCloudUser(HikCloudUser hikCloudUser) {
        this.hikCloudUser = hikCloudUser;
    }

    public int getUserBindType() {
        return userBindType;
    }

    public void setUserBindType(int userBindType) {
        this.userBindType = userBindType;
    }

	public String getAreaDomain() {
		return areaDomain;
	}

	public void setAreaDomain(String areaDomain) {
		this.areaDomain = areaDomain;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Returns the stored list reference itself, so changes made through it by the caller show in
	 * this object. It is null until setBindTerminalList is called.
	 */
	public List<BindTerminal> getBindTerminalList() {
		return bindTerminalList;
	}

	public void setBindTerminalList(List<BindTerminal> bindTerminalList) {
		this.bindTerminalList = bindTerminalList;
	}

	/**
	 * Returns 1 until setSSP is called.
	 */
	public int getSSP() {
		return SSP;
	}

	public void setSSP(int SSP) {
		this.SSP = SSP;
	}

	public int getCloudserviceShield() {
		return cloudserviceShield;
	}

	public void setCloudserviceShield(int cloudserviceShield) {
		this.cloudserviceShield = cloudserviceShield;
	}
}
