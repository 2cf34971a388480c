package com.calteza.annkevision.pre.videointercom;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.exception.VideoIntercomException;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IVideoIntercomBiz;

import rx.Observable;
import rx.Subscriber;

/**
 * 可视对讲Presenter
 */
public class VideoIntercomPresenter extends BasePresenter implements VideoIntercomContract.Presenter {
    private VideoIntercomContract.View mView;

    private IVideoIntercomBiz mVideoIntercomBiz;

    private String mDeviceSerial;
    private int mChannelNo;

    /**
     * Serial and channel are fixed per instance, and every call below acts on that one device.
     */
    public VideoIntercomPresenter(VideoIntercomContract.View view, String deviceSerail, int channelNo) {
        mView = view;
        mVideoIntercomBiz = BizFactory.create(IVideoIntercomBiz.class);

        mDeviceSerial = deviceSerail;
        mChannelNo = channelNo;
    }

    @Override
    public void unlock() {
        // Unlock is the only call that sends the channel, together with the constant 2.
        Observable<Void> observable = mVideoIntercomBiz.unlock(2, mDeviceSerial, mChannelNo);

        // The dialog opens in onStart and closes in onCompleted or onError. The success toast
        // comes from onNext, before completion.
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showWaitingDialog();
            }

            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                mView.dismissWaitingDialog();
                mView.showUnlockFailed();
            }

            @Override
            public void onNext(Void aVoid) {
                mView.showUnlockSuccess();
            }
        });

    }

    @Override
    public void refuse() {
        Observable<Void> observable = mVideoIntercomBiz.refuse(mDeviceSerial);

        // The page closes whether or not the refuse request succeeds.
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showWaitingDialog();
            }

            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                mView.closePage();
                mView.dismissWaitingDialog();
            }

            @Override
            public void onNext(Void aVoid) {
                mView.closePage();
            }
        });
    }

    @Override
    public void hangup() {
        Observable<Void> observable = mVideoIntercomBiz.hangup(mDeviceSerial);

        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showWaitingDialog();
            }

            // On success the dialog is not dismissed here. onNext closes the page instead.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                mView.closePage();
                mView.dismissWaitingDialog();
            }

            @Override
            public void onNext(Void aVoid) {
                // Talk is stopped before the page closes.
                mView.stopVoiceTalk();
                mView.closePage();
            }
        });
    }

    @Override
    public void answer() {
        Observable<Void> observable = mVideoIntercomBiz.answer(mDeviceSerial);

        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onStart() {
                super.onStart();
                mView.showWaitingDialog();
            }

            // The waiting dialog stays open on success. Clearing it is left to the view after
            // startVoiceTalk.
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                mView.dismissWaitingDialog();
                // Only VideoIntercomException carries a device error code. Any other error gets
                // the generic message.
                if (throwable instanceof VideoIntercomException) {
                    mView.showAnswerFailed((((VideoIntercomException) throwable).getErrorCode()));
                } else {
                    mView.showOperateFailed();
                }
            }

            @Override
            public void onNext(Void aVoid) {
                mView.startVoiceTalk();
            }
        });
    }
}
