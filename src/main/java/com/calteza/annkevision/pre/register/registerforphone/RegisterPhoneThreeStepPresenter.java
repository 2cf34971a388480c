package com.calteza.annkevision.pre.register.registerforphone;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;
import com.videogo.pre.http.bean.user.RegisterResp;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

/**
 * Sends the phone registration request for the view it was built with. The call shows a waiting
 * dialog, builds an Observable from the register business object obtained from BizFactory, and
 * subscribes through BasePresenter.subscribeAsync. A result reports success to the view. An error
 * reports its error code as a failure. Under the Rx contract onCompleted and onError are
 * exclusive, so the dialog is dismissed once on either path.
 */
public class RegisterPhoneThreeStepPresenter extends BasePresenter implements RegisterPhoneThreeStepContract.Presenter {
    private RegisterPhoneThreeStepContract.View mView;

    private IRegisterBiz iRegisterBiz;

    public RegisterPhoneThreeStepPresenter(RegisterPhoneThreeStepContract.View view){
        mView=view;
        iRegisterBiz = BizFactory.create(IRegisterBiz.class);
    }

    @Override
    public void registerUserForPhone(String userName, String pwd, int userType, String phone, String verifyCode,String areaId) {
        mView.showWaitingDialog();
        // Only name, password, user type, phone, verification code and area id come from the
        // caller; the remaining arguments are fixed here.
        Observable<RegisterResp> observable = iRegisterBiz.registerUser(userName, pwd, userType, null, phone, verifyCode, 0, null, null, null, null, areaId,1);
        subscribeAsync(observable, new Subscriber<RegisterResp>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                VideoGoNetSDKException exception = (VideoGoNetSDKException) throwable;
                // The failure callback runs before the dialog is dismissed, so the view's message
                // handling happens while the waiting dialog is still up.
                mView.handleRegisterFail(exception.getErrorCode());
                mView.dismissWaitingDialog();
            }

            @Override
            public void onNext(RegisterResp registerResp) {
                // Success is reported per emitted response; dismissing the dialog is left to
                // onCompleted.
                mView.handleRegisterSuccess();
            }
        });
    }
}
