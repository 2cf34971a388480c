/*
 * Defines both sides of the login screen: the presenter takes credentials through doLogin and
 * saveData, and reports the result to the view as a LoginInfo on success or an integer error code
 * on failure.
 */
package com.calteza.annkevision.pre.login;

import com.calteza.annkevision.pre.BaseContract;
import com.videogo.pre.model.user.LoginInfo;

public interface LoginContract {
    interface View extends BaseContract.View {
        
        void handleLoginSuccess(LoginInfo loginInfo);

        void handleLoginFail(int loginFail);
    }
    
    interface Present extends BaseContract.Presenter {
        
        void doLogin(String username, String mPassword, String oauth, String mRegonEdit, int loginType);

        void saveData(String mUserName, String mPassword, String mOAuth, String text);

    }
}
