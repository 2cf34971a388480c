/*
 * Presenter for the alarm host main screen. Each call first puts the view into a loading state or
 * a waiting dialog. It then starts one request through the alarm host business object obtained
 * from BizFactory and reports the outcome back to the view from an RxJava Subscriber. The
 * subsystem list request drives loadingMode. The two write actions open a waiting dialog and close
 * it on either completion or error. The view given to the constructor is held for the presenter's
 * whole life and is called from every callback.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * AlarmMainActivity的Presenter，用于获取子系统、设置子系统状态以及消警
 */

public class AlarmMainActivityPresenter extends BasePresenter implements AlarmMainActivityContract.Presenter {

    /**
     * Created once in the constructor and reused by all three requests.
     */
    private IAlarmHostBiz iAlarmHostBiz;

    private AlarmMainActivityContract.View mView;

    public AlarmMainActivityPresenter(AlarmMainActivityContract.View mView) {
        iAlarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
        this.mView = mView;
    }

    @Override
    public void getSubSystem(String mDeviceId, int subSystemId) {

        // Mode 0 is set before the request. The subscriber later sets 1 on completion or 2 on
        // error, and RxJava delivers only one of those two terminal events.
        mView.loadingMode(0);
        Observable<List<SubSystemInfo>> observable = iAlarmHostBiz.getSubSystem(mDeviceId, subSystemId);
        subscribeAsync(observable, new Subscriber<List<SubSystemInfo>>() {

            @Override
            public void onCompleted() {
                mView.loadingMode(1);
            }

            @Override
            public void onError(Throwable e) {
                mView.loadingMode(2);
            }

            @Override
            public void onNext(List<SubSystemInfo> subSystemInflList) {
                mView.getSubSystemSuccess(subSystemInflList);
            }
        });


    }

    @Override
    public void setSubSystemStatus(String mDevSerial, int subSystemId, final int operate) {
        mView.showWaitingDialog();
        Observable<Void> observable = iAlarmHostBiz.setSubSystemStatus(mDevSerial, subSystemId, operate);
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                // Error and completion are exclusive in RxJava, so the dialog has to be dismissed
                // here as well as in onCompleted.
                mView.dismissWaitingDialog();
                mView.setSubSystemStatusFail();
            }

            @Override
            public void onNext(Void aVoid) {
                // Success is reported only when the observable emits an item; onCompleted itself
                // only closes the dialog.
                mView.setSubSystemStatusSuccess(operate);
            }
        });
    }

    @Override
    public void subSystemDelAlarm(String mDevSerial, int subSystemId) {
        mView.showWaitingDialog();
        Observable<Void> observable = iAlarmHostBiz.subSystemDelAlarm(mDevSerial, subSystemId);
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                mView.dismissWaitingDialog();
                mView.subSystemDelAlarmFail();
            }

            @Override
            public void onNext(Void aVoid) {
                mView.subSystemDelAlarmSuccess();
            }
        });
    }
}
