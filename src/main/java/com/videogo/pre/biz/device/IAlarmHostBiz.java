package com.videogo.pre.biz.device;

import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaTypeListResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListResp;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;

import java.util.List;

import rx.Observable;

/**
 * 安防设备相关
 */
public interface IAlarmHostBiz {
    /**
     * 添加多个防区
     * @param deviceSerial
     * @param count
     * @param position
     * @return
     */
    Observable<Void> addDefend(String deviceSerial,int count,String position);

    /**
     * 修改防区名称
     * @param deviceSerial
     * @param defendId
     * @param position
     * @return
     */
    Observable<Void> setDefendName(String deviceSerial,int defendId,String position);

    /**
     * 添加报警类型
     * @param deviceSerial
     * @param devCh
     * @return
     */
    Observable<Void> addDefendIpc(String deviceSerial,String deviceSerial1,int devCh,int siteType);

    /**
     * 获取防区详细信息
     * @param deviceSerial
     * @param  defendId
     * @return
     */
    Observable<GetDefendAreaDetailResp> getDefendAreaDetail(String deviceSerial, int defendId);

    /***
     * 设置旁路和撤防
     * @param deviceSerial
     * @param defendId  防区ID
     * @param status 状态
     * @return
     */
    Observable<Void> setByPassState(String deviceSerial,int defendId,int status);

    /**
     * 获取防区类型列表
     * @param deviceSerial
     * @return
     */
    Observable<GetDefendAreaTypeListResp> getDefendTypeList(String deviceSerial);

    /**
     * 修改防区类型
     * @param deviceSerial
     * @param defendId
     * @param defendAreaType
     * @return
     */
    Observable<Void> setDefendAreaType(String deviceSerial,String defendId,int defendAreaType);

    /**
     * 获取子系统状态
     * @param deviceSerial
     * @param type 获取方式
     * @return
     */
    Observable<List<SubSystemInfo>> getSubSystem(String deviceSerial, int type);

    /**
     * 设置子系统状态
     * @param deviceSerial
     * @param devId
     * @param status 子系统状态
     * @return
     */
    Observable<Void> setSubSystemStatus(String deviceSerial,int devId,int status);

    /**
     * 子系统进入延时
     * @param deviceSerial
     * @param devId 子系统id
     * @param inTime 进入延时
     * @return
     */
    Observable<Void> setInDelayTime(String deviceSerial,int devId,int inTime);

    /**
     * 子系统外出延时
     * @param deviceSerial
     * @param devId 子系统id
     * @param outTime 外出延时
     * @return
     */
    Observable<Void> setOutDelayTime(String deviceSerial,int devId,int outTime);

    /**
     * 清除报警
     * @param deviceSerial
     * @param devId
     * @return
     */
    Observable<Void> subSystemDelAlarm(String deviceSerial,int devId);

    /**
     * 获取接警中心的状态
     * @param deviceSerial
     * @return
     */
    Observable<GetVoiceStateResp> getVoiceState(String deviceSerial);

    /**
     * 设置接警中心状态
     * @param deviceSerial
     * @param voiceState
     * @return
     */
    Observable<Void> setVoiceState(String deviceSerial, int voiceState);

    /**
     * 探测器类型列表
     * @param deviceSerial
     * @return
     */
    Observable<GetDetectorTypeListResp> getDetectorTypeList(String deviceSerial);

    /**
     * 修改探测器类型
     * @param deviceSerial
     * @param devId 防区ID 的string类型
     * @param detectId 探测器类型
     * @return
     */
    Observable<Void> setDetectorType(String deviceSerial, String devId, int detectId);

    /**
     * 删除设备
     * @param deviceSerial
     * @return
     */
    Observable<Void> deleteDevice(String deviceSerial);

    /**删除防区**/
    Observable<Void> deleteDefendArea(int defendAreaId, String deviceSerial);
}
