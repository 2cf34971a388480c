/*
 * Pairs the final registration screen with its presenter. The presenter takes the name, password,
 * user type, address, code and area id, and the view gets either a success call or a numeric error
 * code.
 */
package com.calteza.annkevision.pre.register.registerforemail;

import com.calteza.annkevision.pre.BaseContract;

public class RegisterEmailThreeStepContract {
    interface Presenter extends BaseContract.Presenter{
        /**
         * email is the address typed in step one.
         */
        void registerUserForEmail(String userName, String passWord, int userType,
                                  String email, String smsCode, String areaId);
    }

    interface View extends BaseContract.View{
        void handleRegisterSuccess();

        void handleRegisterFail(int errorCode);
    }
}
