/*
 * Defines the two-way contract for the first phone registration step: the view requests an SMS
 * code, and the presenter reports back success or an error code.
 */
package com.calteza.annkevision.pre.register.registerforphone;

import com.calteza.annkevision.pre.BaseContract;

public class RegisterPhoneOneStepContract {
    //V调用、由P实现的方法
    interface Presenter extends BaseContract.Presenter {
        void getPhoneVerCode (String phone, String identyCode, String imageCode);
    }

    //P通知V的方法
    interface View extends BaseContract.View {
        void handleObtainVerifyCodeSuccess();
        void handleObtainVerifyCodeFail (int errorCode);
    }
}
