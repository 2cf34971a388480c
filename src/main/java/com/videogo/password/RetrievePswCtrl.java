/*
 * Resets an account password through the shared VideoGoNetSDK instance after checking the user
 * name and verification code; the controller is a lazily created single instance.
 */
package com.videogo.password;

import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

public class RetrievePswCtrl {
    private final static String TAG = "RetrievePswCtrl";
	private static RetrievePswCtrl mRetrievePswCtrl = null;
	private VideoGoNetSDK mVideoGoNetSDK = null;
	
	private RetrievePswCtrl() {
		mVideoGoNetSDK = VideoGoNetSDK.getInstance();
	}

	/**
	 * Creates the instance on first call and returns that same one afterwards.
	 */
	public static RetrievePswCtrl getInstance() {
		if (mRetrievePswCtrl == null) {
			mRetrievePswCtrl = new RetrievePswCtrl();
		}
		return 	mRetrievePswCtrl;
	}

	public boolean resetPsw(String username, String verifyCode,
			String newPsw, String comfirmPsw) throws VideoGoNetSDKException {
		boolean bRet = false;
		// A null or empty user name or verification code returns false with no network call; the
		// new password is passed on unchecked.
		if (username == null || username.equals("")) {
			LogUtil.errorLog(TAG, "validateUser-> validate user name fail");
			LogUtil.errorLog(TAG,"resetPsw-> phone number is null");
			return bRet;
		} else if (verifyCode == null || verifyCode.equals("")) {
			LogUtil.errorLog(TAG,"resetPsw-> verify code is null");
			return bRet;
		}

		// A failed request throws VideoGoNetSDKException, so true means resetPassword returned
		// normally.
		mVideoGoNetSDK.resetPassword(username, verifyCode, newPsw);
		bRet = true;
		return bRet;
	}
}
