/*
 * Presenter for the defend-area settings screen, with three independent requests through the alarm
 * host business object: loading a zone's details, deleting a zone and setting its bypass state.
 * Loading drives the view's loadingMode, deletion is wrapped in a waiting dialog, and the bypass
 * call shows neither. A failed bypass call is turned into a numeric error code for the view.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.exception.AlarmHostException;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

/**
 * 设防设置的Activity的Presenter
 */

public class DefendSettingActivityPresenter extends BasePresenter implements DefendSettingActivityContract.Presenter {

    private IAlarmHostBiz iAlarmHostBiz;

    private DefendSettingActivityContract.View mView;

    public DefendSettingActivityPresenter(DefendSettingActivityContract.View mView) {
        iAlarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
        this.mView = mView;
    }

    @Override
    public void deleteDefendArea(int defendId, String deviceSerial) {

        Observable<Void> observable = iAlarmHostBiz.deleteDefendArea(defendId, deviceSerial);
        mView.showWaitingDialog();
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // There is no failure callback for deletion, so on error the view only loses its
                // dialog and otherwise stays as it was.
                mView.dismissWaitingDialog();
            }

            @Override
            public void onNext(Void aVoid) {
                mView.deleteDefendAreaSuccess();
            }

        });

    }

    @Override
    public void getDefendAreaDetail(String mDevSerial, int zoneIndex) {
        Observable<GetDefendAreaDetailResp> observable = iAlarmHostBiz.getDefendAreaDetail(mDevSerial, zoneIndex);
        mView.loadingMode(0);
        subscribeAsync(observable, new Subscriber<GetDefendAreaDetailResp>() {

            @Override
            public void onCompleted() {
                mView.loadingMode(1);
            }

            @Override
            public void onError(Throwable e) {
                // The failure callback runs before loadingMode(2), so the view sees the failure
                // before the error state is set.
                mView.getDefendAreaDetailFail();
                mView.loadingMode(2);
            }

            @Override
            public void onNext(GetDefendAreaDetailResp getDefendAreaDetailResp) {
                mView.getDefendAreaDetailSuccess(getDefendAreaDetailResp);
            }
        });
    }

    @Override
    public void setByPassState(String devId, int zoneIndex, final int bypass) {
        //启动设置旁路状态
        Observable<Void> observable = iAlarmHostBiz.setByPassState(devId, zoneIndex, bypass);
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // Stays 0 when the throwable is neither of the two exception types below; for
                // example, a plain IOException reaches the view as error code 0.
                int errorCode = 0;

                if (throwable instanceof AlarmHostException) {
                    AlarmHostException e = (AlarmHostException) throwable;
                    errorCode = e.getErrorCode();
                } else if (throwable instanceof VideoGoNetSDKException) {
                    VideoGoNetSDKException e = (VideoGoNetSDKException) throwable;
                    errorCode = e.getErrorCode();
                }
                mView.setByPassFail(errorCode);
            }

            @Override
            public void onNext(Void aVoid) {
                mView.setByPassSuccess(bypass);
            }
        });
    }
}
