package com.calteza.annkevision.pre.register.registerforphone;

import com.calteza.annkevision.pre.BaseContract;

/**
 * Pairs the single register request with the two outcomes the view must handle.
 */
public class RegisterPhoneThreeStepContract {
    interface Presenter extends BaseContract.Presenter{
        /**
         * userType receives the user type from the intent. phone already carries the area telephone
         * code prefix.
         */
        void registerUserForPhone(String userName,String pwd,int userType,String phone,String verifyCode,String areaId);
    }

    interface View extends BaseContract.View{
        void handleRegisterFail(int errCode);

        void handleRegisterSuccess();
    }
}
