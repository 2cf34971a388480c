/*
 * Retrofit declarations for cloud-storage endpoints: enabling storage for a device channel,
 * reading a device's cloud settings, listing files page by page, finding a stream server, and
 * searching for days that have recordings. Each method POSTs a form-encoded body whose field names
 * come from its @Field annotations and returns an RxJava Observable of the parsed response. Paths
 * are relative and are resolved against the base URL of the Retrofit instance that builds the
 * proxy.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.cloud.CloudDeviceResp;
import com.videogo.pre.http.bean.cloud.CloudFileListResp;
import com.videogo.pre.http.bean.cloud.DayListResp;
import com.videogo.pre.http.bean.cloud.StreamServerResp;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit generates the implementation from these annotated methods, so adding a method here is
 * enough to call a new endpoint.
 */
public interface CloudApi {
    /**
     * 开通云存储
     */
    @FormUrlEncoded
    @POST("api/cloud/device/enable")
    Observable<BaseResp> enableCloud(
            @Field("deviceSerial") String deviceSerial,
            @Field("channelNo") int channelNo,
            @Field("enable") int enable);

    /**
     * 获取设备云存储信息
     */
    @FormUrlEncoded
    @POST("api/cloud/cloudDevice/get")
    Observable<CloudDeviceResp> getCloudDevice(
            @Field("serial") String serial,
            @Field("channelNo") int channelNo);


    /**
     * 根据条件查询云存储
     */
    @FormUrlEncoded
    @POST("api/cloud/files/get")
    Observable<CloudFileListResp> getCloudFiles(
            @Field("fileType") int fileType,
            @Field("deviceSerial") String deviceSerial,
            @Field("channelNo") int channelNo,
            @Field("startTime") String startTime,
            @Field("endTime") String endTime,
            @Field("pageStart") int pageStart,
            @Field("pageSize") int pageSize);

    /**
     * 获取设备云流服务器
     */
    @FormUrlEncoded
    @POST("api/cloud/streamServer/get")
    Observable<StreamServerResp> getStreamServer(
            @Field("ispType") int ispType);

    /**
     * 查询该设备是否有云存储视频
     *
     * @param deviceSerial 设备序列号
     * @param channelNo    通道号
     * @param fileType     文件类型
     * @return Date列表
     */
    @FormUrlEncoded
    @POST("api/cloud/hasDateTime/search")
    Observable<DayListResp> searchHasCloudDays(
            @Field("deviceSerial") String deviceSerial,
            @Field("channelNo") int channelNo,
            @Field("fileType") int fileType,
            @Field("searchDate") String searchDate);

}
