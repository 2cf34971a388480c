/*
 * Pairs the operations the phone verification screen asks of its presenter with the view callbacks
 * that report results: getPhoneVerCode answers through handleObtainVerifyCode*, validatePhoneCode
 * through handleCheck*.
 */
package com.calteza.annkevision.pre.register.registerforphone;

import com.calteza.annkevision.pre.BaseContract;

public class RegisterPhoneTwoStepContract {
    interface Presenter extends BaseContract.Presenter {

        void getPhoneVerCode(String account, String authCode, String captcha);
        void validatePhoneCode(String phoneNumber, String verifyCode);


    }
    interface  View extends BaseContract.View{

        void handleCheckFail(int errorCode);

        void handleCheckSuccess();

        void handleObtainVerifyCodeFail(int errCode);

        void handleObtainVerifyCodeSuccess();
    }
}
