/*
 * Requests an SMS registration code on behalf of the first-step view. getPhoneVerCode shows a
 * waiting dialog, runs the IRegisterBiz request on the IO scheduler and delivers results on the
 * Android main thread. A response calls the view's success handler, and an error passes its code
 * to the failure handler.
 */
package com.calteza.annkevision.pre.register.registerforphone;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;
import com.videogo.pre.http.bean.user.GetVercodeResp;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterPhoneOneStepPresent extends BasePresenter implements RegisterPhoneOneStepContract.Presenter {
    private RegisterPhoneOneStepContract.View mView;
    private IRegisterBiz iRegisterBiz;

    /**
     * The business object is obtained from BizFactory by its interface type.
     */
    public RegisterPhoneOneStepPresent(RegisterPhoneOneStepContract.View mView) {
        this.mView = mView;
        this.iRegisterBiz = BizFactory.create(IRegisterBiz.class);
    }

    @Override
    public void getPhoneVerCode(String phone, String identyCode, String imageCode) {
        mView.showWaitingDialog();
        Observable<GetVercodeResp> observable = iRegisterBiz.getPhoneVerCodeForRegister(phone, identyCode, imageCode);
        // Under the Rx contract a stream ends with either onCompleted or onError, never both, so
        // each of them closes the waiting dialog itself. onNext runs before onCompleted, so the
        // success handler opens the next screen while the dialog is still showing.
        subscribe(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                new Subscriber<GetVercodeResp>() {
                    @Override
                    public void onCompleted() {
                        mView.dismissWaitingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        VideoGoNetSDKException je = (VideoGoNetSDKException)throwable;
                        mView.handleObtainVerifyCodeFail(je.getErrorCode());
                        mView.dismissWaitingDialog();
                    }

                    @Override
                    public void onNext(GetVercodeResp getVercodeResp) {
                        mView.handleObtainVerifyCodeSuccess();
                    }
                });
    }
}
