/*
 * Presenter that sends a new zone name to the alarm host through setDefendName and reports the
 * result to the rename screen. It shows the waiting dialog before subscribing and closes it on
 * completion or error. Failures are turned into an integer code from either of the two known
 * exception types.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.exception.AlarmHostException;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

public class ModifyDefendNameActivityPresenter extends BasePresenter implements ModifyDefendNameActivityContract.Presenter {
    private ModifyDefendNameActivityContract.View mView;

    private IAlarmHostBiz iAlarmHostBiz;


    public ModifyDefendNameActivityPresenter(ModifyDefendNameActivityContract.View mView) {
        this.mView = mView;
        iAlarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }


    @Override
    public void modifyDeviceName(String deviceSerial, int zoneId, String newDeviceName) {
        // The call is only built here; subscribeAsync below starts it.
        Observable<Void> observable = iAlarmHostBiz.setDefendName(deviceSerial, zoneId, newDeviceName);
        mView.showWaitingDialog();
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissWaitingDialog();
                // Stays 0 when the error is neither an AlarmHostException nor a
                // VideoGoNetSDKException.
                int errcode = 0;
                if (e instanceof AlarmHostException) {
                    AlarmHostException exception = (AlarmHostException) e;
                    errcode = exception.getErrorCode();
                } else if (e instanceof VideoGoNetSDKException) {
                    VideoGoNetSDKException exception = (VideoGoNetSDKException) e;
                    errcode = exception.getErrorCode();
                }
                mView.modifyDeviceNameFail(errcode);
            }

            @Override
            public void onNext(Void aVoid) {
                // The view keeps the new name itself, so nothing is passed back here.
                mView.modifyDeviceNameSuccess();
            }
        });
    }
}
