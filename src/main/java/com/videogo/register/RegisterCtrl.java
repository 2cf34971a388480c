/*
 * Lazily created single instance that wraps VideoGoNetSDK for sign-up and password-reset calls:
 * checking a user name, requesting SMS or email codes, verifying an SMS code and registering a
 * user. The constructor reads the hardware code and name from LocalInfo, and both registUser forms
 * send them with each registration. Most methods pass straight through to the SDK and let
 * VideoGoNetSDKException propagate. The overloads that take a response holder copy chosen fields
 * from the SDK's reply into it.
 */
package com.videogo.register;

import com.videogo.restful.SDKRegistInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.RegisterRespInfo;
import com.videogo.restful.bean.resp.RetrievePwdRespInfo;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

/**
 * 注册控制
 */
public class RegisterCtrl {

    private static final String TAG = "RegisterCtrl";

    /**
     * Set on the first getInstance call and never cleared here, so every later call returns the
     * same object and the same captured hardware values.
     */
    private static RegisterCtrl mRegisterCtrl = null;

    private VideoGoNetSDK mVideoGoNetSDK = null;

    /**
     * These two are assigned only in the constructor, so a later change in LocalInfo is not seen
     * by this instance.
     */
    private String mHardwareCode = null;
    private String mHardwareName = null;

    public static RegisterCtrl getInstance() {
        if (mRegisterCtrl == null) {
            mRegisterCtrl = new RegisterCtrl();
        }
        return mRegisterCtrl;
    }

    private RegisterCtrl() {
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mHardwareCode = LocalInfo.getInstance().getHardwareCode();
        LogUtil.debugLog("mHardwareCode =", mHardwareCode);
        mHardwareName = LocalInfo.getInstance().getHardwareName();
        LogUtil.debugLog("mHardwareName =", mHardwareName);
    }

    public boolean validateUserName(String userName) throws VideoGoNetSDKException {
        return mVideoGoNetSDK.verifyUserName(userName);
    }

    public boolean getSmsCode(String identyCode, String phoneNum, String code)
            throws VideoGoNetSDKException {
        return mVideoGoNetSDK.getVerifyCodeExt(identyCode, phoneNum, code);
    }

    public boolean getEmailCode(String identyCode, String email, String code, SmsRespInfo smsInfo)
            throws VideoGoNetSDKException {
        return mVideoGoNetSDK.getEmailVerifyCodeExt(identyCode, email, code, smsInfo);
    }

    /**
     * Same as the four-argument form, with null passed as the response holder.
     */
    public boolean getEmailCode(String identyCode, String email, String code)
            throws VideoGoNetSDKException {
        return getEmailCode(identyCode, email, code, null);
    }

    /**
     * Gives its result only through smsInfo. The type and fuzzy contact are copied when both the
     * SDK reply and smsInfo are non-null; otherwise the only outcome is that no exception was
     * thrown.
     */
    public void getSmsForResetPwd(String phoneNum, String identyCode, String code, SmsRespInfo smsInfo)
            throws VideoGoNetSDKException {
        RetrievePwdRespInfo rep = mVideoGoNetSDK.getSmsForResetPwd(phoneNum, identyCode, code);
        if (rep != null && smsInfo != null) {
            smsInfo.setType(rep.getType());
            smsInfo.setFuzzyContact(rep.getFuzzyContact());
        }
    }

    /**
     * For callers that only need the code sent. Passing null as smsInfo skips copying the reply.
     */
    public void getSmsForResetPwd(String phoneNum, String identyCode, String code) throws VideoGoNetSDKException {
        getSmsForResetPwd(phoneNum, identyCode, code, null);
    }

    public boolean validatePhoneCode(String phoneNum, String code)
            throws VideoGoNetSDKException {
        return mVideoGoNetSDK.verifySmsCode(phoneNum, code);
    }

    /**
     * Returns false only for a null registInfo, and then makes no SDK call. Otherwise it returns
     * true once the SDK call returns, failures surface as VideoGoNetSDKException, and the SDK's
     * reply is dropped.
     */
    public boolean registUser(RegistInfo registInfo) throws VideoGoNetSDKException {
        if (registInfo == null) {
            LogUtil.errorLog(TAG, "registUser->malloc param fail");
            return false;
        }

        String areaId;

        // 个人用户取家庭地区，其他取企业地区
        if (registInfo.getUserType() == 0) {
            areaId = registInfo.getFamilyAreaId();
        } else {
            areaId = registInfo.getCompanyareaId();
        }
        // The password fills two argument slots in a row. The hardware code and name come from
        // this instance, not from registInfo.
        SDKRegistInfo sdkRegistInfo = new SDKRegistInfo(registInfo.getUserName(),
                registInfo.getPassword(), registInfo.getPassword(),
                registInfo.getUserType(), registInfo.getContact(), areaId,
                registInfo.getPhoneNum(), registInfo.getVcode(),
                registInfo.getCompanyAddress(), registInfo.getmFixedPhone(),
                registInfo.getEmail(), mHardwareCode, mHardwareName,
                registInfo.getReferrals(), registInfo.getmAreaId(), registInfo.getRegType());

        mVideoGoNetSDK.registUser(sdkRegistInfo);

        return true;
    }

    /**
     * Builds the same request as the one-argument form. registerRespInfo must be non-null whenever
     * the SDK returns a reply, because its user name is then written into it.
     */
    public boolean registUser(RegistInfo registInfo, RegisterRespInfo registerRespInfo) throws VideoGoNetSDKException {
        if (registInfo == null) {
            LogUtil.errorLog(TAG, "registUser->malloc param fail");
            return false;
        }

        String areaId;

        // Same choice as above: family area id for user type 0, company area id for any other
        // type.
        if (registInfo.getUserType() == 0) {
            areaId = registInfo.getFamilyAreaId();
        } else {
            areaId = registInfo.getCompanyareaId();
        }
        SDKRegistInfo sdkRegistInfo = new SDKRegistInfo(registInfo.getUserName(),
                registInfo.getPassword(), registInfo.getPassword(),
                registInfo.getUserType(), registInfo.getContact(), areaId,
                registInfo.getPhoneNum(), registInfo.getVcode(),
                registInfo.getCompanyAddress(), registInfo.getmFixedPhone(),
                registInfo.getEmail(), mHardwareCode, mHardwareName,
                registInfo.getReferrals(), registInfo.getmAreaId(), registInfo.getRegType());

        RegisterRespInfo info = mVideoGoNetSDK.registUser(sdkRegistInfo);
        // With a null reply, registerRespInfo is left untouched and the method still returns true.
        if (info != null) {
            registerRespInfo.setUserName(info.getUserName());
        }

        return true;
    }

}
