/*
 * Holds the state of one device channel (identifiers, names, firmware, status ints, an optional
 * DefencePlanInfo and a list of DeviceSwitchInfo entries) and derives two things from it. newCopy
 * builds a new DeviceChannelInfo, copying the defence plan through DefencePlanInfo.newCopy or
 * creating an empty plan for the channel, while sharing the same switch list object.
 * getInfraredLightStatus consumes the switch list, caches the infrared value in a plain field and
 * drops the list, so call order matters: reading the status before copying leaves the copy with no
 * switch list.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LogUtil;

import java.util.List;

@Serializable
public class DeviceChannelInfo {

    /**
     * 子设备序列号
     */
    @Serializable(name = "subSerial")
    private String subSerial;

    /**
     * 信号状态
     */
    @Serializable(name = "signalStatus")
    private int signalStatus;
    /**
     * 修改时间
     */
    @Serializable(name = "updateTime")
    private long updateTime;

    /**
     * 布防计划信息
     */
    @Serializable(name = "defencePlan")
    private DefencePlanInfo defencePlan;

    /**
     * 摄像头名称
     */
    @Serializable(name = "channelName")
    private String channelName;

    /**
     * 摄像头设备类型
     */
    @Serializable(name = "channelDevType")
    private String channelDevType;

    /**
     * 摄像头设备序列号
     */
    @Serializable(name = "channelSerial")
    private String channelSerial;

    @Serializable(name = "createTime")
    private long createTime;

    /**
     * 固件版本
     */
    @Serializable(name = "firmwareVersion")
    private String firmwareVersion;
    
    @Serializable(name = "firmwareCode")
    private String firmwareCode;

    /**
     * 设备通道号
     */
    @Serializable(name = "channelNo")
    int channelNo;
    
    /**
     * 通道红外状态 0-关闭，1-开启
     */
    private int infraredLightStatus = 0;
    
    /**
     * switchStatus is the only source for infraredLightStatus, the unannotated field above, which
     * starts at 0 and keeps its last value once this list is consumed.
     */
    @Serializable(name = "switchStatus")
    private List<DeviceSwitchInfo> switchStatus;
    
    /**
     * 设备全局状态
     */
    @Serializable(name = "globalStatus")
    private int globalStatus;
    
    /**
     * 隐私遮蔽状态
     */
    @Serializable(name = "privacyStatus")
    private int privacyStatus;

    /**
     * @return the subSerial
     */
    public String getSubSerial() {
        return subSerial;
    }

    /**
     * @param subSerial
     *            the subSerial to set
     */
    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    /**
     * @return the signalStatus
     */
    public int getSignalStatus() {
        return signalStatus;
    }

    /**
     * @param signalStatus
     *            the signalStatus to set
     */
    public void setSignalStatus(int signalStatus) {
        this.signalStatus = signalStatus;
    }

    /**
     * @return the updateTime
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * @param updateTime
     *            the updateTime to set
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * @return the channelSerial
     */
    public String getChannelSerial() {
        return channelSerial;
    }

    /**
     * @param channelSerial
     *            the channelSerial to set
     */
    public void setChannelSerial(String channelSerial) {
        this.channelSerial = channelSerial;
    }

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime
     *            the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * @return the firmwareVersion
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * @param firmwareVersion
     *            the firmwareVersion to set
     */
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareCode() {
        return firmwareCode;
    }

    public void setFirmwareCode(String firmwareCode) {
        this.firmwareCode = firmwareCode;
    }

    /**
     * @return the defencePlan
     */
    public DefencePlanInfo getDefencePlan() {
        // May return null; newCopy is the only method here that substitutes an empty plan.
        return defencePlan;
    }

    /**
     * @param defencePlan
     *            the defencePlan to set
     */
    public void setDefencePlan(DefencePlanInfo defencePlan) {
        this.defencePlan = defencePlan;
    }

    /**
     * @return the channelName
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * @param channelName
     *            the channelName to set
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * @return the channelNo
     */
    public int getChannelNo() {
        return channelNo;
    }

    /**
     * @param channelNo
     *            the channelNo to set
     */
    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * @return the channelDevType
     */
    public String getChannelDevType() {
        return channelDevType;
    }

    /**
     * @param channelDevType
     *            the channelDevType to set
     */
    public void setChannelDevType(String channelDevType) {
        this.channelDevType = channelDevType;
    }
    
    /**
     * privacyStatus and globalStatus are plain ints copied by newCopy unchanged; this class
     * attaches no logic to their values.
     */
    public int getPrivacyStatus() {
        return privacyStatus;
    }

    public void setPrivacyStatus(int privacyStatus) {
        this.privacyStatus = privacyStatus;
    }

    /**
     * Copies every annotated field; switchStatus is passed by reference, so original and copy hold
     * the same list object until one of them reads its infrared status and sets its own field to
     * null. infraredLightStatus is not copied and starts at 0 in the copy.
     */
    public DeviceChannelInfo newCopy() {
        DeviceChannelInfo channelInfo = new DeviceChannelInfo();
        channelInfo.setChannelDevType(channelDevType);
        channelInfo.setChannelName(channelName);
        channelInfo.setChannelNo(channelNo);
        channelInfo.setChannelSerial(channelSerial);
        channelInfo.setCreateTime(createTime);
        // Logs under the "Fish" tag whether the plan is null, e.g. "null plantrue", on every copy.
        LogUtil.errorLog("Fish", new StringBuilder().append("null plan").append(defencePlan == null).toString());
        // With no plan, the copy gets a DefencePlanInfo holding only this channel's subSerial and
        // channelNo, whose weekPlans is null; that plan's own newCopy would then fill seven empty
        // days.
        channelInfo.setDefencePlan(defencePlan == null ? new DefencePlanInfo(subSerial, channelNo) : defencePlan.newCopy());
        channelInfo.setFirmwareCode(firmwareCode);
        channelInfo.setFirmwareVersion(firmwareVersion);
        channelInfo.setGlobalStatus(globalStatus);
        channelInfo.setPrivacyStatus(privacyStatus);
        channelInfo.setSignalStatus(signalStatus);
        channelInfo.setSubSerial(subSerial);
        channelInfo.setSwitchStatus(getSwitchStatus());
        channelInfo.setUpdateTime(updateTime);
        return channelInfo;
    }

    public int getGlobalStatus() {
        return globalStatus;
    }

    public void setGlobalStatus(int globalStatus) {
        this.globalStatus = globalStatus;
    }

    /**
     * 获取设备通道的红外灯开关状态，读取后清空开关状态列表
     * @return  0表示关闭，1表示打开
     */
    public int getInfraredLightStatus() {
        // The loop stops at the first entry with type 10 and maps isEnable true to 1, false to 0.
        // Example: a list [type 3, type 10 enabled] gives 1, and the next call, finding the list
        // null, returns 1 from the field. With no type-10 entry the previous value, initially 0,
        // is kept.
        if (getSwitchStatus() != null) {
            for (int i = 0; i < getSwitchStatus().size(); i++) {
                DeviceSwitchInfo status = getSwitchStatus().get(i);
                if (status.getType() == 10) {
                    infraredLightStatus = status.isEnable() ? 1: 0;
                    break;
                }
            }
            // The list is cleared even when no entry matched, so a later setSwitchStatus is needed
            // before a new value can be derived.
            setSwitchStatus(null);
        }
        return infraredLightStatus;
    }

    /**
     * A value set here survives until the next non-null switch list is read, which may overwrite
     * it.
     */
    public void setInfraredLightStatus(int infraredLightStatus) {
        this.infraredLightStatus = infraredLightStatus;
    }

    /**
     * @return the switchStatus
     */
    public List<DeviceSwitchInfo> getSwitchStatus() {
        return switchStatus;
    }

    /**
     * @param switchStatus the switchStatus to set
     */
    public void setSwitchStatus(List<DeviceSwitchInfo> switchStatus) {
        // Setting a new list re-arms getInfraredLightStatus; setting null leaves the cached value
        // in effect.
        this.switchStatus = switchStatus;
    }
}
