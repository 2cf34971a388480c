/*
 * Requests an email verification code and reports the outcome to the view. The waiting dialog
 * shown at the start is closed in both onCompleted and onError, because an RxJava stream that
 * errors never calls onCompleted. Without both calls the dialog could stay open.
 */
package com.calteza.annkevision.pre.register.registerforemail;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;
import com.videogo.pre.http.bean.user.GetVercodeResp;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

public class RegisterEmailOneStepPresenter extends BasePresenter implements RegisterEmailOneStepContract.Presenter {


    private RegisterEmailOneStepContract.View mView;
    private IRegisterBiz iRegisterBiz;

    public RegisterEmailOneStepPresenter(RegisterEmailOneStepContract.View view){
        mView = view;
        iRegisterBiz = BizFactory.create(IRegisterBiz.class);
    }


    @Override
    public void getEmailVerCode(String email, String identyCode, String imageCode) {
        mView.showWaitingDialog();
        Observable<GetVercodeResp> observable = iRegisterBiz.getEmailVerCode(email,identyCode,imageCode);
        subscribeAsync(observable, new Subscriber<GetVercodeResp>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissWaitingDialog();
                // The failure is read as a VideoGoNetSDKException. Only its error code reaches the
                // view, and this happens after the dialog is closed.
                VideoGoNetSDKException exception = (VideoGoNetSDKException) e;
                mView.handleObtainVerifyCodeFail(exception.getErrorCode());
            }

            @Override
            public void onNext(GetVercodeResp getVercodeResp) {
                mView.handleObtainVerifyCodeSuccess();
            }
        });
    }
}
