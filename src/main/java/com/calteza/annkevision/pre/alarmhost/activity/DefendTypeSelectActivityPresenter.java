/*
 * Presenter for choosing a zone's type: it loads the list of available types and then sets the
 * chosen one, each through the alarm host business object. The list load reports progress through
 * loadingMode 0, 1 and 2. Setting a type holds a waiting dialog and turns any failure into a
 * numeric error code.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.exception.AlarmHostException;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaTypeListResp;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

/**
 * 防区类型选择Activity的Presenter
 */

public class DefendTypeSelectActivityPresenter extends BasePresenter implements DetOrDefTypeSelectActivityContract.Presenter {

    private IAlarmHostBiz iAlarmHostBiz;

    private DetOrDefTypeSelectActivityContract.View mView;

    public DefendTypeSelectActivityPresenter(DetOrDefTypeSelectActivityContract.View mView) {
        iAlarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
        this.mView = mView;
    }

    @Override
    public void getTypeList(String devId) {
        Observable<GetDefendAreaTypeListResp> observable = iAlarmHostBiz.getDefendTypeList(devId);
        mView.loadingMode(0);
        subscribeAsync(observable, new Subscriber<GetDefendAreaTypeListResp>() {
            @Override
            public void onCompleted() {
                mView.loadingMode(1);
            }

            @Override
            public void onError(Throwable e) {
                // No failure callback is made here, so the view learns of the error only through
                // mode 2.
                mView.loadingMode(2);
            }

            @Override
            public void onNext(GetDefendAreaTypeListResp getDefendAreaTypeListResp) {
                mView.getTypeListSuccess(getDefendAreaTypeListResp);
            }

        });
    }

    @Override
    public void setType(String devId, final String type, int defendId) {
        Observable<Void> observable = iAlarmHostBiz.setDefendAreaType(devId, type, defendId);
        mView.showWaitingDialog();
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                // The dialog is closed before the code is worked out, because onCompleted does not
                // run after an error.
                mView.dismissWaitingDialog();
                // Defaults to 0 for throwables other than the two exception types that carry their
                // own code.
                int errorCode = 0;
                if (e instanceof AlarmHostException) {
                    AlarmHostException exception = (AlarmHostException) e;
                    errorCode = exception.getErrorCode();
                } else if (e instanceof VideoGoNetSDKException) {
                    VideoGoNetSDKException exception = (VideoGoNetSDKException) e;
                    errorCode = exception.getErrorCode();
                }
                mView.setTypeFail(errorCode);
            }

            @Override
            public void onNext(Void aVoid) {
                mView.setTypeSuccess(type);
            }
        });
    }
}
