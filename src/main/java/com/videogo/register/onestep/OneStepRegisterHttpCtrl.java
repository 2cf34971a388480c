/*
 * Wraps the shared VideoGoNetSDK instance to run the phone-based account steps: requesting an SMS
 * code, checking it, registering, and requesting and applying a password reset. One instance is
 * created eagerly and shared. Its constructor reads the device hardware code and name from
 * LocalInfo once, so those values stay fixed for the life of the process and go with every
 * registration. Each method is a blocking call that passes its arguments to the SDK and lets
 * VideoGoNetSDKException propagate to the caller.
 */
package com.videogo.register.onestep;

import com.videogo.register.RegistInfo;
import com.videogo.restful.SDKRegistInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.RegisterRespInfo;
import com.videogo.restful.bean.resp.RetrievePwdRespInfo;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

public class OneStepRegisterHttpCtrl
{
	
	private static final String	TAG	= "OneStepRegisterHttpCtrl";
	
	/**
	 * Taken from VideoGoNetSDK.getInstance() when the singleton is built; every request goes
	 * through it.
	 */
	private VideoGoNetSDK		mVideoGoNetSDK;
	
	/**
	 * Filled once in the constructor from LocalInfo and copied into each SDKRegistInfo.
	 */
	private String				mHardwareCode	= null;
	private String				mHardwareName	= null;
	
	/**
	 * 设置单例模式
	 */
	private static OneStepRegisterHttpCtrl	oneStepRegisterHttpCtrl	= new OneStepRegisterHttpCtrl();
	
	/**
	 * The instance is created during class initialization, so the hardware values are whatever
	 * LocalInfo returns when this class is first touched.
	 */
	public static OneStepRegisterHttpCtrl getInstance()
	{
		return oneStepRegisterHttpCtrl;
	}
	
	private OneStepRegisterHttpCtrl()
	{
		mVideoGoNetSDK = VideoGoNetSDK.getInstance();
		mHardwareCode = LocalInfo.getInstance().getHardwareCode();
		LogUtil.debugLog("mHardwareCode =", mHardwareCode);
		mHardwareName = LocalInfo.getInstance().getHardwareName();
		LogUtil.debugLog("mHardwareName =", mHardwareName);
	}
	
	/**
	 * 获取验证码
	 * 
	 * @param phoneNum
	 * @return
	 * @throws VideoGoNetSDKException
	 */
	public boolean getSmsCode(String phoneNum, SmsRespInfo smsRespInfo) throws VideoGoNetSDKException
	{
		// 此处未用cancel
		boolean ret = mVideoGoNetSDK.getVerifyCodeExt(null, phoneNum, null, smsRespInfo);
		// smsRespInfo is handed to the SDK as the fourth argument, with null in the first and
		// third positions.
		return ret;
	}
	
	/**
	 * 获取验证码
	 * 
	 * @param phoneNum
	 * @return
	 * @throws VideoGoNetSDKException
	 */
	public boolean getSmsCode(String phoneNum) throws VideoGoNetSDKException
	{
		// 此处未用cancel
		boolean ret = mVideoGoNetSDK.getVerifyCodeExt(null, phoneNum, null);
		// Same request as the overload above, but with no response object passed.
		return ret;
	}
	
	/**
	 * 获取重置密码的验证码
	 * 
	 * @param account
	 * @return
	 * @throws VideoGoNetSDKException
	 */
	public RetrievePwdRespInfo getSmsForResetPwd(String account) throws VideoGoNetSDKException
	{
		// Only the account is sent; the two other SDK arguments are null and the SDK's response
		// object is returned as is.
		return mVideoGoNetSDK.getSmsForResetPwd(account, null, null);
	}
	
	/**
	 * 验证验证码
	 * 
	 * @param phoneNum
	 * @param smsCode
	 * @return
	 * @throws VideoGoNetSDKException
	 */
	public boolean validatePhoneCode(String phoneNum, String smsCode) throws VideoGoNetSDKException
	{
		// Returns the SDK result unchanged; SDK failures arrive as VideoGoNetSDKException.
		boolean ret = mVideoGoNetSDK.verifySmsCode(phoneNum, smsCode);
		return ret;
	}
	
	/**
	 * 注册用户
	 * 
	 * @param phoneNum
	 * @param passwd
	 * @param smsCode
	 * @param userType
	 * @param referrals
	 * @return
	 * @throws VideoGoNetSDKException
	 */
	public RegisterRespInfo registUser(String phoneNum, String passwd, String smsCode, int userType,String referrals)
			throws VideoGoNetSDKException
	{
		// Plain phone registration: delegates with all three OAuth values null.
		return registUser(phoneNum, passwd, smsCode, userType, null, null, null,referrals);
	}
	
	/**
	 * 注册用户
	 * 
	 * @param phoneNum
	 * @param passwd
	 * @param smsCode
	 * @param userType
	 * @param oAuth
	 * @param oAuthId
	 * @param oAuthAccToken
	 * @param referrals
	 * @return
	 * @throws VideoGoNetSDKException
	 */
	public RegisterRespInfo registUser(String phoneNum, String passwd, String smsCode, int userType, String oAuth,
			String oAuthId, String oAuthAccToken,String referrals) throws VideoGoNetSDKException
	{
		// A fresh RegistInfo is used, so the user name, contact, area ids, company address, fixed
		// phone and email passed on below are whatever RegistInfo holds by default; only phone,
		// password, code and user type are set here.
		RegistInfo registInfo = new RegistInfo();
		registInfo.setPhoneNum(phoneNum);
		registInfo.setPassword(passwd);
		registInfo.setVcode(smsCode);
		registInfo.setUserType(userType);
		String domicile;
		// User type 0 takes the family area id as domicile; any other type takes the company area
		// id.
		if (registInfo.getUserType() == 0)
		{
			domicile = registInfo.getFamilyAreaId();
		}
		else
		{
			domicile = registInfo.getCompanyareaId();
		}
		// The same password fills both password positions, and the hardware code and name cached
		// by the constructor are sent along with the referral value.
		SDKRegistInfo sdkRegistInfo = new SDKRegistInfo(registInfo.getUserName(), registInfo.getPassword(),
				registInfo.getPassword(), registInfo.getUserType(), registInfo.getContact(), domicile, registInfo
						.getPhoneNum(), registInfo.getVcode(), registInfo.getCompanyAddress(), registInfo
						.getmFixedPhone(), registInfo.getEmail(), mHardwareCode, mHardwareName,referrals);
		// The OAuth fields are set after construction; the shorter overload leaves them null.
		sdkRegistInfo.setOAuth(oAuth);
		sdkRegistInfo.setOAuthId(oAuthId);
		sdkRegistInfo.setOAuthAccToken(oAuthAccToken);
		RegisterRespInfo registerRespInfo = mVideoGoNetSDK.registUser(sdkRegistInfo);
		return registerRespInfo;
	}
	
	/**
	 * 重置密码
	 * 
	 * @param accout
	 * @param smsCode
	 * @param newPsw
	 * @return
	 * @throws VideoGoNetSDKException
	 */
	public boolean resetPsw(String accout, String smsCode, String newPsw) throws VideoGoNetSDKException
	{
		// Nothing from the SDK call is used, so this returns true whenever no exception is thrown;
		// a failed reset reaches the caller only as VideoGoNetSDKException.
		mVideoGoNetSDK.resetPassword(accout, smsCode, newPsw);
		return true;
	}
	
}
