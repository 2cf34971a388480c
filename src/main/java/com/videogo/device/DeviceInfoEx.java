/*
 * Holds one device's cloud-reported properties, its capability set and the client's runtime state,
 * and is the object the app refreshes, logs in with and passes between components. Fresh server
 * data is merged in through copy, which overwrites cloud fields and merges channels by channel
 * number while keeping this instance's login handle, load flags and group membership. Capability
 * queries parse the supportExt JSON string once into a cached object that setSupportExt
 * invalidates; missing or invalid JSON makes every capability read as 0 or empty. Network-SDK
 * login picks the LAN or the mapped public address through getInLan and keeps the handle until
 * logout, and all channel-list operations lock on the list itself. Parcelling writes every
 * non-static, non-transient field by reflection in name order, so transient runtime state such as
 * the login handle is not carried across.
 */
package com.videogo.device;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.exception.HCNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.report.P2PPreConnectInfo;
import com.videogo.restful.bean.resp.DefencePlanInfo;
import com.videogo.restful.bean.resp.DeviceSwitchInfo;
import com.videogo.restful.bean.resp.DeviceSwitchStatus;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 设备信息：云端返回的设备属性、能力集（supportExt）和客户端运行时状态（登录、取流方式、加载状态）
 */
public class DeviceInfoEx extends DeviceInfo implements Parcelable {
    private static final String TAG = "DeviceInfoEx";

    /** 开关类型：布防计划 */
    private static final int SWITCH_TYPE_DEFENCE_PLAN = 6;
    /** 开关类型：红外灯 */
    private static final int SWITCH_TYPE_INFRARED_LIGHT = 10;

    private String deviceID;
    private String deviceName;
    private String model;
    private String fullModel;
    private String fullSerial;
    private String type;
    private String version;
    private String releaseVersion;
    /**
     * Account name passed to the network SDK at login; copy overwrites this default with whatever
     * the source holds.
     */
    private String userName = "admin";
    private String password;
    private String cloudSafeModePasswd;
    private String imagePwd;
    private String encryptPwd;
    private int isEncrypt;
    /** 1在线，0离线 */
    private int deviceStatus;
    /** 布防状态：0撤防；C系列1为布防；A1/R1为8在家、16外出 */
    private int defence;
    private int alarmSoundMode;
    private int offlineNotify;
    /**
     * Starts at -1 rather than the int default of 0; lightStatus below does the same.
     */
    private int alarmStatus = -1;
    private int lightStatus = -1;
    private int batteryStatus;
    private int privateStatus;
    private int unnormalStatus;
    private int resultCode;

    /**
     * Public (mapped) address and ports: getLoginID uses deviceIP and devicePort when the phone is
     * not on the device's LAN, and getInUpnp requires deviceIP and a positive cmdPort.
     */
    private String deviceIP;
    private int devicePort;
    private int cmdPort;
    private int httpPort;
    private int streamPort;
    /**
     * LAN address and ports: getInLan compares localDeviceIp with the phone's WiFi address under
     * maskIp, and getLoginID uses localDeviceIp and localDevicePort when they match.
     */
    private String localDeviceIp;
    private int localDevicePort;
    private int localCmdPort;
    private int localHttpPort;
    private int localStreamPort;
    private String maskIp;
    private int upnp;
    private int netType;
    private String casIp;
    private int casPort;
    private String ppvsAddr;
    /**
     * Stored as a short; isP2PEnable requires it to be non-zero together with a non-empty
     * ppvsAddr.
     */
    private short ppvsPort;
    private String vtmIp;
    private String vtmDomain;
    private int vtmPort;
    private String ttsIp;
    private int ttsPort;

    private String belongSerial;
    private int belongNo;
    private int belongState;
    private int relatedDeviceCount;

    private int diskNum;
    /**
     * Kept non-null (initialised empty, and the string setter turns null into empty) because
     * setDiskStatus(int, char) builds a StringBuilder from it.
     */
    private String diskStatus = "";
    private int cloudServiceStatus;
    private int cloudType;
    private int cloudExpireDay;

    /** 0已是最新，1有新版本，2需要先升级过渡版本，3等待设备重启 */
    private int needUpgrade;
    /** -1未升级 */
    private int upgradeStatus = -1;
    private int upgradeProgress;
    private int upgradeErrorCode;
    private String upgradeInputPwd;

    /**
     * Raw capability JSON from the server; it is parcelled as a string, while its parsed form is
     * transient and rebuilt on demand.
     */
    private String supportExt;
    /**
     * Lazily parsed cache of supportExt, filled by getSupportJson and reset by setSupportExt.
     */
    private transient JSONObject supportJson;
    private String supportExtShort;
    private int supportWifi;
    /**
     * Defaults to 1, so a device with no reported channel count is treated as single-channel by
     * isIpcDevice.
     */
    private int supportChannelNum = 1;

    private String picUrl;
    private String devicePreUrl;
    private String userDeviceCreateTime;
    private String weixinQrcode;
    private String timeZone;
    private int tzCode;
    private int daylightSaving;
    private int timeFormat;
    private String language;
    private int streamStopTimeMs;
    private int defencePlanEnable;
    private int infraredLightStatus;
    private int deviceSleepStatus;
    private int deviceSoundStatus;

