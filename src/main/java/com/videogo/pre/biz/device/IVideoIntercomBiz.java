package com.videogo.pre.biz.device;

import com.videogo.pre.http.bean.device.transmission.GetCallerInfoResp;

import rx.Observable;

/**
 * 可视对讲
 * */
public interface IVideoIntercomBiz {

    /**
     * 返回通话状态
     * @param cameraSerial
     * @return
     */
    Observable<Integer> getCallStatus(String cameraSerial);

    /**
     * 接听来电
     * @param cameraSerial
     * @return
     */
    Observable<Void> answer(String cameraSerial);

    /**
     * 拒绝接听
     * @param cameraSerial
     * @return
     */
    Observable<Void> refuse(String cameraSerial);

    /**
     * 结束通话
     * @param cameraSerial
     * @return
     */
    Observable<Void> hangup(String cameraSerial);

    /**
     * 获取呼叫者消息
     * @param cameraSerial
     * @return
     */
    Observable<GetCallerInfoResp> getCallerInfo(String cameraSerial);

    /**
     * 开锁
     * @param lockUn  锁号
     * @param deviceSerial 设备号
     * @param channelNo 通道号
     * @return
     */
    Observable<Void> unlock(int lockUn, String deviceSerial, int channelNo);
}
