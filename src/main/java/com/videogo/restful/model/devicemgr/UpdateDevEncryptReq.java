/*
 * Builds the parameters for changing a device's encryption setting. After the public parameters
 * come the serial, encrypt flag, old password, new password, feature code and validate code from
 * an UpdateDevEncrypt, added in that order.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.UpdateDevEncrypt;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: UpdateDevEncryptReq
 * @Description: 更新设备加密请求类接口
 *
 */
public class UpdateDevEncryptReq extends
		BaseRequest {
	/**
	 * 地址
	 */
	public static final String URL = "/api/device/updateEncrypt";
	/**
	 * 设备序列号的key
	 */
	public static final String DEVICESERIAL = "deviceSerialNo";
	/**
	 * 是否加密
	 */
	public static final String ISENCRYPT = "isEncrypt";
	/**
	 * 旧密码
	 */
	public static final String OLDPASSWORD = "oldPassword";
	/**
	 * 新密码
	 */
	public static final String PASSWORD = "password";
	/**
	 * 特征码
	 */
	public static final String FEATURE_CODE = "featureCode";
	/**
	 * 验证码
	 */
	public static final String VALIDATECODE = "validateCode";

	/**
	 * Retains the UpdateDevEncrypt from the last accepted call, password values included, until a
	 * later accepted call replaces it. A rejected call leaves it as it was.
	 */
	private UpdateDevEncrypt updateDevEncrypt;

	/** {@inheritDoc} */
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);

		if (baseInfo instanceof UpdateDevEncrypt) {
			updateDevEncrypt = (UpdateDevEncrypt) baseInfo;
		} else {
			return null;
		}
		nvps.add(new BasicNameValuePair(DEVICESERIAL, updateDevEncrypt
				.getDeviceSerial()));
		// Only the encrypt flag is converted with + "". The other five getters already return
		// strings, which the String-typed pair constructor takes straight through.
		nvps.add(new BasicNameValuePair(ISENCRYPT, updateDevEncrypt
				.getIsEncrypt() + ""));
		nvps.add(new BasicNameValuePair(OLDPASSWORD, updateDevEncrypt
				.getOldPassword()));
		nvps.add(new BasicNameValuePair(PASSWORD, updateDevEncrypt
				.getPassword()));
		nvps.add(new BasicNameValuePair(FEATURE_CODE, updateDevEncrypt
				.getFeaturCode()));
		nvps.add(new BasicNameValuePair(VALIDATECODE, updateDevEncrypt
				.getValidateCode()));

		return nvps;
	}

}
