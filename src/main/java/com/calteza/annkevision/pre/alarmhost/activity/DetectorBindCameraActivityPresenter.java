/*
 * Presenter that links or unlinks a camera channel to an alarm-host zone through the alarm-host
 * business object, then reports the result to the view. Each request shows a waiting dialog first
 * and runs through subscribeAsync from BasePresenter. The dialog is closed on completion and also
 * on error. Unlinking uses the same addDefendIpc call as linking, with an empty channel serial and
 * channel 0.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.exception.AlarmHostException;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

public class DetectorBindCameraActivityPresenter extends BasePresenter implements DetectorBindCameraActivityContract.Presenter{


    private DetectorBindCameraActivityContract.View mView;

    private IAlarmHostBiz iAlarmHostBiz;

    public DetectorBindCameraActivityPresenter(DetectorBindCameraActivityContract.View mView){
        this.mView = mView;
        // One business object is created per presenter and shared by both requests.
        iAlarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    @Override
    public void linkDevice(String deviceSerial, final String chanSerialNum, int zoneIdx, int chanIdx) {
        // The observable is only built here; no request is made until subscribeAsync subscribes to
        // it below.
        Observable<Void> observable = iAlarmHostBiz.addDefendIpc(deviceSerial, chanSerialNum, zoneIdx, chanIdx);
        mView.showWaitingDialog();
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissWaitingDialog();
                // Stays 0 when the throwable is neither an AlarmHostException nor a
                // VideoGoNetSDKException, so the view gets 0 for any other failure.
                int errCode = 0;
                if (e instanceof AlarmHostException) {
                    AlarmHostException alarmHostException = (AlarmHostException) e;
                    errCode = alarmHostException.getErrorCode();
                } else if (e instanceof VideoGoNetSDKException) {
                    VideoGoNetSDKException netSdkException = (VideoGoNetSDKException) e;
                    errCode = netSdkException.getErrorCode();
                }

                mView.linkeFail(errCode);
            }

            @Override
            public void onNext(Void obj) {
                // chanSerialNum is final so this anonymous subscriber can hand it back to the view
                // as the channel now linked.
                mView.linkSuccess(chanSerialNum);
            }
        });
    }

    @Override
    public void unLinkDevice(String deviceSerial, int zoneIdx) {
        // Passes an empty channel serial and channel index 0 to the same call that links, so the
        // zone's camera is cleared rather than set.
        Observable<Void> observable = iAlarmHostBiz.addDefendIpc(deviceSerial, "", zoneIdx, 0);
        mView.showWaitingDialog();
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissWaitingDialog();
                // Errors are mapped to a code the same way as in linkDevice.
                int errCode = 0;
                if (e instanceof AlarmHostException) {
                    AlarmHostException alarmHostException = (AlarmHostException) e;
                    errCode = alarmHostException.getErrorCode();
                } else if (e instanceof VideoGoNetSDKException) {
                    VideoGoNetSDKException netSdkException = (VideoGoNetSDKException) e;
                    errCode = netSdkException.getErrorCode();
                }

                mView.unLinkFail(errCode);
            }

            @Override
            public void onNext(Void obj) {
                mView.unLinkSuccess();
            }
        });
    }
}
