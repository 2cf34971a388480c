/*
 * Checks the emailed code through the registration business service and reports the outcome to the
 * view. validatePhoneCode shows a waiting dialog and subscribes to the service's observable
 * through the base class's subscribeAsync. It then passes the result to handleCheckSuccess, or the
 * error code to handleCheckFail.
 */
package com.calteza.annkevision.pre.register.registerforemail;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

public class RegisterEmailTwoStepPresenter extends BasePresenter implements RegisterEmailTwoStepContract.Presenter {
    private RegisterEmailTwoStepContract.View mView;
    private IRegisterBiz iRegisterBiz;

    public RegisterEmailTwoStepPresenter(RegisterEmailTwoStepContract.View mView) {
        this.mView = mView;
        // The service instance comes from BizFactory by interface type. The view is kept for every
        // callback.
        iRegisterBiz = BizFactory.create(IRegisterBiz.class);
    }

    @Override
    public void validatePhoneCode(String account, String smsCode) {
        Observable<BaseResp> observable = iRegisterBiz.validatePhoneCode(account,smsCode);
        mView.showWaitingDialog();
        // An Rx stream ends with either onCompleted or onError, so the dialog is dismissed on both
        // paths. onNext runs before onCompleted, so step three is started while the dialog is
        // still showing.
        subscribeAsync(observable, new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {
               mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                mView.dismissWaitingDialog();
                // The cast expects the SDK exception type, whose numeric code drives the messages
                // in handleCheckFail.
                VideoGoNetSDKException exceptionObj = (VideoGoNetSDKException) throwable;
                mView.handleCheckFail(exceptionObj.getErrorCode());
            }

            @Override
            public void onNext(BaseResp baseResp) {
                mView.handleCheckSuccess();
            }
        });
    }
}
