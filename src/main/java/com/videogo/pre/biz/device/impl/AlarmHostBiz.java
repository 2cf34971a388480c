/*
 * Sends alarm-host commands to a device over a single pass-through endpoint and turns each reply
 * into an RxJava Observable. Most methods follow one path: fill a request bean, serialize it with
 * JsonUtils, pass the JSON and a device serial to DeviceApi.transmit, then flatMap the
 * TransmissionResp by parsing its data string into a response bean. An errCode of 0 leads to one
 * emission and completion. That emission is the parsed bean, a converted list, or a single null
 * for Void results. Any other code ends the stream with an AlarmHostException carrying that code.
 * The methods share no fields and need no call order, since each one builds its own DeviceApi from
 * RetrofitFactory.
 */
package com.videogo.pre.biz.device.impl;

import com.videogo.exception.AlarmHostException;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.device.BaseAlarmHostResp;
import com.videogo.pre.http.bean.device.TransmissionResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.AddDefendAreaReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.AddDefendIpcReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.DeleteDefendAreaReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaTypeListReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaTypeListResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetSubSystemReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetSubSystemResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoiceStateReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.SetByPassStateReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.SetDefendAreaTypeReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.SetDefendNameReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.SetDetectorTypeReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.SetInDelayTimeReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.SetOutDelayTimeReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.SetSubSystemStatusReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.SetVoiceStateReq;
import com.videogo.pre.http.bean.device.transmission.alarmhost.SubSystemDelAlarmReq;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;
import com.videogo.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * 报警主机Biz实现类
 *
 */
public class AlarmHostBiz implements IAlarmHostBiz {

