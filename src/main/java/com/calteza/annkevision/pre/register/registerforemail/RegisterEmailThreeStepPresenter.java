/*
 * Sends the registration request for the email flow and passes the result to the view. The view
 * and the register business object are public fields, set once in the constructor.
 */
package com.calteza.annkevision.pre.register.registerforemail;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;
import com.videogo.pre.http.bean.user.RegisterResp;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

public class RegisterEmailThreeStepPresenter extends BasePresenter implements RegisterEmailThreeStepContract.Presenter{

    public RegisterEmailThreeStepContract.View mView;
    public IRegisterBiz iRegisterBiz;
    public RegisterEmailThreeStepPresenter(RegisterEmailThreeStepContract.View view){
        mView =  view;
        iRegisterBiz = BizFactory.create(IRegisterBiz.class);
    }
    @Override
    public void registerUserForEmail(String userName, String passWord, int userType,
                                    String email, String smsCode, String areaId) {
        mView.showWaitingDialog();
        // Only the name, password, user type, address, code and area id come from the caller. The
        // other nulls, the 0 and the trailing 2 are fixed by this method and passed as they stand.
        Observable<RegisterResp> observable = iRegisterBiz.
                registerUser(userName,passWord,userType,email,null,
                        smsCode,0,null,null,
                        null,null,areaId,2);
        subscribeAsync(observable, new Subscriber<RegisterResp>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // Here the failure goes to the view before the waiting dialog is closed. onError
                // ends the stream without onCompleted, so this dismiss is the only one that runs
                // on failure.
                VideoGoNetSDKException exception = (VideoGoNetSDKException) e;
                mView.handleRegisterFail(exception.getErrorCode());
                mView.dismissWaitingDialog();
            }

            @Override
            public void onNext(RegisterResp registerResp) {
                mView.handleRegisterSuccess();
            }
        });
    }
}
