/*
 * Sends the password-reset request and reports its result to the step-three view. The constructor
 * gets the password service from BizFactory. resetPassword builds the request, shows a waiting
 * dialog and subscribes through the base presenter, whose callbacks report success or the
 * service's error code.
 */
package com.calteza.annkevision.pre.password;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IPasswordBiz;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

public class RetrievePwdStepThreePresenter extends BasePresenter implements RetrievePwdStepThreeContract.Presenter {
    private IPasswordBiz iPasswordBiz;
    private RetrievePwdStepThreeContract.View mView;

    public RetrievePwdStepThreePresenter(RetrievePwdStepThreeContract.View mView) {
        this.mView = mView;
        this.iPasswordBiz = BizFactory.create(IPasswordBiz.class);
    }

    @Override
    public void resetPassword(final String userName, String verifyCode, String pwd, String regonText) {
        Observable<BaseResp> baseRespObservable = iPasswordBiz.resetPassword(userName, verifyCode, pwd, regonText);
        mView.showWaitingDialog();
        subscribeAsync(baseRespObservable, new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // Here the failure is reported before the dialog is closed, the reverse of the
                // order in step one's presenter.
                VideoGoNetSDKException exceptionE = (VideoGoNetSDKException) e;
                mView.handleUpdatePswFail(exceptionE.getErrorCode());
                mView.dismissWaitingDialog();
            }

            @Override
            public void onNext(BaseResp baseResp) {

                        // Success is reported for each response received; the waiting dialog
                        // closes in onCompleted.
                        mView.handleUpdatePswSuccess();
            }
        });
    }
}
