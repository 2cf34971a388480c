/*
 * Requests a password-reset verification code and reports the result to the step-one view. The
 * constructor gets the password service from BizFactory. Each call builds the request observable,
 * shows a waiting dialog and subscribes through the base presenter. Its callbacks close the dialog
 * and pass either success or the service's error code back to the view.
 */
package com.calteza.annkevision.pre.password;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IPasswordBiz;
import com.videogo.pre.http.bean.user.GetVercodeForResetResp;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

public class RetrievePwdStepOnePresenter extends BasePresenter implements RetrievePwdStepOneContract.Presenter {
    private RetrievePwdStepOneContract.View mView;
    private IPasswordBiz iPasswordBiz;

    public RetrievePwdStepOnePresenter(RetrievePwdStepOneContract.View mView) {
        this.mView = mView;
        iPasswordBiz = BizFactory.create(IPasswordBiz.class);
    }

    @Override
    public void getVercodeForReset(String account, String autoValue, String loginSession) {
        Observable<GetVercodeForResetResp> getVercodeForResetRespObservable =
                iPasswordBiz.getVerCodeForReset(account, autoValue, loginSession);
        mView.showWaitingDialog();
        // onNext reports success but does not close the dialog; onCompleted closes it. onError
        // closes it itself, because Rx delivers either onCompleted or onError, not both.
        subscribeAsync(getVercodeForResetRespObservable, new Subscriber<GetVercodeForResetResp>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissWaitingDialog();
                VideoGoNetSDKException netSDK = (VideoGoNetSDKException) e;
                mView.handleObtainVerifyCodeFail(netSDK.getErrorCode());
            }

            @Override
            public void onNext(GetVercodeForResetResp getVercodeForResetResp) {
                mView.handleObtainVerifyCodeSuccess();
            }
        });
    }
}
