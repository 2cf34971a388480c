/*
 * Declares the calls between the password-retrieval step-two screen and its presenter: code
 * validation one way, success or failure the other.
 */
package com.calteza.annkevision.pre.password;

import com.calteza.annkevision.pre.BaseContract;

public class RetrievePwdStepTwoContract {
    interface Presenter extends BaseContract.Presenter {
        public void validatePhoneCode(String account, String smsCode);
    }

    interface View extends BaseContract.View{
        public void handleCheckFail(int exceptionCode);
        public void handleCheckSuccess();
    }
}
