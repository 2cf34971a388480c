/*
 * Declares the step-three exchange: the view gets a reset failure code or success, and the
 * presenter sends the new password with the account, code and region.
 */
package com.calteza.annkevision.pre.password;

import com.calteza.annkevision.pre.BaseContract;

public class RetrievePwdStepThreeContract {

    interface View extends BaseContract.View{

        void handleUpdatePswFail(int errCode);
        void handleUpdatePswSuccess();
    }

    interface Presenter extends BaseContract.Presenter{
        void resetPassword(String userName, String verifyCode, String pwd,String regonText);

    }
}
