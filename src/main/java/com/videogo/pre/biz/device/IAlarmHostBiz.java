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
     * @param subsysIdx
     * @param serialNum
     * @return
     */
    Observable<Void> addDefend(String deviceSerial,int subsysIdx,String serialNum);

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
     * @param zoneIdx
     * @return
     */
    Observable<Void> addDefendIpc(String deviceSerial,String chanSerialNum,int zoneIdx,int chanIdx);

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
     * @param defendAreaType
     * @param defendId
     * @return
     */
    Observable<Void> setDefendAreaType(String deviceSerial,String defendAreaType,int defendId);

    /**
     * 获取子系统状态
     * @param deviceSerial
     * @param subsysIdx 子系统id
     * @return
     */
    Observable<List<SubSystemInfo>> getSubSystem(String deviceSerial, int subsysIdx);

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
     * @param detecType 探测器类型
     * @param zoneId 防区ID
     * @return
     */
    Observable<Void> setDetectorType(String deviceSerial, String detecType, int zoneId);

    /**
     * 删除设备
     * @param deviceSerial
     * @return
     */
    Observable<Void> deleteDevice(String deviceSerial);

    /**删除防区**/
    Observable<Void> deleteDefendArea(int defendAreaId, String deviceSerial);
}
