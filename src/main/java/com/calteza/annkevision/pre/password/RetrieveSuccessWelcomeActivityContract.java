/*
 * Declares the calls between the retrieval-success screen and its presenter. The presenter logs in
 * or binds a third-party account, and the view receives a success or error-code callback for each.
 */
package com.calteza.annkevision.pre.password;

import com.calteza.annkevision.pre.BaseContract;
import com.videogo.pre.model.user.LoginInfo;

public class RetrieveSuccessWelcomeActivityContract {
    interface Presenter extends BaseContract.Presenter {
        /**
         * The verifyCode and areaCode parameters come before oAuth, and callers must keep this
         * order.
         */
        public void doLogin(String userName, String password, String verifyCode, String areaCode, String oAuth);

        public void bind(String type, String bindId, String bindToken, String userName, String password);

    }

    interface View extends BaseContract.View{
        public void handleBindSuccess();
        public void handleBindFail(int errCode);

        public void handleAutoLoginSuccess(LoginInfo loginInfo);
        public void handleAutoLoginFail(int errCode);
    }
}
