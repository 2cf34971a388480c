package com.videogo.restful;

import android.text.TextUtils;

import com.videogo.restful.bean.req.RegistInfo;

/**
 * 注册信息，由注册界面的输入构成，提交时原样作为注册请求的参数
 */
public class SDKRegistInfo extends RegistInfo {

    /**
     * @param userName       用户名
     * @param password       密码
     * @param confirmPassword 确认密码(界面已校验与密码一致)
     * @param userType       用户类型
     * @param contact        联系人
     * @param domicile       所在地区
     * @param phoneNumber    手机号码
     * @param smsCode        短信验证码
     * @param companyAddress 公司地址
     * @param fixedPhone     固定电话
     * @param email          邮箱
     * @param featureCode    硬件特征码
     * @param cuName         硬件名称
     * @param referrals      推荐人
     */
    public SDKRegistInfo(String userName, String password, String confirmPassword, int userType, String contact,
                         String domicile, String phoneNumber, String smsCode, String companyAddress, String fixedPhone,
                         String email, String featureCode, String cuName, String referrals) {
        setUserName(userName);
        setPassword(password);
        setUserType(userType);
        setContact(contact);
        setDomicile(domicile);
        setPhoneNumber(phoneNumber);
        setSmsCode(smsCode);
        setCompanyAddress(companyAddress);
        setFixedPhone(fixedPhone);
        setEmail(email);
        setFeatureCode(featureCode);
        // 带硬件特征码注册时绑定该终端
        setEnableFeatureCode(TextUtils.isEmpty(featureCode) ? 0 : 1);
        setCuName(cuName);
        setReferrals(referrals);
    }

    /**
     * @param areaId  区域id
     * @param regType 注册类型
     */
    public SDKRegistInfo(String userName, String password, String confirmPassword, int userType, String contact,
                         String domicile, String phoneNumber, String smsCode, String companyAddress, String fixedPhone,
                         String email, String featureCode, String cuName, String referrals, int areaId, int regType) {
        this(userName, password, confirmPassword, userType, contact, domicile, phoneNumber, smsCode, companyAddress,
                fixedPhone, email, featureCode, cuName, referrals);
        setAreaId(areaId);
        setRegType(regType);
    }
}
