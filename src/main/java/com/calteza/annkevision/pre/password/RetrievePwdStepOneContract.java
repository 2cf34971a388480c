/*
 * Declares both sides of step one: the view gets the request's failure code or success, and the
 * presenter sends the reset-code request.
 */
package com.calteza.annkevision.pre.password;

import com.calteza.annkevision.pre.BaseContract;

public class RetrievePwdStepOneContract {

    interface View extends BaseContract.View{
        void handleObtainVerifyCodeFail(int errCode);
        void handleObtainVerifyCodeSuccess();

    }

    interface Presenter extends BaseContract.Presenter{
        void getVercodeForReset(String phoneNo,String autoValue,String loginSession);
    }
}
