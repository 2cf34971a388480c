/*
 * Sends an alarm-host zone's entry or exit delay to the device and reports the outcome to the
 * screen's view. setDelayTime picks the matching IAlarmHostBiz call, shows a waiting dialog, and
 * runs the call through the inherited subscribeAsync. The subscriber closes the dialog when the
 * call completes or fails, and reports either the requested delay or an error code.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.exception.AlarmHostException;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

public class DelayTimeSelectActivityPresenter extends BasePresenter implements DelayTimeSelectActivityContract.Presenter {

    private DelayTimeSelectActivityContract.View mView;
    private IAlarmHostBiz iAlarmHostBiz;


    public DelayTimeSelectActivityPresenter(DelayTimeSelectActivityContract.View view) {
        this.mView = view;
        iAlarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }


    @Override
    public void setDelayTime(String deviceSerial, int zoneIdx, final int delayTime, final int type) {
        Observable<Void> observable = null;
        // Any type other than ENTER_DELAY_TIME is sent as an exit delay.
        if (type == DelayTimeSelectActivity.ENTER_DELAY_TIME) {
            observable = iAlarmHostBiz.setInDelayTime(deviceSerial, zoneIdx, delayTime);
        } else {
            observable = iAlarmHostBiz.setOutDelayTime(deviceSerial, zoneIdx, delayTime);

        }
        mView.showWaitingDialog();
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissWaitingDialog();
                // The code stays 0 for any exception that is neither AlarmHostException nor
                // VideoGoNetSDKException, so the view gets 0 for unclassified failures.
                int errorCode = 0;
                if (e instanceof AlarmHostException) {
                    AlarmHostException alarmHostException = (AlarmHostException) e;
                    errorCode = alarmHostException.getErrorCode();
                } else if (e instanceof VideoGoNetSDKException) {
                    VideoGoNetSDKException netSdkException = (VideoGoNetSDKException) e;
                    errorCode = netSdkException.getErrorCode();
                }
                mView.setDelayTimeFail(errorCode);
            }

            @Override
            public void onNext(Void aVoid) {
                // Reports the delay that was requested, captured through the final parameter,
                // rather than a value read back from the device.
                mView.setDelayTimeSuccess(delayTime);
            }
        });
    }
}