    private DeviceOnlineInfo onlineInfo;
    private DeviceWifiInfo wifiInfo;
    /**
     * Transient, so not written to a Parcel, although copy still transfers both of these.
     */
    private transient DefencePlanInfo defencePlan;
    private transient List<DeviceSwitchInfo> deviceSwitchInfoList;
    /**
     * Not transferred by copy, so a refreshed device keeps the plans previously set on this
     * object.
     */
    private List<DeviceSafeModePlan> safeModePlans;

    /** 设备的通道 */
    private List<CameraInfoEx> cameraList = new ArrayList<CameraInfoEx>();
    private List<CameraInfoEx> relatedCameraList;
    private List<DeviceInfoEx> relatedDeviceList;
    private List<PeripheralInfo> relatedDetectorList;

    private boolean shared;
    /**
     * GROUP_NO_INIT until setGroupId is called; isInGroup compares against it directly.
     */
    private int groupId = CameraGroupEx.GROUP_NO_INIT;
    /** 没有通道时记下的所属分组 */
    private HashSet<Integer> groupIdExs = new HashSet<Integer>();
    /**
     * Per-device load flags and error codes written by setLoadCamerasStatus, setLoadingDetector
     * and setLoadDetectorsErrorCode; copy leaves them untouched.
     */
    private boolean loadingCameras;
    private int loadCamerasErrorCode;
    private boolean loadingDetector;
    private int loadDetectorsErrorCode;
    private String frontDeviceId;
    private boolean probeConnected;

    /** 设备网络SDK登录句柄，-1未登录 */
    private transient long loginID = -1;
    /**
     * CAS credentials set from outside; transient, so lost when parcelled, and copy does not touch
     * them.
     */
    private transient String operationCode;
    private transient String encryptKey;
    private transient int encryptType;
    /** 记住的取流方式，0为按网络自动选择 */
    private transient int realPlayType;
    private transient boolean preRealPlayed;
    /** 预打洞连接，-1表示没有 */
    private transient int p2pPreConnect = -1;
    private transient P2PPreConnectInfo p2pPreConnectInfo;

    public DeviceInfoEx() {
    }

    /**
     * 用新获取的设备信息更新本对象：复制云端属性，通道按通道号合并；登录、取流、加载等运行时状态保留本对象的
     */
    public void copy(DeviceInfoEx device) {
        // A null source or this same object returns without changing anything.
        if (device == null || device == this) {
            return;
        }
        // Fields not assigned below keep this object's values: cloudSafeModePasswd, imagePwd,
        // upgrade progress, error code and input password, safeModePlans, sleep and sound status,
        // the related lists, group and load state, and the login handle, CAS credentials, play
        // type and pre-connect state.
        deviceID = device.deviceID;
        deviceName = device.deviceName;
        model = device.model;
        fullModel = device.fullModel;
        fullSerial = device.fullSerial;
        type = device.type;
        version = device.version;
        releaseVersion = device.releaseVersion;
        userName = device.userName;
        password = device.password;
        encryptPwd = device.encryptPwd;
        isEncrypt = device.isEncrypt;
        deviceStatus = device.deviceStatus;
        defence = device.defence;
        alarmSoundMode = device.alarmSoundMode;
        offlineNotify = device.offlineNotify;
        alarmStatus = device.alarmStatus;
        lightStatus = device.lightStatus;
        batteryStatus = device.batteryStatus;
        privateStatus = device.privateStatus;
        unnormalStatus = device.unnormalStatus;
        resultCode = device.resultCode;
        deviceIP = device.deviceIP;
        devicePort = device.devicePort;
        cmdPort = device.cmdPort;
        httpPort = device.httpPort;
        streamPort = device.streamPort;
        localDeviceIp = device.localDeviceIp;
        localDevicePort = device.localDevicePort;
        localCmdPort = device.localCmdPort;
        localHttpPort = device.localHttpPort;
        localStreamPort = device.localStreamPort;
        maskIp = device.maskIp;
        upnp = device.upnp;
        netType = device.netType;
        casIp = device.casIp;
        casPort = device.casPort;
        ppvsAddr = device.ppvsAddr;
        ppvsPort = device.ppvsPort;
        vtmIp = device.vtmIp;
        vtmDomain = device.vtmDomain;
        vtmPort = device.vtmPort;
        ttsIp = device.ttsIp;
        ttsPort = device.ttsPort;
        belongSerial = device.belongSerial;
        belongNo = device.belongNo;
        belongState = device.belongState;
        relatedDeviceCount = device.relatedDeviceCount;
        diskNum = device.diskNum;
        diskStatus = device.diskStatus;
        cloudServiceStatus = device.cloudServiceStatus;
        cloudType = device.cloudType;
        cloudExpireDay = device.cloudExpireDay;
        needUpgrade = device.needUpgrade;
        upgradeStatus = device.upgradeStatus;
        supportExt = device.supportExt;
        // The parsed capability cache is shared by reference with the source rather than
        // re-parsed; it still matches supportExt because both come from the same object.
        supportJson = device.supportJson;
        supportExtShort = device.supportExtShort;
        supportWifi = device.supportWifi;
        supportChannelNum = device.supportChannelNum;
        picUrl = device.picUrl;
        devicePreUrl = device.devicePreUrl;
        userDeviceCreateTime = device.userDeviceCreateTime;
        weixinQrcode = device.weixinQrcode;
        timeZone = device.timeZone;
        tzCode = device.tzCode;
        daylightSaving = device.daylightSaving;
        timeFormat = device.timeFormat;
        language = device.language;
        streamStopTimeMs = device.streamStopTimeMs;
        onlineInfo = device.onlineInfo;
        wifiInfo = device.wifiInfo;
        defencePlan = device.defencePlan;
        deviceSwitchInfoList = device.deviceSwitchInfoList;
        defencePlanEnable = device.defencePlanEnable;
        infraredLightStatus = device.infraredLightStatus;
        shared = device.shared;
        // Merges rather than replaces: channels of this device absent from the source stay, so
        // call clearCameraList first when an exact replacement is needed.
        setCameraList(device.cameraList);
    }

