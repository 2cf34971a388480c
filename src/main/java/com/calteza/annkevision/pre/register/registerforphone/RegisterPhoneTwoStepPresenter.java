/*
 * Runs the two server calls of the verification step and reports their results to the view. Each
 * method takes an IRegisterBiz observable, runs it on an io thread with callbacks on the Android
 * main thread, shows a waiting dialog, and passes observable and subscriber to the inherited
 * subscribe. Errors are cast to VideoGoNetSDKException, and only their error code reaches the
 * view.
 */
package com.calteza.annkevision.pre.register.registerforphone;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.user.IRegisterBiz;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.user.GetVercodeResp;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterPhoneTwoStepPresenter extends BasePresenter implements RegisterPhoneTwoStepContract.Presenter {
    /**
     * Set once in the constructor and only called from main-thread callbacks.
     */
    private RegisterPhoneTwoStepContract.View mView;
    private IRegisterBiz iRegisterBiz;

    public RegisterPhoneTwoStepPresenter(RegisterPhoneTwoStepContract.View view) {
        this.mView = view;
        iRegisterBiz = BizFactory.create(IRegisterBiz.class);
    }

    @Override
    public void validatePhoneCode(String account, String smsCode) {
        Observable<BaseResp> observable = iRegisterBiz.validatePhoneCode(account, smsCode);
        mView.showWaitingDialog();
        subscribe(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()), new Subscriber<BaseResp>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            /**
             * 验证失败
             * @param throwable
             */
            @Override
            public void onError(Throwable throwable) {
                mView.dismissWaitingDialog();
                VideoGoNetSDKException e = (VideoGoNetSDKException) throwable;
                mView.handleCheckFail(e.getErrorCode());
            }

            @Override
            public void onNext(BaseResp baseResp) {
                mView.handleCheckSuccess();
            }
        });
    }

    @Override
    public void getPhoneVerCode(String phone, String identyCode, String imageCode) {
        // Here the dialog is shown before the observable is built; validatePhoneCode builds it
        // first.
        mView.showWaitingDialog();
        Observable<GetVercodeResp> observable = iRegisterBiz.getPhoneVerCodeForRegister(phone, identyCode, imageCode);
        subscribe(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()), new Subscriber<GetVercodeResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                VideoGoNetSDKException exception = (VideoGoNetSDKException) e;
                mView.handleObtainVerifyCodeFail(exception.getErrorCode());
                mView.dismissWaitingDialog();
            }

            @Override
            public void onNext(GetVercodeResp getVercodeResp) {
                mView.handleObtainVerifyCodeSuccess();
                mView.dismissWaitingDialog();
            }
        });
    }
}
