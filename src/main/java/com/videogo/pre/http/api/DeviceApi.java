/*
 * Form-encoded Retrofit POST declarations for deleting a device and passing raw transmission data
 * through to a sub-device, each returning an Observable of the parsed response.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.device.TransmissionResp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface DeviceApi {
    /**
     * The feature code is sent together with the device serial number in the delete request.
     */
    @FormUrlEncoded
    @POST("api/device/delete")
    Observable<BaseResp> deleteDevice(
            @Field("deviceSerialNo") String deviceSerialNo,
            @Field("featureCode") String featureCode);

    /**
     * 短连接接口透传
     * @param subSerial 设备序列号
     * @param transmissionData 透传指令
     * @return 透传返回值
     */
    @FormUrlEncoded
    @POST("api/device/transmit")
    Observable<TransmissionResp> transmit(
            @Field("subSerial") String subSerial,
            @Field("transmissionData") String transmissionData);
}
