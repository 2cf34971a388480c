/*
 * Device settings take two routes. Cloud calls are forwarded to the VideoGoNetSDK singleton, and
 * device commands go through the CAS client. Each CAS method wraps one client call in a
 * CasOperation and hands it to executeByCAS. That method supplies the session, target address and
 * device credentials, picks the route, and retries once when the operation code is rejected.
 * Credentials are cached on the DeviceInfoEx, so they are shared across calls and with
 * StorageCtrl.
 */
package com.videogo.devicemgt;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceSafeModePlan;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.restful.BeanConverter;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.DataReport;
import com.videogo.restful.bean.req.InfoDevOp;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备设置：经云端（开关、布防计划、删除、加密）和经CAS直接对设备的操作（布撤防、告警声音、探测器、云台）
 */
public class DeviceInfoCtrl {
    private static final String TAG = "DeviceInfoCtrl";

    /**
     * Created lazily by getInstance. That method is synchronized so two threads cannot each build
     * one.
     */
    private static DeviceInfoCtrl sInstance = null;

    /**
     * Cloud SDK singleton captured once at construction; every cloud method below goes through it.
     */
    private final VideoGoNetSDK mVideoGoNetSDK;

    private DeviceInfoCtrl() {
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
    }

    public static synchronized DeviceInfoCtrl getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfoCtrl();
        }
        return sInstance;
    }

    // ------------------------------------------------------------------ 经云端

    /**
     * 设备开关，例如类型6布防计划、类型10红外灯
     */
    public void switchStatus(String deviceSerial, int enable, int type) throws VideoGoNetSDKException {
        // Passes channel 0 when the caller gives no channel.
        switchStatus(deviceSerial, enable, type, 0);
    }

    public void switchStatus(String deviceSerial, int enable, int type, int channelNo) throws VideoGoNetSDKException {
        mVideoGoNetSDK.switchStatus(deviceSerial, enable, type, channelNo);
    }

    public List<DeviceSafeModePlan> querySafeModePlan(String deviceSerial) throws VideoGoNetSDKException {
        return mVideoGoNetSDK.querySafeModePlan(deviceSerial);
    }

    /**
     * 保存设备的全部布防模式定时计划
     */
    public void configSafeModePlan(String deviceSerial, List plans) throws VideoGoNetSDKException {
        // Each plan becomes a JSON object through BeanConverter. A null list still sends a
        // request, with an empty schedules array.
        JSONArray schedules = new JSONArray();
        if (plans != null) {
            for (Object plan : plans) {
                schedules.put(BeanConverter.toJSON(plan));
            }
        }
        JSONArray safeModePlan = new JSONArray();
        try {
            // Wraps all schedules in a one-element array. For example, two plans give
            // [{"schedules":[p1,p2]}]. A JSONException becomes code 100001, so callers only handle
            // VideoGoNetSDKException.
            safeModePlan.put(new JSONObject().put("schedules", schedules));
        } catch (JSONException e) {
            throw new VideoGoNetSDKException("json error", 100001);
        }
        mVideoGoNetSDK.configSafeModePlan(deviceSerial, safeModePlan.toString());
    }

    /**
     * 删除设备，成功后从本地的设备和通道列表中去掉
     */
    public void deleteDevice(String deviceSerial) throws VideoGoNetSDKException {
        // The cloud deletion runs first; if it throws, the local lists stay unchanged. After it
        // succeeds, the device is removed from DeviceManager, logged out if it was cached, and its
        // cameras are removed by serial.
        mVideoGoNetSDK.deleteDevice(deviceSerial);
        DeviceInfoEx device = DeviceManager.getInstance().deleteDevice(deviceSerial);
        if (device != null) {
            device.logout();
        }
        CameraManager.getInstance().deleteCameraByDeviceId(deviceSerial);
    }

    /**
     * 开启（isEncrypt为1）或关闭视频加密
     *
     * @param password    开启时的加密密码
     * @param featureCode 关闭时的终端验证码，没有时为null
     */
    public void updateDevicePassword(String deviceSerial, int isEncrypt, String password, String featureCode)
            throws VideoGoNetSDKException {
        mVideoGoNetSDK.updateDeviceEncrypt(deviceSerial, isEncrypt, password, featureCode);
    }

    /**
     * 设置探测器在某布防模式下是否生效
     */
    public void configDetectorMode(String deviceSerial, String detectorSerial, int safeMode, int enable)
            throws VideoGoNetSDKException {
        mVideoGoNetSDK.configDetectorMode(deviceSerial, detectorSerial, safeMode, enable);
    }

    /**
     * 上报设备操作结果，失败只记日志
     *
     * @param type      操作类型，例如3格式化存储
     * @param errorCode 错误码，成功为0
     */
    public void reportDeviceOperationInfo(DeviceInfoEx deviceInfoEx, int type, int errorCode) {
        // A null device makes this a no-op, so nothing is reported.
        if (deviceInfoEx == null) {
            return;
        }
        InfoDevOp infoDevOp = new InfoDevOp();
        infoDevOp.setDeviceSerial(deviceInfoEx.getDeviceID());
        infoDevOp.setOperationType(type);
        // The error code travels as a string, so 0 becomes "0".
        infoDevOp.setDetail(String.valueOf(errorCode));
        DataReport dataReport = new DataReport();
        // The report carries info type 3 and, as its detail, the InfoDevOp serialized to a JSON
        // string.
        dataReport.setInfoType(3);
        dataReport.setInfoDetail(BeanConverter.toJSON(infoDevOp).toString());
        // Failures are logged and swallowed, so reporting never changes the caller's own result.
        try {
            mVideoGoNetSDK.addVideoRequestInfo(dataReport);
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog(TAG, "reportDeviceOperationInfo fail:" + e.getErrorCode());
        }
    }

    // ------------------------------------------------------------------ 经CAS

    /**
     * 经CAS对设备的一次操作
     */
    public interface CasOperation {
        boolean execute(CASClient casClient, String sessionId, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo,
                        boolean viaCAS);
    }

    /**
     * 经CAS操作设备：没有操作码时先向CAS服务器取；手机与设备在同一局域网时直连设备内网地址，设备有外网映射时直连映射地址，
     * 否则经CAS服务器。操作码失效（380003、380042）时清除后重取再试一次。
     *
     * @throws CASClientSDKException 失败，错误码 380000 + CAS客户端错误码
     */
    public static void executeByCAS(DeviceInfoEx device, CasOperation operation) throws CASClientSDKException {
        // The operation uses this same client, so getLastError below reflects the operation's
        // failure.
        CASClient casClient = AppManager.getInstance().getCASClientSDKInstance();
        String sessionId = VideoGoNetSDK.getInstance().getSessionID();
        int errorCode = 0;
        // At most two attempts. The second runs only after an operation-code error has cleared the
        // cached credentials.
        for (int retry = 0; retry < 2; retry++) {
            // Fresh server info on each attempt, starting from the CAS server address; the route
            // choice below may overwrite it.
            ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
            serverInfo.szServerIP = device.getCasIp();
            serverInfo.nServerPort = device.getCasPort();
            // Credentials are fetched when either one is missing, for example on first use or
            // after a retry cleared them. A false return or an empty result throws at once with
            // 380000 plus the client's last error, with no retry.
            if (device.getOperationCode() == null || device.getEncryptKey() == null) {
                List<ST_DEV_INFO> devInfos = new ArrayList<ST_DEV_INFO>();
                if (!casClient.getDevOperationCodeEx(serverInfo, sessionId, LocalInfo.getInstance().getHardwareCode(),
                        new String[] {device.getDeviceID()}, 1, devInfos) || devInfos.size() == 0) {
                    throw new CASClientSDKException("getDevOperationCodeEx fail", 380000 + casClient.getLastError());
                }
                // Cached on the device so later calls skip the fetch.
                device.setOperationCode(devInfos.get(0).szOperationCode);
                device.setEncryptKey(devInfos.get(0).szKey);
                device.setEncryptType(devInfos.get(0).enEncryptType);
            }
            ST_DEV_INFO devInfo = new ST_DEV_INFO();
            devInfo.szDevSerial = device.getDeviceID();
            devInfo.szOperationCode = device.getOperationCode();
            devInfo.szKey = device.getEncryptKey();
            devInfo.enEncryptType = device.getEncryptType();
            boolean viaCAS = false;
            // Route order is LAN address first, then the UPnP-mapped address, then CAS. Only the
            // CAS route keeps the CAS server address and sets viaCAS.
            if (device.getInLan() == 1) {
                serverInfo.szServerIP = device.getLocalDeviceIp();
                serverInfo.nServerPort = device.getLocalCmdPort();
            } else if (device.getInUpnp() == 1) {
                serverInfo.szServerIP = device.getDeviceIP();
                serverInfo.nServerPort = device.getCmdPort();
            } else {
                viaCAS = true;
            }
            if (operation.execute(casClient, sessionId, serverInfo, devInfo, viaCAS)) {
                return;
            }
            // Client errors are offset by 380000. For example, client error 3 becomes 380003,
            // which is one of the two codes that trigger a retry; any other code ends the loop.
            errorCode = 380000 + casClient.getLastError();
            if (errorCode != 380003 && errorCode != 380042) {
                break;
            }
            // Clearing both values forces the next attempt to fetch new credentials. If the second
            // attempt also fails with 380003 or 380042, the loop ends after two tries and throws
            // that code.
            device.setOperationCode(null);
            device.setEncryptKey(null);
        }
        // Reached only on failure; errorCode holds the last attempt's code.
        LogUtil.debugLog(TAG, device.getDeviceID() + " executeByCAS fail:" + errorCode);
        throw new CASClientSDKException("CAS operation fail", errorCode);
    }

    /**
     * Unknown serials raise InnerException 400002 before any CAS work starts.
     */
    private static DeviceInfoEx getDevice(String deviceSerial) throws InnerException {
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
        if (device == null) {
            throw new InnerException("device not found", 400002);
        }
        return device;
    }

    /**
     * 布撤防
     *
     * @param type   "Global"为通道的活动检测告警，"AtHome"、"OutDoor"为在家、外出模式
     * @param status 1布防，0撤防
     */
    public void setAlarmSettingStatusByCAS(String deviceSerial, final int channelNo, final String type,
                                           final int status) throws CASClientSDKException, InnerException {
        // The device must already be cached in DeviceManager; channel, type and status are passed
        // unchanged to setDefence.
        executeByCAS(getDevice(deviceSerial), new CasOperation() {
            @Override
            public boolean execute(CASClient casClient, String sessionId, ST_SERVER_INFO serverInfo,
                                   ST_DEV_INFO devInfo, boolean viaCAS) {
                return casClient.setDefence(sessionId, serverInfo, devInfo, channelNo, type, status, viaCAS);
            }
        });
    }

    /**
     * 设置告警提示音
     */
    public void setDefenceWarningTone(DeviceInfoEx deviceInfoEx, final int channelNo, final int soundMode)
            throws CASClientSDKException, InnerException {
        // A null device is rejected with the same 400002 code used for an unknown serial.
        if (deviceInfoEx == null) {
            throw new InnerException("device is null", 400002);
        }
        executeByCAS(deviceInfoEx, new CasOperation() {
            @Override
            public boolean execute(CASClient casClient, String sessionId, ST_SERVER_INFO serverInfo,
                                   ST_DEV_INFO devInfo, boolean viaCAS) {
                return casClient.setAlarmSound(sessionId, serverInfo, devInfo, channelNo, soundMode, viaCAS);
            }
        });
    }

    /**
     * 给设备添加探测器
     *
     * @return 0成功，否则为错误码
     */
    public int addDetector(DeviceInfoEx deviceInfoEx, final String detectorSerial, final String type,
                           final String subType, final String verifyCode) {
        // Converts the CAS exception into its code, so callers get 0 or a code in the 380000 range
        // instead of an exception.
        try {
            executeByCAS(deviceInfoEx, new CasOperation() {
                @Override
                public boolean execute(CASClient casClient, String sessionId, ST_SERVER_INFO serverInfo,
                                       ST_DEV_INFO devInfo, boolean viaCAS) {
                    return casClient.addDetector(sessionId, serverInfo, devInfo, detectorSerial, type, subType,
                            verifyCode, viaCAS);
                }
            });
        } catch (CASClientSDKException e) {
            return e.getErrorCode();
        }
        return 0;
    }

    /**
     * 删除设备的探测器
     *
     * @return 0成功，否则为错误码
     */
    public int delDetector(DeviceInfoEx deviceInfoEx, final String detectorSerial, final String type) {
        // Same error handling as addDetector: 0 on success, otherwise the CAS code.
        try {
            executeByCAS(deviceInfoEx, new CasOperation() {
                @Override
                public boolean execute(CASClient casClient, String sessionId, ST_SERVER_INFO serverInfo,
                                       ST_DEV_INFO devInfo, boolean viaCAS) {
                    return casClient.deleteDetector(sessionId, serverInfo, devInfo, detectorSerial, type, viaCAS);
                }
            });
        } catch (CASClientSDKException e) {
            return e.getErrorCode();
        }
        return 0;
    }

    /**
     * 云台镜像翻转等一次性动作
     *
     * @param command 动作，如 "CENTER"
     */
    public void controlPtzFlip(DeviceInfoEx deviceInfoEx, final CameraInfoEx cameraInfoEx, final String command)
            throws CASClientSDKException {
        // Sends the command once on the camera's channel, with action "START" and speed 0; no stop
        // action follows here.
        executeByCAS(deviceInfoEx, new CasOperation() {
            @Override
            public boolean execute(CASClient casClient, String sessionId, ST_SERVER_INFO serverInfo,
                                   ST_DEV_INFO devInfo, boolean viaCAS) {
                return casClient.ptzControl(sessionId, serverInfo, devInfo, cameraInfoEx.getChannelNo(), command,
                        "START", 0, viaCAS);
            }
        });
    }
}
