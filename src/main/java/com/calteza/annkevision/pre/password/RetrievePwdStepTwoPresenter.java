/*
 * Validates a retrieval verification code for the step-two screen through the password business
 * object. It shows the view's waiting dialog, subscribes asynchronously to the validation call,
 * and reports back through the view contract.
 */
package com.calteza.annkevision.pre.password;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IPasswordBiz;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

public class RetrievePwdStepTwoPresenter extends BasePresenter implements RetrievePwdStepTwoContract.Presenter {

    public RetrievePwdStepTwoContract.View mView;
    public IPasswordBiz iPasswordBiz;

    public RetrievePwdStepTwoPresenter(RetrievePwdStepTwoContract.View view) {
        this.mView = view;
        this.iPasswordBiz = BizFactory.create(IPasswordBiz.class);
    }

    @Override
    public void validatePhoneCode(String account, String smsCode) {
        // The observable is created before the dialog is shown, and subscribeAsync starts the
        // work.
        Observable<BaseResp> observable = iPasswordBiz.validatePhoneCode(account, smsCode);
        this.mView.showWaitingDialog();

        subscribeAsync(observable, new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {
                // onNext does not dismiss the dialog; on success, dismissal depends on completion
                // arriving here.
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissWaitingDialog();
                // The error is treated as a VideoGoNetSDKException, and its error code picks the
                // message in handleCheckFail.
                VideoGoNetSDKException verifyException = (VideoGoNetSDKException) e;
                mView.handleCheckFail(verifyException.getErrorCode());
            }

            @Override
            public void onNext(BaseResp baseResp) {
                mView.handleCheckSuccess();
            }
        });
    }
}