    // ------------------------------------------------------------------ 基本信息

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getFullModel() {
        return fullModel;
    }

    public void setFullModel(String fullModel) {
        this.fullModel = fullModel;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
    }

    /**
     * 设备型号，按型号字符串（没有时用全型号）查找，未知型号为 OTHER
     */
    public DeviceModel getEnumModel() {
        // An empty but non-null model also falls back to fullModel, since TextUtils.isEmpty treats
        // both alike.
        return DeviceModel.getDeviceModel(TextUtils.isEmpty(model) ? fullModel : model);
    }

    /**
     * 列表按型号分类的类别值，例如 9 为 N1，10 为 R1，11 为 A1
     */
    public int getModelType() {
        return getEnumModel().getModelType();
    }

    /**
     * 单通道设备（摄像机、报警盒子等）的布防计划在设备上，多通道设备的在各通道上
     */
    public boolean isIpcDevice() {
        // A supportChannelNum of 0 or below also counts as single-channel.
        return supportChannelNum <= 1;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 设备密码，应用没有保存时为空串
     */
    public String getPassword() {
        // Never returns null, so the value can go straight into string APIs.
        return password == null ? "" : password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 设置设备密码；logout 为 true 时注销现有的设备登录，下次登录使用新密码
     */
    public void setPassword(String password, boolean logout) {
        // The password is changed before logging out, so the next getLoginID call logs in with the
        // new one.
        this.password = password;
        if (logout) {
            logout();
        }
    }

    public String getCloudSafeModePasswd() {
        return cloudSafeModePasswd;
    }

    public void setCloudSafeModePasswd(String cloudSafeModePasswd) {
        this.cloudSafeModePasswd = cloudSafeModePasswd;
    }

    public String getImagePwd() {
        return imagePwd;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    public void setEncryptPwd(String encryptPwd) {
        this.encryptPwd = encryptPwd;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setDevicePreUrl(String devicePreUrl) {
        this.devicePreUrl = devicePreUrl;
    }

    public String getUserDeviceCreateTime() {
        return userDeviceCreateTime;
    }

    public void setUserDeviceCreateTime(String userDeviceCreateTime) {
        this.userDeviceCreateTime = userDeviceCreateTime;
    }

    public void setWeixinQrcode(String weixinQrcode) {
        this.weixinQrcode = weixinQrcode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    // ------------------------------------------------------------------ 状态

    public boolean isOnline() {
        // Any status other than exactly 1 counts as offline.
        return deviceStatus == 1;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public boolean isDefenceOn() {
        // Any non-zero value counts as armed, covering both the C-series value 1 and the 8 and 16
        // modes.
        return defence != 0;
    }

    /**
     * 分组一键布撤防后更新设备的布防状态
     *
     * @param groupDefenceStatus 分组切换到的布防状态
     * @param status             该设备对应的布防状态
     */
    public void setDefenceByGroup(int groupDefenceStatus, int status) {
        LogUtil.debugLog(TAG, deviceID + " setDefenceByGroup:" + groupDefenceStatus + "/" + status);
        this.defence = status;
    }

    public int getAlarmSoundMode() {
        return alarmSoundMode;
    }

    public void setAlarmSoundMode(int alarmSoundMode) {
        this.alarmSoundMode = alarmSoundMode;
    }

    public int getOfflineNotify() {
        return offlineNotify;
    }

    public void setOfflineNotify(int offlineNotify) {
        this.offlineNotify = offlineNotify;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public void setLightStatus(int lightStatus) {
        this.lightStatus = lightStatus;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setPrivateStatus(int privateStatus) {
        this.privateStatus = privateStatus;
    }

    public int getUnnormalStatus() {
        return unnormalStatus;
    }

    public void setUnnormalStatus(int unnormalStatus) {
        this.unnormalStatus = unnormalStatus;
    }

    public int getDefencePlanEnable() {
        return defencePlanEnable;
    }

    public void setDefencePlanEnable(int defencePlanEnable) {
        this.defencePlanEnable = defencePlanEnable;
    }

    public int getInfraredLightStatus() {
        return infraredLightStatus;
    }

    public void setInfraredLightStatus(Integer infraredLightStatus) {
        // A null argument is stored as 0.
        this.infraredLightStatus = infraredLightStatus == null ? 0 : infraredLightStatus;
    }

    /**
     * 设备开关状态：类型6为布防计划开关，类型10为红外灯开关
     */
    public void setDeviceSwitchStatusList(List<DeviceSwitchStatus> statusList) {
        // A null list leaves both switch fields unchanged; entries of other types are ignored, the
        // list itself is not kept, and for a repeated type the last entry wins.
        if (statusList == null) {
            return;
        }
        for (DeviceSwitchStatus status : statusList) {
            if (status.getType() == SWITCH_TYPE_DEFENCE_PLAN) {
                defencePlanEnable = status.getEnable();
            } else if (status.getType() == SWITCH_TYPE_INFRARED_LIGHT) {
                infraredLightStatus = status.getEnable();
            }
        }
    }

    public void setDeviceSwitchInfoList(List<DeviceSwitchInfo> deviceSwitchInfoList) {
        // Unlike setDeviceSwitchStatusList this keeps the list and maps isEnable to 1 or 0; a null
        // list clears the stored list but leaves the derived defencePlanEnable and
        // infraredLightStatus as they were.
        this.deviceSwitchInfoList = deviceSwitchInfoList;
        if (deviceSwitchInfoList != null) {
            for (DeviceSwitchInfo info : deviceSwitchInfoList) {
                if (info.getType() == SWITCH_TYPE_DEFENCE_PLAN) {
                    defencePlanEnable = info.isEnable() ? 1 : 0;
                } else if (info.getType() == SWITCH_TYPE_INFRARED_LIGHT) {
                    infraredLightStatus = info.isEnable() ? 1 : 0;
                }
            }
        }
    }

    public int getDeviceSleepStatus() {
        return deviceSleepStatus;
    }

    public void setDeviceSleepStatus(int deviceSleepStatus) {
        this.deviceSleepStatus = deviceSleepStatus;
    }

    public int getDeviceSoundStatus() {
        return deviceSoundStatus;
    }

    public void setDeviceSoundStatus(int deviceSoundStatus) {
        this.deviceSoundStatus = deviceSoundStatus;
    }

    public int getStreamStopTimeMs() {
        return streamStopTimeMs;
    }

    public void setStreamStopTimeMs(int streamStopTimeMs) {
        this.streamStopTimeMs = streamStopTimeMs;
    }

    public void setOnlineInfo(DeviceOnlineInfo onlineInfo) {
        this.onlineInfo = onlineInfo;
    }

    public DeviceWifiInfo getWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(DeviceWifiInfo wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public DefencePlanInfo getDefencePlan() {
        return defencePlan;
    }

    public void setDefencePlan(DefencePlanInfo defencePlan) {
        this.defencePlan = defencePlan;
    }

    public List<DeviceSafeModePlan> getSafeModePlans() {
        return safeModePlans;
    }

    public void setSafeModePlans(List<DeviceSafeModePlan> safeModePlans) {
        this.safeModePlans = safeModePlans;
    }

    // ------------------------------------------------------------------ 时区、语言

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getTzCode() {
        return tzCode;
    }

    public void setTzCode(int tzCode) {
        this.tzCode = tzCode;
    }

    public int getDaylightSaving() {
        return daylightSaving;
    }

    public void setDaylightSaving(int daylightSaving) {
        this.daylightSaving = daylightSaving;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    // ------------------------------------------------------------------ 网络

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public int getCmdPort() {
        return cmdPort;
    }

    public void setCmdPort(int cmdPort) {
        this.cmdPort = cmdPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

    public int getStreamPort() {
        return streamPort;
    }

    public void setStreamPort(int streamPort) {
        this.streamPort = streamPort;
    }

    public String getLocalDeviceIp() {
        return localDeviceIp;
    }

    public void setLocalDeviceIp(String localDeviceIp) {
        this.localDeviceIp = localDeviceIp;
    }

    public int getLocalDevicePort() {
        return localDevicePort;
    }

    public void setLocalDevicePort(int localDevicePort) {
        this.localDevicePort = localDevicePort;
    }

    public int getLocalCmdPort() {
        return localCmdPort;
    }

    public void setLocalCmdPort(int localCmdPort) {
        this.localCmdPort = localCmdPort;
    }

    public void setLocalHttpPort(int localHttpPort) {
        this.localHttpPort = localHttpPort;
    }

    public int getLocalStreamPort() {
        return localStreamPort;
    }

    public void setLocalStreamPort(int localStreamPort) {
        this.localStreamPort = localStreamPort;
    }

    public void setMaskIp(String maskIp) {
        this.maskIp = maskIp;
    }

    public void setUpnp(int upnp) {
        this.upnp = upnp;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public String getCasIp() {
        return casIp;
    }

    public void setCasIp(String casIp) {
        this.casIp = casIp;
    }

    public int getCasPort() {
        return casPort;
    }

    public void setCasPort(int casPort) {
        this.casPort = casPort;
    }

    public void setPpvsAddr(String ppvsAddr) {
        this.ppvsAddr = ppvsAddr;
    }

    public void setPpvsPort(short ppvsPort) {
        this.ppvsPort = ppvsPort;
    }

    public String getVtmIp() {
        return vtmIp;
    }

    public void setVtmIp(String vtmIp) {
        this.vtmIp = vtmIp;
    }

    public void setVtmDomain(String vtmDomain) {
        this.vtmDomain = vtmDomain;
    }

    public int getVtmPort() {
        return vtmPort;
    }

    public void setVtmPort(int vtmPort) {
        this.vtmPort = vtmPort;
    }

    public String getTtsIp() {
        return ttsIp;
    }

    public void setTtsIp(String ttsIp) {
        this.ttsIp = ttsIp;
    }

    public int getTtsPort() {
        return ttsPort;
    }

    public void setTtsPort(int ttsPort) {
        this.ttsPort = ttsPort;
    }

    /**
     * 手机是否和设备在同一局域网：手机连着 WiFi，且设备内网 IP 按设备子网掩码（没有时为 255.255.255.0）与手机 IP 同网段
     *
     * @return 1在同一局域网，0不在
     */
    public int getInLan() {
        // Returns 0 early when there is no context, no LAN address for the device, or the active
        // connection is not WiFi.
        Context context = LocalInfo.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(localDeviceIp)
                || ConnectionDetector.getConnectionType(context) != ConnectionDetector.WIFI) {
            return 0;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        // A missing WifiManager, missing DHCP info or a zero phone address all give 0.
        if (dhcpInfo == null || dhcpInfo.ipAddress == 0) {
            return 0;
        }
        // DhcpInfo 的地址是小端字节序
        long phoneIp = Integer.reverseBytes(dhcpInfo.ipAddress) & 0xFFFFFFFFL;
        long deviceIp = ipToLong(localDeviceIp);
        long mask = ipToLong(maskIp);
        if (mask <= 0) {
            mask = 0xFFFFFF00L;
        }
        // deviceIp >= 0 rejects a malformed device address, which ipToLong reports as -1.
        return deviceIp >= 0 && (deviceIp & mask) == (phoneIp & mask) ? 1 : 0;
    }

    private static long ipToLong(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return -1;
        }
        // trim drops surrounding spaces; an empty part, as in 1..2.3, fails parseInt and yields
        // -1.
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return -1;
        }
        long value = 0;
        try {
            for (String part : parts) {
                int b = Integer.parseInt(part);
                if (b < 0 || b > 255) {
                    return -1;
                }
                value = (value << 8) | b;
            }
        } catch (NumberFormatException e) {
            return -1;
        }
        return value;
    }

    /**
     * 设备是否可通过外网端口映射（UPnP）直接访问
     *
     * @return 1可以，0不可以
     */
    public int getInUpnp() {
        // All three must hold: the UPnP flag is exactly 1, a public address is known, and the
        // command port is positive.
        return upnp == 1 && !TextUtils.isEmpty(deviceIP) && cmdPort > 0 ? 1 : 0;
    }

    /**
     * 是否可以P2P取流：账号开启了P2P，且设备有P2P服务器地址
     */
    public boolean isP2PEnable() {
        return AccountMgtCtrl.getInstance().isP2pEnable() && !TextUtils.isEmpty(ppvsAddr) && ppvsPort != 0;
    }

    // ------------------------------------------------------------------ 设备网络SDK登录

    public long getLoginID() {
        // Current handle without attempting a login; -1 when not logged in.
        return loginID;
    }

    /**
     * 登录设备网络SDK，局域网内用内网地址，否则用外网映射地址。
     *
     * @param reLogin true时先注销已有登录再重新登录；false时已登录则直接返回
     * @return 登录句柄
     * @throws HCNetSDKException 登录失败，错误码为 330000 + 网络SDK错误码
     */
    public synchronized long getLoginID(boolean reLogin) throws HCNetSDKException {
        // Synchronized together with logout, so a re-login cannot interleave with another thread's
        // logout of the same handle.
        if (loginID != -1) {
            if (!reLogin) {
                return loginID;
            }
            logout();
        }
        String ip;
        int port;
        // The LAN check runs afresh on each login, so a phone that moved between WiFi and mobile
        // data gets a different address on the next re-login.
        if (getInLan() == 1) {
            ip = localDeviceIp;
            port = localDevicePort;
        } else {
            ip = deviceIP;
            port = devicePort;
        }
        HCNetSDK netSDK = AppManager.getInstance().getNetSDKInstance();
        if (netSDK == null) {
            // Thrown before any login attempt, with code 330003 under the same 330000 offset used
            // for SDK errors.
            throw new HCNetSDKException("net sdk not initialized", 330000 + 3);
        }
        NET_DVR_DEVICEINFO_V30 deviceInfo = new NET_DVR_DEVICEINFO_V30();
        // A null password is sent as an empty string, matching getPassword.
        int userId = netSDK.NET_DVR_Login_V30(ip, port, userName, password == null ? "" : password, deviceInfo);
        if (userId < 0) {
            // Failure codes are offset by 330000: an SDK error of 7 is reported as 330007.
            int errorCode = 330000 + netSDK.NET_DVR_GetLastError();
            LogUtil.debugLog(TAG, deviceID + " NET_DVR_Login_V30 fail:" + errorCode);
            throw new HCNetSDKException("NET_DVR_Login_V30 fail", errorCode);
        }
        // Only a successful login stores the handle, so after an exception loginID stays -1; with
        // reLogin set, the earlier handle was already logged out above.
        loginID = userId;
        return loginID;
    }

    /**
     * 注销设备网络SDK登录
     */
    public synchronized void logout() {
        if (loginID != -1) {
            HCNetSDK netSDK = AppManager.getInstance().getNetSDKInstance();
            if (netSDK != null) {
                // The SDK takes an int handle; the stored value came from an int user id, so the
                // cast loses nothing.
                netSDK.NET_DVR_Logout_V30((int) loginID);
            }
            // Reset even when the SDK instance is gone, so the next getLoginID logs in afresh.
            loginID = -1;
        }
    }

    // ------------------------------------------------------------------ CAS 认证信息

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    // ------------------------------------------------------------------ 取流

    public int getRealPlayType() {
        return realPlayType;
    }

    public void setRealPlayType(int realPlayType) {
        this.realPlayType = realPlayType;
    }

    /**
     * 流媒体取流方式：新协议设备走流媒体服务器（5），其余走RTSP（3）
     */
    public int getSupportStreamRealPlayType() {
        return isSupportV17() ? 5 : 3;
    }

    public void setPreRealPlayed(boolean preRealPlayed) {
        this.preRealPlayed = preRealPlayed;
    }

    /**
     * -1 when no pre-connection is held, as after clearP2PPreConnect.
     */
    public int getP2PPreConnect() {
        return p2pPreConnect;
    }

    public P2PPreConnectInfo getP2PPreConnectInfo() {
        return p2pPreConnectInfo;
    }

    public void clearP2PPreConnect() {
        // Resets only this object's fields; PreRealPlayHelper.stopPreRealPlay goes through here.
        p2pPreConnect = -1;
        p2pPreConnectInfo = null;
    }

    // ------------------------------------------------------------------ 关联、存储

    public String getBelongSerial() {
        return belongSerial;
    }

    public void setBelongSerial(String belongSerial) {
        this.belongSerial = belongSerial;
    }

    public int getBelongNo() {
        return belongNo;
    }

    public void setBelongNo(int belongNo) {
        this.belongNo = belongNo;
    }

    public int getBelongState() {
        return belongState;
    }

    public void setBelongState(int belongState) {
        this.belongState = belongState;
    }

    public void setRelatedDeviceCount(int relatedDeviceCount) {
        this.relatedDeviceCount = relatedDeviceCount;
    }

    public void setRelatedCameraList(List<CameraInfoEx> relatedCameraList) {
        this.relatedCameraList = relatedCameraList;
    }

    public void setRelatedDeviceList(List<DeviceInfoEx> relatedDeviceList) {
        this.relatedDeviceList = relatedDeviceList;
    }

    public void setRelatedDetectorList(List<PeripheralInfo> relatedDetectorList) {
        this.relatedDetectorList = relatedDetectorList;
    }

    public boolean isProbeConnected() {
        return probeConnected;
    }

    public void setProbeConnected(boolean probeConnected) {
        this.probeConnected = probeConnected;
    }

    public void setDiskNum(int diskNum) {
        this.diskNum = diskNum;
    }

    /**
     * 各存储介质的状态，每个字符一个介质：0正常，1存储介质错，2未格式化，3正在格式化，9无存储介质
     */
    public String getDiskStatus() {
        return diskStatus;
    }

    public void setDiskStatus(String diskStatus) {
        // null becomes empty so the per-disk setter can always build on it.
        this.diskStatus = diskStatus == null ? "" : diskStatus;
    }

    /**
     * 设置某个存储介质的状态
     *
     * @param diskNo 介质序号，从1开始
     * @param status 状态字符
     */
    public void setDiskStatus(int diskNo, char status) {
        // Disk numbers start at 1; 0 or a negative number is ignored.
        if (diskNo < 1) {
            return;
        }
        StringBuilder sb = new StringBuilder(diskStatus);
        // Missing positions are padded with '9' (no medium). Example: from "0", setDiskStatus(3,
        // '2') pads to "099" and then sets index 2, giving "092".
        while (sb.length() < diskNo) {
            sb.append('9');
        }
        sb.setCharAt(diskNo - 1, status);
        diskStatus = sb.toString();
    }

    public int getCloudServiceStatus() {
        return cloudServiceStatus;
    }

    public void setCloudServiceStatus(int cloudServiceStatus) {
        this.cloudServiceStatus = cloudServiceStatus;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public int getCloudExpireDay() {
        return cloudExpireDay;
    }

    public void setCloudExpireDay(int cloudExpireDay) {
        this.cloudExpireDay = cloudExpireDay;
    }

    // ------------------------------------------------------------------ 升级

    public int getNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(int needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    /**
     * 是否有可升级的固件
     */
    public boolean hasUpgrade() {
        // Status 0 (already latest) and 3 (waiting for restart) do not count.
        return needUpgrade == 1 || needUpgrade == 2;
    }

    /**
     * 是否需要先升级过渡版本
     */
    public boolean isNeedUpgradeInterim() {
        return needUpgrade == 2;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }

    public int getUpgradeErrorCode() {
        return upgradeErrorCode;
    }

    public void setUpgradeErrorCode(int upgradeErrorCode) {
        this.upgradeErrorCode = upgradeErrorCode;
    }

    public String getUpgradeInputPwd() {
        return upgradeInputPwd;
    }

    public void setUpgradeInputPwd(String upgradeInputPwd) {
        this.upgradeInputPwd = upgradeInputPwd;
    }

    // ------------------------------------------------------------------ 能力集

    /**
     * 能力集，JSON 对象，键为 support_xxx
     */
    public void setSupportExt(String supportExt) {
        this.supportExt = supportExt;
        // Drops the parsed cache so the next capability read parses the new string.
        this.supportJson = null;
    }

    public void setSupportExtShort(String supportExtShort) {
        this.supportExtShort = supportExtShort;
    }

    private JSONObject getSupportJson() {
        // Parses at most once per supportExt value; empty input or invalid JSON (which is logged)
        // is replaced by an empty object, so the cache is non-null afterwards and every capability
        // reads as 0 or empty.
        if (supportJson == null) {
            JSONObject json = null;
            if (!TextUtils.isEmpty(supportExt)) {
                try {
                    json = new JSONObject(supportExt);
                } catch (JSONException e) {
                    LogUtil.errorLog(TAG, deviceID + " supportExt not json:" + supportExt);
                }
            }
            supportJson = json == null ? new JSONObject() : json;
        }
        return supportJson;
    }

    private int getSupportInt(String key) {
        // optInt returns 0 for a missing key or a value that cannot be read as a number; numeric
        // strings such as "1" are converted.
        return getSupportJson().optInt(key, 0);
    }

    public int getSupportWifi() {
        return supportWifi;
    }

    public void setSupportWifi(int supportWifi) {
        this.supportWifi = supportWifi;
    }

    public int getSupportChannelNum() {
        return supportChannelNum;
    }

    public void setSupportChannelNum(int supportChannelNum) {
        this.supportChannelNum = supportChannelNum;
    }

    /** 新协议（V17）设备 */
    public boolean isSupportV17() {
        // Only exactly 1 counts; any other non-zero value reads as not supported.
        return getSupportInt("support_v17") == 1;
    }

    public int getSupportTalk() {
        return getSupportInt("support_talk");
    }

    public int getSupportPtz() {
        return getSupportInt("support_ptz");
    }

    public int getSupportPtzCenterMirror() {
        return getSupportInt("support_ptz_center_mirror");
    }

    public int getSupportDefence() {
        return getSupportInt("support_defence");
    }

    public int getSupportDefencePlan() {
        return getSupportInt("support_defenceplan");
    }

    public int getSupportSafeModePlan() {
        return getSupportInt("support_safe_mode_plan");
    }

    public int getSupportAlarmVoice() {
        return getSupportInt("support_alarm_voice");
    }

    public int getSupportDisk() {
        return getSupportInt("support_disk");
    }

    public int getSupportCloud() {
        return getSupportInt("support_cloud");
    }

    public int getSupportCloudVersion() {
        return getSupportInt("support_cloud_version");
    }

    public int getSupportEncrypt() {
        return getSupportInt("support_encrypt");
    }

    public int getSupportChangeSafePasswd() {
        return getSupportInt("support_change_safe_passwd");
    }

    public int getSupportUpgrade() {
        return getSupportInt("support_upgrade");
    }

    public int getSupportCapture() {
        return getSupportInt("support_capture");
    }

    public int getSupportMessage() {
        return getSupportInt("support_message");
    }

    public int getSupportMultiScreen() {
        return getSupportInt("support_multi_screen");
    }

    /**
     * 关联设备类型，0到4为已知类型
     */
    public int getSupportRelatedDevice() {
        return getSupportInt("support_related_device");
    }

    public int getSupportRelatedStorage() {
        return getSupportInt("support_related_storage");
    }

    public int getSupportAddDelDetector() {
        return getSupportInt("support_add_del_detector");
    }

    /**
     * 各类探测器可修改的布防模式，逗号分隔，每类一项；不支持时为空
     */
    public String getSupportModifyDetectorguard() {
        // Returns an empty string, not null, when the key is absent.
        return getSupportJson().optString("support_modify_detectorguard", "");
    }

    public int getSupportModifyDetectorname() {
        return getSupportInt("support_modify_detectorname");
    }

    public int getSupportIpcLink() {
        return getSupportInt("support_ipc_link");
    }

    public int getSupportCloseInfraredLight() {
        return getSupportInt("support_close_infrared_light");
    }

    public int getSupportTimezone() {
        return getSupportInt("support_timezone");
    }

    /**
     * 设备支持的语言，逗号分隔；不支持设置语言时为空
     */
    public String getSupportLanguage() {
        return getSupportJson().optString("support_language", "");
    }

    public int getSupportPreP2P() {
        return getSupportInt("support_pre_p2p");
    }

    public int getSupportRemoteAuthRandcode() {
        return getSupportInt("support_remote_auth_randcode");
    }

    public int getSupportUploadCloudFile() {
        return getSupportInt("support_upload_cloud_file");
    }

    // ------------------------------------------------------------------ 通道与分组

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public List<CameraInfoEx> getCameraList() {
        // Returns a snapshot copied under the list lock, so callers can iterate without holding
        // it; the camera objects themselves are shared, not copied.
        synchronized (cameraList) {
            return new ArrayList<CameraInfoEx>(cameraList);
        }
    }

    /**
     * 把通道并入设备的通道列表：同一通道号的替换，其余追加
     */
    public void setCameraList(List<CameraInfoEx> cameras) {
        // A null list is ignored, and an empty one changes nothing.
        if (cameras == null) {
            return;
        }
        synchronized (cameraList) {
            // Iterates over a copy of the argument, so changes to the caller's list during the
            // merge do not disturb the loop.
            for (CameraInfoEx camera : new ArrayList<CameraInfoEx>(cameras)) {
                if (camera == null) {
                    continue;
                }
                int index = -1;
                // Linear search by channel number. With duplicate numbers in the input, the later
                // entry replaces the earlier one. Example: existing channels 1 and 2 merged with
                // input 2 and 3 give 1, the new 2, then 3.
                for (int i = 0; i < cameraList.size(); i++) {
                    if (cameraList.get(i).getChannelNo() == camera.getChannelNo()) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    cameraList.set(index, camera);
                } else {
                    cameraList.add(camera);
                }
            }
        }
    }

    public void clearCameraList() {
        synchronized (cameraList) {
            cameraList.clear();
        }
    }

    /**
     * 删除属于某分组的通道
     */
    public void clearCameraList(int groupId) {
        synchronized (cameraList) {
            // Walks backwards so each removal does not shift entries still to be visited;
            // GROUP_NO_INIT matches every channel and empties the list.
            for (int i = cameraList.size() - 1; i >= 0; i--) {
                if (groupId == CameraGroupEx.GROUP_NO_INIT || cameraList.get(i).getGroupId() == groupId) {
                    cameraList.remove(i);
                }
            }
        }
    }

    public List<CameraInfoEx> getCameraListByGroupId(int groupId) {
        List<CameraInfoEx> list = new ArrayList<CameraInfoEx>();
        synchronized (cameraList) {
            for (CameraInfoEx camera : cameraList) {
                // GROUP_NO_INIT acts as a wildcard and returns every channel.
                if (groupId == CameraGroupEx.GROUP_NO_INIT || camera.getGroupId() == groupId) {
                    list.add(camera);
                }
            }
        }
        return list;
    }

    /**
     * 设置设备所属分组，设备的通道也一并归入该分组
     */
    public void setGroupId(int groupId) {
        // Overwrites each channel's own group, so any per-channel group assignment is lost.
        this.groupId = groupId;
        synchronized (cameraList) {
            for (CameraInfoEx camera : cameraList) {
                camera.setGroupId(groupId);
            }
        }
    }

    /**
     * 记下设备属于某分组（设备在该分组下还没有通道时）
     */
    public void setGroupIdEx(int groupId) {
        // GROUP_NO_INIT clears all remembered groups instead of being added; the set ignores
        // duplicates.
        if (groupId == CameraGroupEx.GROUP_NO_INIT) {
            groupIdExs.clear();
        } else {
            groupIdExs.add(groupId);
        }
    }

    /**
     * 设备是否属于某分组：设备本身、记下的分组或任一通道属于它
     */
    boolean isInGroup(int groupId) {
        // Checks the device's own group first, then the remembered groups, then each channel under
        // the list lock.
        if (this.groupId == groupId || groupIdExs.contains(groupId)) {
            return true;
        }
        synchronized (cameraList) {
            for (CameraInfoEx camera : cameraList) {
                if (camera.getGroupId() == groupId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 分页加载时，多通道设备在某分组里排在哪个设备之后
     */
    public void setFrontDeviceId(int groupId, String frontDeviceId) {
        this.frontDeviceId = frontDeviceId;
    }

    public void setLoadCamerasStatus(boolean loading, int errorCode) {
        this.loadingCameras = loading;
        this.loadCamerasErrorCode = errorCode;
    }

    public void setLoadCamerasStatus(int groupId, boolean loading, int errorCode) {
        setLoadCamerasStatus(loading, errorCode);
    }

    public void setLoadingDetector(boolean loadingDetector) {
        this.loadingDetector = loadingDetector;
    }

    public void setLoadDetectorsErrorCode(int loadDetectorsErrorCode) {
        this.loadDetectorsErrorCode = loadDetectorsErrorCode;
    }

    // ------------------------------------------------------------------ Parcelable

    /**
     * 写入Parcel的字段：非static、非transient的字段，按名称排序，读写顺序一致
     */
    private static Field[] parcelFields() {
        // getDeclaredFields covers only this class, so inherited fields are not included; its
        // order is unspecified, hence the sort below.
        List<Field> fields = new ArrayList<Field>();
        for (Field field : DeviceInfoEx.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                // Makes private fields reachable by get and set; this runs on every call because
                // the array is rebuilt each time.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        Field[] result = fields.toArray(new Field[fields.size()]);
        // Name order makes writeToParcel and the Parcel constructor visit fields in the same
        // sequence; adding or renaming a field shifts that sequence for both, so the writing and
        // reading sides must use the same class.
        Arrays.sort(result, new Comparator<Field>() {
            @Override
            public int compare(Field lhs, Field rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            for (Field field : parcelFields()) {
                // writeValue stores a type tag with each value so readValue can restore it; a
                // field type that writeValue cannot handle makes it throw.
                dest.writeValue(field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Field initialisers run before this body, so transient fields keep their declared defaults
     * (loginID and p2pPreConnect at -1) while all others are overwritten from the parcel in name
     * order.
     */
    protected DeviceInfoEx(Parcel in) {
        try {
            for (Field field : parcelFields()) {
                // readValue returns boxed values, which Field.set unboxes into the int, short and
                // boolean fields.
                field.set(this, in.readValue(DeviceInfoEx.class.getClassLoader()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<DeviceInfoEx> CREATOR = new Creator<DeviceInfoEx>() {
        @Override
        public DeviceInfoEx createFromParcel(Parcel source) {
            return new DeviceInfoEx(source);
        }

        @Override
        public DeviceInfoEx[] newArray(int size) {
            return new DeviceInfoEx[size];
        }
    };
}
