/*
 * Turns the screen's requests into alarm host business calls obtained from BizFactory. Each call
 * runs on the io scheduler through the base presenter, and the outcome reaches the view on the
 * main thread. Set and delete wrap their request in the wait dialog, while the voice state fetch
 * uses the view's loading panels instead.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

public class AlarmHostSettingActivityPresenter extends BasePresenter implements AlarmHostSettingActivityContract.Presenter {

    private AlarmHostSettingActivityContract.View mView;
    private IAlarmHostBiz iAlarmHostBiz;

    public AlarmHostSettingActivityPresenter(AlarmHostSettingActivityContract.View view) {
        this.mView = view;
        // The business interface is created once and shared by all three requests.
        iAlarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    @Override
    public void setVoiceState(String deviceSerial, int operate) {

        // operate is the target status chosen by the view, for example 1 when the cached status is
        // 0.
        Observable<Void> observable = iAlarmHostBiz.setVoiceState(deviceSerial,operate);
        mView.showWaitingDialog();
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                // The dialog closes on both completion and error; a failed set only closes it and
                // sends no view callback.
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onNext(Void aVoid) {
                mView.setVoiceStateSuccess();
            }
        });

    }

    @Override
    public void getVoiceState(String deviceSerial) {

        Observable<GetVoiceStateResp> observable = iAlarmHostBiz.getVoiceState(deviceSerial);
        // Loading mode 0 is set before subscribing, so a retry from the failure panel also returns
        // to the loading panel.
        mView.loadingMode(0);
        subscribeAsync(observable, new Subscriber<GetVoiceStateResp>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
               // Any error moves the view to the failure panel, where the retry text calls this
               // method again.
               mView.getvoiceStateFail();
            }

            @Override
            public void onNext(GetVoiceStateResp getVoiceStateResp) {
                 mView.getVoiceStateSuccess(getVoiceStateResp);
            }
        });


    }

    @Override
    public void deleteDevice(String deviceSerial) {

        Observable<Void> observable = iAlarmHostBiz.deleteDevice(deviceSerial);
        mView.showWaitingDialog();
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissWaitingDialog();
                // The error is cast to the SDK exception to read its numeric code, which the view
                // maps to messages.
                VideoGoNetSDKException exception = (VideoGoNetSDKException) e;
                mView.deleteDeviceFail(exception.getErrorCode());
            }

            @Override
            public void onNext(Void aVoid) {
                mView.deleteDeviceSuccess();
            }
        });

    }
}
