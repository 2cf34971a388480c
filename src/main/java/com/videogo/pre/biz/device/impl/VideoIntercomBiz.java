/*
 * Sends intercom commands to a device by serializing a request bean to JSON and passing it through
 * DeviceApi.transmit with the device serial. The response's data field is parsed into a typed
 * reply. Every reply carries an rc code: 1 means success, and any other value becomes a
 * VideoIntercomException holding that code. unlock, getCallStatus and getCallerInfo each build
 * their own request, while answer, refuse and hangup share the private call helper and differ only
 * in command id.
 */
package com.videogo.pre.biz.device.impl;

import com.videogo.exception.VideoIntercomException;
import com.videogo.pre.biz.device.IVideoIntercomBiz;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.device.TransmissionResp;
import com.videogo.pre.http.bean.device.transmission.CallReq;
import com.videogo.pre.http.bean.device.transmission.CallResp;
import com.videogo.pre.http.bean.device.transmission.GetCallStatusReq;
import com.videogo.pre.http.bean.device.transmission.GetCallStatusResp;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoReq;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoResp;
import com.videogo.pre.http.bean.device.transmission.UnlockReq;
import com.videogo.pre.http.bean.device.transmission.UnlockResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.JsonUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

class VideoIntercomBiz implements IVideoIntercomBiz {

    @Override
    public Observable<Void> unlock(int type, String deviceSerial, int channelNo) {
        // A new DeviceApi is created from RetrofitFactory on each call; no API object is shared
        // between requests.
        DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        UnlockReq unlockReq = new UnlockReq();
        // The type argument is sent as srcId, next to the channel number.
        unlockReq.srcId = type;
        unlockReq.channel = channelNo;
        Observable<TransmissionResp> observable = deviceApi.transmit(deviceSerial, JsonUtils.toJson(unlockReq));
        return observable.map(new Func1<TransmissionResp, UnlockResp>() {
            @Override
            public UnlockResp call(TransmissionResp transmissionResp) {
                // The transmit envelope holds the device reply as a JSON string in data, which is
                // decoded here into the typed reply.
                return JsonUtils.formJson(transmissionResp.data, UnlockResp.class);
            }
        }).flatMap(new Func1<UnlockResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(final UnlockResp unlockResp) {
                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        // Only rc 1 counts as success: the stream then emits a single null and
                        // completes; any other rc fails it with that code.
                        if (unlockResp.rc == 1) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new VideoIntercomException(unlockResp.rc));
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared by answer, refuse and hangup. It sends a CallReq carrying only cmdId, and it succeeds
     * with one null item when rc is 1 or errors with VideoIntercomException(rc) otherwise.
     */
    private Observable<Void> call(int cmdId, String serial) {
        DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        CallReq callReq = new CallReq();
        callReq.cmdId = cmdId;
        Observable<TransmissionResp> observable = deviceApi.transmit(serial, JsonUtils.toJson(callReq));
        return observable.map(new Func1<TransmissionResp, CallResp>() {
            @Override
            public CallResp call(TransmissionResp transmissionResp) {
                return JsonUtils.formJson(transmissionResp.data, CallResp.class);
            }
        }).flatMap(new Func1<CallResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(final CallResp callResp) {
                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        if (callResp.rc == 1) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new VideoIntercomException(callResp.rc));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<Void> answer(String serial) {
        // Answer sends command id 2, while refuse sends 3 and hangup sends 5.
        return call(2, serial);
    }

    @Override
    public Observable<Void> refuse(String serial) {
        return call(3, serial);
    }

    @Override
    public Observable<Void> hangup(String serial) {
        return call(5, serial);
    }

    @Override
    public Observable<Integer> getCallStatus(String serial) {
        DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        GetCallStatusReq getCallStatusReq = new GetCallStatusReq();
        // No fields of the status request are set here, so the bean is sent with its defaults.
        Observable<TransmissionResp> observable = deviceApi.transmit(serial, JsonUtils.toJson(getCallStatusReq));
        return observable.map(new Func1<TransmissionResp, GetCallStatusResp>() {
            @Override
            public GetCallStatusResp call(TransmissionResp transmissionResp) {
                return JsonUtils.formJson(transmissionResp.data, GetCallStatusResp.class);
            }
        }).flatMap(new Func1<GetCallStatusResp, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(final GetCallStatusResp getCallStatusResp) {
                return Observable.create(new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(Subscriber<? super Integer> subscriber) {
                        if (getCallStatusResp.rc == 1) {
                            // Only the callStatus integer is passed on; the rest of the reply is
                            // dropped.
                            subscriber.onNext(getCallStatusResp.callStatus);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new VideoIntercomException(getCallStatusResp.rc));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<GetCallerInfoResp> getCallerInfo(String serial) {
        DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        GetCallerInfoReq getCallerInfoReq = new GetCallerInfoReq();
        Observable<TransmissionResp> observable = deviceApi.transmit(serial, JsonUtils.toJson(getCallerInfoReq));
        return observable.map(new Func1<TransmissionResp, GetCallerInfoResp>() {
            @Override
            public GetCallerInfoResp call(TransmissionResp transmissionResp) {
                return JsonUtils.formJson(transmissionResp.data, GetCallerInfoResp.class);
            }
        }).flatMap(new Func1<GetCallerInfoResp, Observable<GetCallerInfoResp>>() {
            @Override
            public Observable<GetCallerInfoResp> call(final GetCallerInfoResp getCallerInfoResp) {
                return Observable.create(new Observable.OnSubscribe<GetCallerInfoResp>() {
                    @Override
                    public void call(Subscriber<? super GetCallerInfoResp> subscriber) {
                        if (getCallerInfoResp.rc == 1) {
                            // Unlike getCallStatus, the whole reply object is emitted, so callers
                            // read the caller fields from it.
                            subscriber.onNext(getCallerInfoResp);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new VideoIntercomException(getCallerInfoResp.rc));
                        }
                    }
                });
            }
        });
    }
}
