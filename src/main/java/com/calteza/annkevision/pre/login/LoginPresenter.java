/*
 * Runs login for the view. doLogin saves the inputs, shows the wait dialog, builds the request
 * from the login business object that BizFactory provides, and subscribes through BasePresenter's
 * subscribeAsync. Results go back to the view as handleLoginSuccess from onNext, or as
 * handleLoginFail with the exception's error code from onError. The wait dialog is dismissed on
 * completion or on error.
 */
package com.calteza.annkevision.pre.login;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.ILoginBiz;
import com.videogo.pre.model.user.LoginInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

public class LoginPresenter extends BasePresenter implements LoginContract.Present {
    private LoginContract.View mView;
    private ILoginBiz mLoginBiz;

    public LoginPresenter(LoginContract.View view) {
        this.mLoginBiz = BizFactory.create(ILoginBiz.class);
        this.mView = view;
    }

    @Override
    public void doLogin(final String userName,final String mPassword,final String oauth,final String mRegonEdit,final int loginType) {
        // The inputs are saved before the request is made, so they are kept whether or not the
        // login succeeds.
        saveData(userName, mPassword, oauth, mRegonEdit);
        mView.showWaitingDialog();
        // The account sent is the region text joined to the username: "86" and "5551234" give
        // "865551234". With an empty region, the username is sent unchanged.
        Observable<LoginInfo> observable = mLoginBiz.login(mRegonEdit+userName, mPassword, null,false);
        subscribeAsync(observable, new Subscriber<LoginInfo>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                mView.dismissWaitingDialog();
                // Errors are treated as VideoGoNetSDKException so that their numeric code can
                // drive the cases in handleLoginFail.
                VideoGoNetSDKException ex = (VideoGoNetSDKException) throwable;
                mView.handleLoginFail(ex.getErrorCode());
            }

            @Override
            public void onNext(LoginInfo loginInfo) {
                mView.handleLoginSuccess(loginInfo);
            }
        });
    }

    @Override
    public void saveData(String userName, String mPassword, String oauth, String regonText) {
        // Passes straight to the business object; LoginActivity also calls this from onPause.
        mLoginBiz.saveData(userName, mPassword, oauth, regonText);
    }
}
