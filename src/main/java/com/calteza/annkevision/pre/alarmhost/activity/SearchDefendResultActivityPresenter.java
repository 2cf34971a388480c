/*
 * Turns an add request from the view into an IAlarmHostBiz call and reports the outcome back to
 * the view. The biz object comes from BizFactory at construction. addDefend subscribes to the
 * returned Observable through the base class's subscribeAsync. Completion maps to
 * addDefendSuccess, and an error maps to addDefendFail with the exception's error code.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.exception.BaseException;

import rx.Observable;
import rx.Subscriber;

public class SearchDefendResultActivityPresenter extends BasePresenter implements SearchDefendResultActivityContract.Presenter{
    private SearchDefendResultActivityContract.View mView;
    private IAlarmHostBiz iAlarmHostBiz;
    public SearchDefendResultActivityPresenter(SearchDefendResultActivityContract.View view) {
        this.mView = view;
        iAlarmHostBiz = BizFactory.create(IAlarmHostBiz.class);
    }

    @Override
    public void addDefend(String deviceSerial, int subSysId, String serialNum) {
        Observable<Void> observable = iAlarmHostBiz.addDefend(deviceSerial,subSysId,serialNum);
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                mView.addDefendSuccess();
            }

            @Override
            public void onError(Throwable throwable) {
                mView.addDefendFail(((BaseException) throwable).getErrorCode());
            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
    }
}