    /**
     * Queries subsystem subsysIdx on the host named by deviceSerial and emits a list built by
     * switchToSubSysList. The list holds an entry for every index in the reply's enableArray, so
     * asking for one subsystem still returns all of them, with only the queried one fully filled.
     */
    @Override
    public Observable<List<SubSystemInfo>> getSubSystem(String deviceSerial, int subsysIdx) {
        // A new DeviceApi proxy is created on each call and kept only in this local, so nothing
        // carries over between requests.
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        GetSubSystemReq req = new GetSubSystemReq();
        // Only subsysIdx is set on the request, and the JSON sent is whatever JsonUtils makes of
        // this bean.
        req.subsysIdx = subsysIdx;
        // transmit carries the serialized request to the device. The device's own reply comes back
        // as a JSON string in TransmissionResp.data, which the flatMap below parses into the
        // matching response bean.
        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<List<SubSystemInfo>>>() {
            @Override
            public Observable<List<SubSystemInfo>> call(final TransmissionResp transmissionResp) {
                return Observable.create(new Observable.OnSubscribe<List<SubSystemInfo>>() {
                    @Override
                    public void call(Subscriber<? super List<SubSystemInfo>> subscriber) {
                        // In this method the reply is parsed inside OnSubscribe.call, so the
                        // parsing waits until the inner Observable is subscribed. Methods that
                        // parse in the flatMap function parse it as soon as the outer item
                        // arrives.
                        GetSubSystemResp getSubSystemResp = JsonUtils.formJson(transmissionResp.data, GetSubSystemResp.class);
                        // Zero is the only success value checked. Any other errCode goes straight
                        // to onError with no item before it, so subscribers never see a partial
                        // list.
                        if (getSubSystemResp.errCode == 0) {
                            // The conversion to SubSystemInfo objects happens only on success.
                            // Exactly one list is emitted, followed by onCompleted.
                            subscriber.onNext(switchToSubSysList(getSubSystemResp));
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(getSubSystemResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends operate for subsystem subsysIdx unchanged and reports only whether the device accepted
     * it, through a Void stream.
     */
    @Override
    public Observable<Void> setSubSystemStatus(String deviceSerial, int subsysIdx, int operate) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        SetSubSystemStatusReq req = new SetSubSystemStatusReq();

        // The order of these two assignments does not matter. The bean is serialized only after
        // both are set.
        req.operate = operate;
        req.subsysIdx = subsysIdx;
        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(final TransmissionResp transmissionResp) {
                // This reply is parsed in the flatMap function before the inner Observable is
                // built. It is held in a final local because the anonymous OnSubscribe below reads
                // it.
                final BaseAlarmHostResp baseAlarmHostResp = JsonUtils.formJson(transmissionResp.data, BaseAlarmHostResp.class);

                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        if (baseAlarmHostResp.errCode == 0) {
                            // Void streams signal success by emitting a single null and then
                            // completing. Subscribers must accept null in onNext and not treat it
                            // as a missing value.
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            // The device's numeric errCode is passed through unchanged in the
                            // exception. Callers that need to tell failures apart must inspect
                            // that code.
                            subscriber.onError(new AlarmHostException(baseAlarmHostResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends SubSystemDelAlarmReq for subsysIdx. It completes after one null when errCode is 0 and
     * errors with AlarmHostException otherwise.
     */
    @Override
    public Observable<Void> subSystemDelAlarm(String deviceSerial, int subsysIdx) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        SubSystemDelAlarmReq req = new SubSystemDelAlarmReq();
        req.subsysIdx = subsysIdx;
        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(final TransmissionResp transmissionResp) {

                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        // Parsed lazily at subscription, like getSubSystem, rather than in the
                        // flatMap function.
                        BaseAlarmHostResp baseAlarmHostResp = JsonUtils.formJson(transmissionResp.data, BaseAlarmHostResp.class);
                        if (baseAlarmHostResp.errCode == 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(baseAlarmHostResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * The parameters come in the order zoneIdx, serialNum. Most other methods here take the device
     * serial first, so callers must not swap them.
     */
    @Override
    public Observable<Void> deleteDefendArea(int zoneIdx, String serialNum) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        DeleteDefendAreaReq req = new DeleteDefendAreaReq();
        // serialNum is both written into the request body and used below as the serial for
        // transmit. The request therefore goes to the same device named in its own body.
        req.serialNum = serialNum;
        req.zoneIdx = zoneIdx;
        // Unlike addDefend and addDefendIpc, no separate host serial is involved here. The routing
        // serial and the payload serial are always identical in this method.
        return deviceApi.transmit(serialNum, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(TransmissionResp transmissionResp) {
                final BaseAlarmHostResp baseAlarmHostResp = JsonUtils.formJson(transmissionResp.data, BaseAlarmHostResp.class);


                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        if (baseAlarmHostResp.errCode == 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(baseAlarmHostResp.errCode));
                        }
                    }
                });

            }
        });

    }

    /**
     * Emits the parsed GetDefendAreaDetailResp itself rather than a model object. Any value a
     * subscriber receives has errCode 0.
     */
    @Override
    public Observable<GetDefendAreaDetailResp> getDefendAreaDetail(String deviceSerial, int zoneIdx) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        GetDefendAreaDetailReq req = new GetDefendAreaDetailReq();

        // Only zoneIdx is filled in. The device selects which zone's details to return from that
        // index alone.
        req.zoneIdx = zoneIdx;

        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<GetDefendAreaDetailResp>>() {
            @Override
            public Observable<GetDefendAreaDetailResp> call(TransmissionResp transmissionResp) {
                // Parsed eagerly in the flatMap function, and the same bean instance is handed to
                // onNext unchanged on success.
                final GetDefendAreaDetailResp getDefendAreaDetailResp = JsonUtils.formJson(transmissionResp.data, GetDefendAreaDetailResp.class);

                return Observable.create(new Observable.OnSubscribe<GetDefendAreaDetailResp>() {
                    @Override
                    public void call(Subscriber<? super GetDefendAreaDetailResp> subscriber) {
                        if (getDefendAreaDetailResp.errCode == 0) {
                            subscriber.onNext(getDefendAreaDetailResp);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(getDefendAreaDetailResp.errCode));
                        }
                    }
                });
            }
        });

    }

    /**
     * Renames zone zoneIdx to zoneName. The name is passed as given, with no length, emptiness or
     * character check here, so any limit is enforced only by the device through errCode.
     */
    @Override
    public Observable<Void> setDefendName(String deviceSerial, int zoneIdx, String zoneName) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        SetDefendNameReq req = new SetDefendNameReq();
        req.zoneName = zoneName;
        req.zoneIdx = zoneIdx;

        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(TransmissionResp transmissionResp) {

                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        // Parsed lazily inside OnSubscribe, which is why no final local is needed
                        // in the outer function.
                        BaseAlarmHostResp baseAlarmHostResp = JsonUtils.formJson(transmissionResp.data, BaseAlarmHostResp.class);
                        if (baseAlarmHostResp.errCode == 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(baseAlarmHostResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the exit delay for zoneIdx by filling outDelayTime. It is built like setInDelayTime
     * except for that one field and the request type.
     */
    @Override
    public Observable<Void> setOutDelayTime(String deviceSerial, int zoneIdx, int outDelayTime) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        SetOutDelayTimeReq req = new SetOutDelayTimeReq();
        req.zoneIdx = zoneIdx;
        // The delay value is sent unchecked, so a negative or out-of-range number reaches the
        // device and any rejection comes back as a nonzero errCode.
        req.outDelayTime = outDelayTime;
        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(TransmissionResp transmissionResp) {
                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        BaseAlarmHostResp baseAlarmHostResp = JsonUtils.formJson(transmissionResp.data, BaseAlarmHostResp.class);
                        if (baseAlarmHostResp.errCode == 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(baseAlarmHostResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets the entry delay for zoneIdx through SetInDelayTimeReq. The value is sent as given, the
     * same as in setOutDelayTime.
     */
    @Override
    public Observable<Void> setInDelayTime(String deviceSerial, int zoneIdx, int inDelayTime) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        SetInDelayTimeReq req = new SetInDelayTimeReq();
        req.zoneIdx = zoneIdx;
        req.inDelayTime = inDelayTime;
        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(TransmissionResp transmissionResp) {
                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        BaseAlarmHostResp baseAlarmHostResp = JsonUtils.formJson(transmissionResp.data, BaseAlarmHostResp.class);
                        if (baseAlarmHostResp.errCode == 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(baseAlarmHostResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds a device with serialNum to subsystem subsysIdx on the host deviceSerial. Here the
     * transmit target and the serial in the body are different values, unlike in deleteDefendArea.
     */
    @Override
    public Observable<Void> addDefend(String deviceSerial, int subsysIdx, String serialNum) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        AddDefendAreaReq req = new AddDefendAreaReq();
        req.serialNum = serialNum;
        // subsysIdx chooses which subsystem receives the new entry. No zone index is sent, so this
        // request does not pick a zone itself.
        req.subsysIdx = subsysIdx;
        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(TransmissionResp transmissionResp) {
                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        BaseAlarmHostResp baseAlarmHostResp = JsonUtils.formJson(transmissionResp.data, BaseAlarmHostResp.class);
                        if (baseAlarmHostResp.errCode == 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(baseAlarmHostResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the voice operate code as its only field and reports success or failure as a Void
     * stream.
     */
    @Override
    public Observable<Void> setVoiceState(String deviceSerial, int operate) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        SetVoiceStateReq req = new SetVoiceStateReq();
        req.operate = operate;
        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(TransmissionResp transmissionResp) {
                // Parsed eagerly in the flatMap function and captured as a final local by the
                // OnSubscribe.
                final BaseAlarmHostResp baseAlarmHostResp = JsonUtils.formJson(transmissionResp.data, BaseAlarmHostResp.class);

                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        if (baseAlarmHostResp.errCode == 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(baseAlarmHostResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the voice state. The request bean is sent with no fields set here, so it carries only
     * what GetVoiceStateReq defines itself.
     */
    @Override
    public Observable<GetVoiceStateResp> getVoiceState(String deviceSerial) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        GetVoiceStateReq req = new GetVoiceStateReq();
        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<GetVoiceStateResp>>() {
            @Override
            public Observable<GetVoiceStateResp> call(TransmissionResp transmissionResp) {

                return Observable.create(new Observable.OnSubscribe<GetVoiceStateResp>() {
                    @Override
                    public void call(Subscriber<? super GetVoiceStateResp> subscriber) {
                        // On errCode 0 the parsed GetVoiceStateResp is emitted whole, and callers
                        // read the state from its fields.
                        GetVoiceStateResp getVoiceStateResp = JsonUtils.formJson(transmissionResp.data, GetVoiceStateResp.class);
                        if (getVoiceStateResp.errCode == 0) {
                            subscriber.onNext(getVoiceStateResp);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(getVoiceStateResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the zone types the host reports and emits the parsed response bean on success.
     */
    @Override
    public Observable<GetDefendAreaTypeListResp> getDefendTypeList(String deviceSerial) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        GetDefendAreaTypeListReq req = new GetDefendAreaTypeListReq();

        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<GetDefendAreaTypeListResp>>() {
            @Override
            public Observable<GetDefendAreaTypeListResp> call(TransmissionResp transmissionResp) {
                // The response type differs from the method name (DefendAreaType against
                // DefendType). The parse target is GetDefendAreaTypeListResp.
                final GetDefendAreaTypeListResp getDefendAreaTypeListResp = JsonUtils.formJson(transmissionResp.data, GetDefendAreaTypeListResp.class);

                return Observable.create(new Observable.OnSubscribe<GetDefendAreaTypeListResp>() {
                    @Override
                    public void call(Subscriber<? super GetDefendAreaTypeListResp> subscriber) {
                        if (getDefendAreaTypeListResp.errCode == 0) {
                            subscriber.onNext(getDefendAreaTypeListResp);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(getDefendAreaTypeListResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the detector type list with the same eager-parse pattern as getDefendTypeList,
     * emitting the parsed bean when errCode is 0.
     */
    @Override
    public Observable<GetDetectorTypeListResp> getDetectorTypeList(String deviceSerial) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        GetDetectorTypeListReq req = new GetDetectorTypeListReq();

        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<GetDetectorTypeListResp>>() {
            @Override
            public Observable<GetDetectorTypeListResp> call(TransmissionResp transmissionResp) {
                final GetDetectorTypeListResp getDetectorTypeListResp = JsonUtils.formJson(transmissionResp.data, GetDetectorTypeListResp.class);

                return Observable.create(new Observable.OnSubscribe<GetDetectorTypeListResp>() {
                    @Override
                    public void call(Subscriber<? super GetDetectorTypeListResp> subscriber) {
                        if (getDetectorTypeListResp.errCode == 0) {
                            subscriber.onNext(getDetectorTypeListResp);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(getDetectorTypeListResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * The parameters are serial, type, index: zoneType is a String and zoneId is written into
     * req.zoneIdx. Callers must pass the type before the index.
     */
    @Override
    public Observable<Void> setDefendAreaType(String deviceSerial, String zoneType, int zoneId) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        SetDefendAreaTypeReq req = new SetDefendAreaTypeReq();
        // The parameter name zoneId and the field name zoneIdx differ, but they carry the same
        // value.
        req.zoneIdx = zoneId;
        req.zoneType = zoneType;
        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(TransmissionResp transmissionResp) {

                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        BaseAlarmHostResp baseAlarmHostResp = JsonUtils.formJson(transmissionResp.data, BaseAlarmHostResp.class);
                        if (baseAlarmHostResp.errCode == 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(baseAlarmHostResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * Same shape as setDefendAreaType, with detecType in place of zoneType. Its parameter order is
     * also type before index.
     */
    @Override
    public Observable<Void> setDetectorType(String deviceSerial, String detecType, int zoneId) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        SetDetectorTypeReq req = new SetDetectorTypeReq();
        req.detecType = detecType;
        req.zoneIdx = zoneId;
        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(TransmissionResp transmissionResp) {

                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        BaseAlarmHostResp baseAlarmHostResp = JsonUtils.formJson(transmissionResp.data, BaseAlarmHostResp.class);
                        if (baseAlarmHostResp.errCode == 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(baseAlarmHostResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends operate for zoneIdx in SetByPassStateReq and returns a Void stream. The operate value
     * is not validated here.
     */
    @Override
    public Observable<Void> setByPassState(String deviceSerial, int zoneIdx, int operate) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        SetByPassStateReq req = new SetByPassStateReq();
        req.operate = operate;
        req.zoneIdx = zoneIdx;
        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(TransmissionResp transmissionResp) {

                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        BaseAlarmHostResp baseAlarmHostResp = JsonUtils.formJson(transmissionResp.data, BaseAlarmHostResp.class);
                        if (baseAlarmHostResp.errCode == 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(baseAlarmHostResp.errCode));
                        }
                    }
                });
            }
        });
    }

    /**
     * Binds a camera channel to zone zoneIdx. chanSerialNum and chanIdx go only into the body,
     * while deviceSerial picks the host that receives the request.
     */
    @Override
    public Observable<Void> addDefendIpc(String deviceSerial, String chanSerialNum, int zoneIdx, int chanIdx) {
        final DeviceApi deviceApi = RetrofitFactory.create().create(DeviceApi.class);
        AddDefendIpcReq req = new AddDefendIpcReq();
        // The three fields are independent, so the order of assignment does not matter before
        // serialization.
        req.chanIdx = chanIdx;
        req.chanSerialNum = chanSerialNum;
        req.zoneIdx = zoneIdx;
        return deviceApi.transmit(deviceSerial, JsonUtils.toJson(req)).flatMap(new Func1<TransmissionResp, Observable<Void>>() {
            @Override
            public Observable<Void> call(TransmissionResp transmissionResp) {

                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        BaseAlarmHostResp baseAlarmHostResp = JsonUtils.formJson(transmissionResp.data, BaseAlarmHostResp.class);
                        if (baseAlarmHostResp.errCode == 0) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new AlarmHostException(baseAlarmHostResp.errCode));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<Void> deleteDevice(String deviceSerial) {
        final DeviceApi api = RetrofitFactory.create().create(DeviceApi.class);

        return null;
    }

    /**
     * 子系统状态响应 转为 子系统列表
     */
    public List<SubSystemInfo> switchToSubSysList(GetSubSystemResp getSubSystemResp) {
        // Builds one SubSystemInfo for each entry of enableArray, so the result has the same
        // length as that array. An empty array yields an empty list.
        List<SubSystemInfo> subSystemInfoList = new ArrayList<>();
        ArrayList<Integer> array = getSubSystemResp.enableArray;
        for (int i = 0; i < array.size(); i++) {
            SubSystemInfo subSystemInfo = new SubSystemInfo();
            // Subsystem numbers are 1-based while i is 0-based, so i + 1 is compared with the
            // reply's subsysIdx. Only that entry gets guardType and zoneStatus. For example,
            // enableArray [1, 0, 1] with subsysIdx 2 gives three entries, and only the second
            // carries them.
            if (getSubSystemResp.subsysIdx == (i + 1)) {
                subSystemInfo.setGuardType(getSubSystemResp.guardType);
                subSystemInfo.setZoneStatusList(getSubSystemResp.zoneStatus);
            } else {
                // For every subsystem other than the one the reply describes, guardType is set to
                // -1 and the zone status list is left unset. Consumers should not read guard or
                // zone data from those entries.
                subSystemInfo.setGuardType(-1);
            }

            // The same i + 1 numbering is applied to every entry, and enableType is copied from
            // the array in order. In the example above, the entries get subsysIdx 1, 2, 3 and
            // enableType 1, 0, 1.
            subSystemInfo.setSubsysIdx(i + 1);
            subSystemInfo.setEnableType(array.get(i));
            subSystemInfoList.add(subSystemInfo);
        }
        // A new list is created on every call, so callers may modify it without affecting the
        // response bean.
        return subSystemInfoList;
    }
}
