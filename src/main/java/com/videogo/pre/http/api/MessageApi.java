/*
 * Retrofit declarations for alarm and leave-message endpoints: listing, marking as read, deleting,
 * saving, and notifying about a shared cloud file. Several Java names are overloaded over
 * different paths, so the argument types a caller passes decide which endpoint is hit. The
 * read-all and delete-all calls take a FieldMap, so their form fields are whatever keys the
 * caller's map holds.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.message.AlarmListResp;
import com.videogo.pre.http.bean.message.LeaveListResp;
import com.videogo.pre.http.bean.message.LeaveListWithCountResp;
import com.videogo.pre.http.bean.message.LeaveResp;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The one-argument setAlarmRead posts an alarm id to alarm/read, while the four-argument form
 * posts device, channel, alarm type and start time to alarm/readPush. deleteAlarm with a single
 * serial posts to alarms/delete for that device, while the four-argument form names one alarm.
 * getLeaves with a String first argument goes to leaves/getBySerial and returns
 * LeaveListWithCountResp. notifyCloudFile sends length as a long and also returns
 * LeaveListWithCountResp.
 */
public interface MessageApi {

    /**
     * 获取告警消息列表
     */
    @FormUrlEncoded
    @POST("api/message/alarms/get")
    Observable<AlarmListResp> getAlarms(
            @Field("queryType") int queryType,
            @Field("lastTime") String lastTime,
            @Field("pageSize") int pageSize
    );

    /**
     * This overload posts to alarms/getPage and pages by pageStart and pageSize, while the
     * three-argument getAlarms pages by queryType and lastTime. The Java parameter startTime is
     * sent as alarmStart, endTime as alarmEnd, and localCheckState as checkState.
     */
    @FormUrlEncoded
    @POST("api/message/alarms/getPage")
    Observable<AlarmListResp> getAlarms(
            @Field("deviceSerial") String deviceSerial,
            @Field("alarmStart") String startTime,
            @Field("alarmEnd") String endTime,
            @Field("alarmType") int alarmType,
            @Field("checkState") int localCheckState,
            @Field("pageStart") int pageStart,
            @Field("pageSize") int pageSize
    );

    /**
     * 获取留言列表
     */
    @FormUrlEncoded
    @POST("api/message/leaves/get")
    Observable<LeaveListResp> getLeaves(
            @Field("queryType") int queryType,
            @Field("lastTime") String lastTime,
            @Field("pageSize") int pageSize,
            @Field("senderType") int senderType
    );

    /**
     * 设置告警消息为已读
     */
    @FormUrlEncoded
    @POST("api/message/alarm/read")
    Observable<BaseResp> setAlarmRead(
            @Field("alarmId") String alarmId);

    /**
     * 设置告警消息为已读（同步推送）
     */
    @FormUrlEncoded
    @POST("api/message/alarm/readPush")
    Observable<BaseResp> setAlarmRead(
            @Field("deviceSerial") String deviceSerial,
            @Field("channelNo") int channelNo,
            @Field("alarmType") int alarmType,
            @Field("alarmStartTime") String alarmStartTime);

    /**
     * 设置所有告警消息为已读
     */
    @FormUrlEncoded
    @POST("api/message/alarm/readAll")
    Observable<BaseResp> setAllAlarmRead(@FieldMap Map<String, String> fields);

    /**
     * 删除告警消息
     */
    @FormUrlEncoded
    @POST("api/message/alarm/delete")
    Observable<BaseResp> deleteAlarm(
            @Field("deviceSerial") String deviceSerial,
            @Field("channelNo") int channelNo,
            @Field("alarmType") int alarmType,
            @Field("alarmStartTime") String alarmStartTime);

    /**
     * 根据设备序列号删除告警消息
     */
    @FormUrlEncoded
    @POST("api/message/alarms/delete")
    Observable<BaseResp> deleteAlarm(
            @Field("deviceSerial") String deviceSerial);

    /**
     * 删除所有告警消息
     */
    @FormUrlEncoded
    @POST("api/message/alarms/empty")
    Observable<BaseResp> deleteAllAlarm(@FieldMap Map<String, String> fields);

    /**
     * 设置留言消息为已读
     */
    @FormUrlEncoded
    @POST("api/message/leave/read")
    Observable<BaseResp> setLeaveRead(
            @Field("messageId") String messageId
    );

    /**
     * 删除留言
     */
    @FormUrlEncoded
    @POST("api/message/leave/delete")
    Observable<BaseResp> deleteLeave(
            @Field("messageId") String messageId
    );

    /**
     * 获取留言详情
     */
    @FormUrlEncoded
    @POST("api/message/leave/get")
    Observable<LeaveResp> getLeave(
            @Field("messageId") String messageId
    );

    /**
     * 保存留言
     */
    @FormUrlEncoded
    @POST("api/message/leave/save")
    Observable<BaseResp> saveLeave(
            @Field("messageId") String messageId,
            @Field("deviceSerial") String deviceSerial,
            @Field("duration") int duration,
            @Field("contentType") int contentType,
            @Field("senderType") int senderType,
            @Field("senderName") String senderName
    );

    /**
     * 设置所有留言为已读
     */
    @FormUrlEncoded
    @POST("api/message/leaves/readAll")
    Observable<BaseResp> setAllLeaveRead(@FieldMap Map<String, String> fields);


    /**
     * 根据序列号获取留言列表
     */
    @FormUrlEncoded
    @POST("api/message/leaves/getBySerial")
    Observable<LeaveListWithCountResp> getLeaves(
            @Field("serial") String serial,
            @Field("queryType") int queryType,
            @Field("lastTime") String lastTime,
            @Field("pageSize") int pageSize,
            @Field("leaveMessageType") int leaveMessageType
    );

    /**
     * 通知用户云存储分享
     */
    @FormUrlEncoded
    @POST("api/message/sharedFile/notify")
    Observable<LeaveListWithCountResp> notifyCloudFile(
            @Field("fileType") int fileType,
            @Field("length") long length,
            @Field("deviceSerial") String serial,
            @Field("fileId") String fileId,
            @Field("createTime") String createTime,
            @Field("senderType") int senderType,
            @Field("fileName") String fileName
    );
}
