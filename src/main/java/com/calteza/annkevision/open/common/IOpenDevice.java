package com.calteza.annkevision.open.common;

import com.videogo.device.DeviceInfo;
import com.videogo.open.common.IOpenDeviceInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.util.List;

/**
 * APP获取设备信息接口
 * 
 */
public interface IOpenDevice {
    /**
     * 检测设备
     * 
     * @param deviceInfo
     * @return 发现返回true
     */
    boolean checkDevice(DeviceInfo deviceInfo);

    /**
     * 绑定判断
     * 
     * @param deviceInfo
     * @return 绑定返回true
     */
    boolean isDeviceBinded(DeviceInfo deviceInfo);

    /**
     * 激活云服务
     * 
     * @param deviceSerial
     * @param isOpenCloud 是否打开
     * @return
     * @throws VideoGoNetSDKException
     */
    boolean activeCloud(String deviceSerial, boolean isOpenCloud) throws VideoGoNetSDKException;

    /**
     * 获取APP区域内所有设备列表
     * 
     * @return List<? extends IOpenDeviceInfo> 返回后续扩展对应的设备集合类型
     * @throws VideoGoNetSDKException
     */
    List<? extends IOpenDeviceInfo> getDeviceList() throws VideoGoNetSDKException;

    /**
     * 检测设备具体信息,获取设备
     * 
     * @param deviceSerial
     * @return 返回后续扩展对应的设备类型
     * @throws VideoGoNetSDKException
     */
    IOpenDeviceInfo getDeviceInfo(String deviceSerial) throws VideoGoNetSDKException;

    /**
     * 绑定设备
     * 
     * @param device
     * @return 绑定成功返回true
     * @throws VideoGoNetSDKException
     */
    boolean bindDevice(DeviceInfo device) throws VideoGoNetSDKException;
}
