/*
 * Holds the logged-in user's profile as Serializable fields with getters and setters; copy
 * overwrites every field of this object from another instance. String fields start as empty
 * strings, so they read as "" rather than null unless a setter stores null.
 */
package com.videogo.accountmgt;

import java.io.Serializable;

/**
 * 当前登录用户的信息，由AccountMgtCtrl保存到文件中
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed at 1, so streams written before a field change still deserialize. A field missing from
	 * an older stream gets null or 0, not the "" initializer, because field initializers do not
	 * run during deserialization.
	 */
	private static final long serialVersionUID = 1L;

	/** 用户ID */
	private String userId = "";

	/** 用户名 */
	private String userName = "";

	/** 用户类型，2为子账号 */
	private int userType;

	/** 微门户类型 */
	private int userMicroportal;

	/** 昵称 */
	private String nickName = "";

	/** 头像地址 */
	private String avaterPath = "";

	/** 邮箱 */
	private String email = "";

	/** 手机号 */
	private String phone = "";

	/** 固定电话 */
	private String fixedPhone = "";

	/** 联系人 */
	private String contact = "";

	/** 公司地址 */
	private String companyAddress = "";

	/** 所在地 */
	private String location = "";

	/** 区域ID */
	private int areaId;

	/** 区域信息 */
	private String areaInfo = "";

	/** 正在修改的信息项 */
	private int flag;

	/**
	 * 复制另一个用户信息的全部内容
	 */
	public void copy(UserInfo userInfo) {
		// Dereferences userInfo, so a null argument throws NullPointerException. Strings are
		// shared by reference and flag is copied too. Any new field must be added here as well, or
		// copy will leave it unchanged.
		this.userId = userInfo.userId;
		this.userName = userInfo.userName;
		this.userType = userInfo.userType;
		this.userMicroportal = userInfo.userMicroportal;
		this.nickName = userInfo.nickName;
		this.avaterPath = userInfo.avaterPath;
		this.email = userInfo.email;
		this.phone = userInfo.phone;
		this.fixedPhone = userInfo.fixedPhone;
		this.contact = userInfo.contact;
		this.companyAddress = userInfo.companyAddress;
		this.location = userInfo.location;
		this.areaId = userInfo.areaId;
		this.areaInfo = userInfo.areaInfo;
		this.flag = userInfo.flag;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getUserMicroportal() {
		return userMicroportal;
	}

	public void setUserMicroportal(int userMicroportal) {
		this.userMicroportal = userMicroportal;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvaterPath() {
		return avaterPath;
	}

	public void setAvaterPath(String avaterPath) {
		this.avaterPath = avaterPath;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFixedPhone() {
		return fixedPhone;
	}

	public void setFixedPhone(String fixedPhone) {
		this.fixedPhone = fixedPhone;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAreaInfo() {
		return areaInfo;
	}

	public void setAreaInfo(String areaInfo) {
		this.areaInfo = areaInfo;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
