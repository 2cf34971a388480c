/*
 * Pairs the step-one screen with its presenter. The presenter requests an email verification code,
 * and the view receives either success or a numeric error code.
 */
package com.calteza.annkevision.pre.register.registerforemail;

import com.calteza.annkevision.pre.BaseContract;

public class RegisterEmailOneStepContract {
    interface Presenter extends BaseContract.Presenter{
        void getEmailVerCode(String email, String identyCode, String imageCode);
    }

    interface View extends BaseContract.View{
        void handleObtainVerifyCodeSuccess();

        void handleObtainVerifyCodeFail(int errorCode);
    }

}
