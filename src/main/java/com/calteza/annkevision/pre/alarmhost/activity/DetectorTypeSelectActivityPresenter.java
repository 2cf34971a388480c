/*
 * Presenter for picking a detector type for a zone. It loads the list of types and sets the chosen
 * one through the alarm-host business object. The list load reports its progress through
 * loadingMode: 0 when it starts, 1 when it completes and 2 on error. The set request instead uses
 * a waiting dialog and returns an error code. The view is held from construction and is used by
 * both requests.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.exception.AlarmHostException;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListResp;
import com.videogo.restful.exception.VideoGoNetSDKException;

import rx.Observable;
import rx.Subscriber;

public class DetectorTypeSelectActivityPresenter extends BasePresenter
    implements DetOrDefTypeSelectActivityContract.Presenter{

    private DetOrDefTypeSelectActivityContract.View mView;

    private IAlarmHostBiz iAlarmHostBiz;
    public DetectorTypeSelectActivityPresenter(DetOrDefTypeSelectActivityContract.View view) {

        mView=view;
        iAlarmHostBiz= BizFactory.create(IAlarmHostBiz.class);
    }


    @Override
    public void getTypeList(String deviceSerial) {

        // Loading state 0 is set before subscribing, so the view is in its loading state before
        // any result arrives.
        mView.loadingMode(0);
        Observable<GetDetectorTypeListResp> observable = iAlarmHostBiz.getDetectorTypeList(deviceSerial);
        subscribeAsync(observable, new Subscriber<GetDetectorTypeListResp>() {
            @Override
            public void onCompleted() {
                // In RxJava, onCompleted follows onNext on success, so the list has been delivered
                // before state 1 is set.
                mView.loadingMode(1);
            }

            @Override
            public void onError(Throwable e) {
                // No error code is passed on, only state 2; onCompleted does not follow an error,
                // so a request ends in either 1 or 2.
                mView.loadingMode(2);
            }

            @Override
            public void onNext(GetDetectorTypeListResp resp) {
                mView.getTypeListSuccess(resp);
            }
        });
    }

    @Override
    public void setType(String deviceSerial, final String zoneType, int ZoneIndex) {

        Observable<Void> observable = iAlarmHostBiz.setDetectorType(deviceSerial, zoneType, ZoneIndex);
        mView.showWaitingDialog();
        subscribeAsync(observable, new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                mView.dismissWaitingDialog();
            }

            @Override
            public void onError(Throwable e) {
                mView.dismissWaitingDialog();
                // Left at 0 for any throwable other than the two known exception types.
                int errcode = 0;
                if(e instanceof AlarmHostException){
                    AlarmHostException exception=(AlarmHostException)e;
                    errcode= exception.getErrorCode();
                }else if(e instanceof VideoGoNetSDKException){
                    VideoGoNetSDKException exception=(VideoGoNetSDKException)e;
                    errcode=exception.getErrorCode();
                }
                mView.setTypeFail(errcode);
            }

            @Override
            public void onNext(Void aVoid) {
                // zoneType is final so the subscriber can return the requested type to the view
                // once the host accepts it.
                mView.setTypeSuccess(zoneType);
            }
        });
    }

}
