/*
 * Pairs the email code check: the presenter validates an account and code, and the view hears
 * success or a numeric error code.
 */
package com.calteza.annkevision.pre.register.registerforemail;

import com.calteza.annkevision.pre.BaseContract;

public class RegisterEmailTwoStepContract {

    interface Presenter extends BaseContract.Presenter {
        void validatePhoneCode(String account,String smsCode);
    }

    interface View extends BaseContract.View {
        void handleCheckFail(int errCode);

        void handleCheckSuccess();
    }
}
