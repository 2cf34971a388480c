/*
 * Client for the cloud platform's HTTP API, used through one shared instance. Each public method
 * builds form parameters, either with a request class applied to a bean or as name/value pairs
 * through ParamsReq. It then hands them to RestfulUtils.postData and casts whatever the chosen
 * parser returns. login stores the session id, account flags and regional server address used by
 * later requests, and getConfigList fills the map that getConfigValue reads. Server errors arrive
 * as VideoGoNetSDKException. When a parser returns null, each method returns null, an empty result
 * or the no-data exception, as shown per method.
 */
package com.videogo.restful;

import android.text.TextUtils;

import com.ezviz.stream.EZStreamClientManager;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.NoticeInfo;
import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.PeripheralInfo;
import com.videogo.device.SearchDeviceInfo;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddDev;
import com.videogo.restful.bean.req.AddIpc;
import com.videogo.restful.bean.req.AdvertisementRequestInfo;
import com.videogo.restful.bean.req.BatchGetTokens;
import com.videogo.restful.bean.req.ClientReport;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.req.CloudPartInfo;
import com.videogo.restful.bean.req.DataReport;
import com.videogo.restful.bean.req.DeclarePageInfo;
import com.videogo.restful.bean.req.DeleteCloudFileInfo;
import com.videogo.restful.bean.req.DetectorBindDevice;
import com.videogo.restful.bean.req.Feedback;
import com.videogo.restful.bean.req.GetBdCloudFiles;
import com.videogo.restful.bean.req.GetCloudAllInfoReq;
import com.videogo.restful.bean.req.GetCloudFiles;
import com.videogo.restful.bean.req.GetCloudPartInfoReq;
import com.videogo.restful.bean.req.GetDVRCamers;
import com.videogo.restful.bean.req.GetDemoList;
import com.videogo.restful.bean.req.GetDetectrosInfo;
import com.videogo.restful.bean.req.GetDevInfo;
import com.videogo.restful.bean.req.GetDevStatus;
import com.videogo.restful.bean.req.GetNVRCamers;
import com.videogo.restful.bean.req.GetNoticeInfo;
import com.videogo.restful.bean.req.GetSmsBind;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.bean.req.ModifyUserInfo;
import com.videogo.restful.bean.req.NotifySwitch;
import com.videogo.restful.bean.req.SearchCloudHasDateTime;
import com.videogo.restful.bean.req.SearchInfo;
import com.videogo.restful.bean.req.SetVideoLevel;
import com.videogo.restful.bean.req.BaseDevInfo;
import com.videogo.restful.bean.req.UploadFilesToR1;
import com.videogo.restful.bean.req.vod.TerminalBindReq;
import com.videogo.restful.bean.resp.AddData;
import com.videogo.restful.bean.resp.AdvertisementInfo;
import com.videogo.restful.bean.resp.AlarmItem;
import com.videogo.restful.bean.resp.BdCloudFile;
import com.videogo.restful.bean.resp.BindCameraItem;
import com.videogo.restful.bean.resp.BindTerminal;
import com.videogo.restful.bean.resp.CameraGroup;
import com.videogo.restful.bean.resp.CameraGroupDefenceMode;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.CamerasAndDevices;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.bean.resp.ConfigInfo;
import com.videogo.restful.bean.resp.ConnectCameraItem;
import com.videogo.restful.bean.resp.DeleteCloudRespInfo;
import com.videogo.restful.bean.resp.DemoItem;
import com.videogo.restful.bean.resp.DetectorItem;
import com.videogo.restful.bean.resp.DevStatus;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.bean.resp.DeviceSwitchStatus;
import com.videogo.restful.bean.resp.HistoryCloudFile;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.restful.bean.resp.LoadImageResp;
import com.videogo.restful.bean.resp.LoginInfoItem;
import com.videogo.restful.bean.resp.LoginRespData;
import com.videogo.restful.bean.resp.MsgCount;
import com.videogo.restful.bean.resp.NoticeMessage;
import com.videogo.restful.bean.resp.RegisterRespInfo;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.restful.bean.resp.RetrievePwdRespInfo;
import com.videogo.restful.bean.resp.SearchDevice;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.bean.resp.StreamServer;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.bean.resp.UserConfig;
import com.videogo.restful.bean.resp.UserDto;
import com.videogo.restful.bean.resp.friend.FriendInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseRequest;
import com.videogo.restful.model.BaseResponse;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.restful.bean.req.UpdateDetectorName;
import com.videogo.restful.model.devicemgr.UpdateDetectorNameReq;
import com.videogo.restful.model.devicemgr.UpdateDetectorNameResp;
import com.videogo.restful.model.accountmgr.BatchGetTokensReq;
import com.videogo.restful.model.accountmgr.DeclarePageReq;
import com.videogo.restful.model.accountmgr.DeclarePageResp;
import com.videogo.restful.model.accountmgr.FetchUserConfigResp;
import com.videogo.restful.model.accountmgr.GetAdInfoReq;
import com.videogo.restful.model.accountmgr.GetAdInfoResp;
import com.videogo.restful.model.accountmgr.GetNoticeInfoReq;
import com.videogo.restful.model.accountmgr.GetNoticeInfoResp;
import com.videogo.restful.model.accountmgr.GetUserInfoReq;
import com.videogo.restful.model.accountmgr.GetUserInfoResp;
import com.videogo.restful.model.accountmgr.GetUserTerminalListResp;
import com.videogo.restful.model.accountmgr.LoginReq;
import com.videogo.restful.model.accountmgr.LoginResp;
import com.videogo.restful.model.accountmgr.ModifyUserInfoReq;
import com.videogo.restful.model.accountmgr.RegisterReq;
import com.videogo.restful.model.cameramgr.GetCameraGroupListResp;
import com.videogo.restful.model.cameramgr.GetCameraListResp;
import com.videogo.restful.model.cameramgr.GetCamerasAndDevicesResp;
import com.videogo.restful.model.cameramgr.NotifySwitchReq;
import com.videogo.restful.model.cameramgr.QueryCameraGroupDefenceModeResp;
import com.videogo.restful.model.cameramgr.SetVideoLevelReq;
import com.videogo.restful.model.cloudmgr.GetAllStreamServerResp;
import com.videogo.restful.model.cloudmgr.GetBdCloudFileResp;
import com.videogo.restful.model.cloudmgr.GetBdCloudFilesReq;
import com.videogo.restful.model.cloudmgr.GetCloudAllInfoResp;
import com.videogo.restful.model.cloudmgr.GetCloudDetailInfoResp;
import com.videogo.restful.model.cloudmgr.GetCloudDeviceInfoResp;
import com.videogo.restful.model.cloudmgr.GetCloudFilesReq;
import com.videogo.restful.model.cloudmgr.GetCloudFilesResp;
import com.videogo.restful.model.cloudmgr.GetCloudPartInfoResp;
import com.videogo.restful.model.devicemgr.AddDevReq;
import com.videogo.restful.model.devicemgr.AddDevResp;
import com.videogo.restful.model.devicemgr.AddIpcReq;
import com.videogo.restful.model.devicemgr.AddIpcResp;
import com.videogo.restful.model.devicemgr.DeleteCloudFilesReq;
import com.videogo.restful.model.devicemgr.DeleteCloudFilesResp;
import com.videogo.restful.model.devicemgr.DeleteIpcReq;
import com.videogo.restful.model.devicemgr.DeleteIpcResp;
import com.videogo.restful.model.devicemgr.GetDVRCamersReq;
import com.videogo.restful.model.devicemgr.GetDVRCamersResp;
import com.videogo.restful.model.devicemgr.GetDevDetectorReq;
import com.videogo.restful.model.devicemgr.GetDevDetectorResp;
import com.videogo.restful.model.devicemgr.GetDevInfoReq;
import com.videogo.restful.model.devicemgr.GetDevInfoResp;
import com.videogo.restful.model.devicemgr.GetDevStatusReq;
import com.videogo.restful.model.devicemgr.GetDevStatusResp;
import com.videogo.restful.model.devicemgr.GetNVRCamersReq;
import com.videogo.restful.model.devicemgr.GetNVRCamersResp;
import com.videogo.restful.model.devicemgr.GetUpradeInfoReq;
import com.videogo.restful.model.devicemgr.GetUpradeInfoResp;
import com.videogo.restful.model.devicemgr.QueryDeviceEncryptKeyResp;
import com.videogo.restful.model.devicemgr.QuerySwitchStatusReq;
import com.videogo.restful.model.devicemgr.QuerySwitchStatusResp;
import com.videogo.restful.model.devicemgr.SearchBySerialReq;
import com.videogo.restful.model.devicemgr.SearchBySerialResp;
import com.videogo.restful.model.devicemgr.ConfigDetectorModeReq;
import com.videogo.restful.model.devicemgr.ConfigSafeModeReq;
import com.videogo.restful.model.devicemgr.DelDevReq;
import com.videogo.restful.model.devicemgr.QuerySafeModeReq;
import com.videogo.restful.model.devicemgr.QuerySafeModeResp;
import com.videogo.restful.model.devicemgr.QueryStorageStatusResp;
import com.videogo.restful.model.devicemgr.SwitchStatusReq;
import com.videogo.restful.model.devicemgr.UpdateDevEncryptReq;
import com.videogo.restful.bean.req.ConfigSafeMode;
import com.videogo.restful.bean.req.DelDev;
import com.videogo.restful.bean.req.DetectorModeConfig;
import com.videogo.restful.bean.req.StatusSwitch;
import com.videogo.restful.bean.req.UpdateDevEncrypt;
import com.videogo.restful.bean.resp.StorageStatus;
import com.videogo.device.DeviceSafeModePlan;
import com.videogo.restful.model.friend.GetInviteFriendListResp;
import com.videogo.restful.model.other.CheckVersionResp;
import com.videogo.restful.model.other.ClientReportReq;
import com.videogo.restful.model.other.DataReportReq;
import com.videogo.restful.model.other.GetConfigListResp;
import com.videogo.restful.model.other.GetDemoListReq;
import com.videogo.restful.model.other.GetDemoListResp;
import com.videogo.restful.model.other.GetSmsCodeForBindReq;
import com.videogo.restful.model.other.GetSmsCodeForBindResp;
import com.videogo.restful.model.other.GetSmsCodeForDevOpResp;
import com.videogo.restful.model.other.GetSmsCodeForRegisterResp;
import com.videogo.restful.model.other.GetSmsCodeForResetPwdResp;
import com.videogo.restful.model.other.UploadFilesToR1Req;
import com.videogo.restful.model.servermgr.GetServersInfoResp;
import com.videogo.restful.model.social.GetAllInviteInfoResp;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云平台接口：每个方法构造请求参数，经RestfulUtils以表单POST发往服务器，由对应的应答类解析。
 * 同时保存登录会话及登录应答中的开关。
 */
public class VideoGoNetSDK {

    private static final String TAG = "VideoGoNetSDK";

    /* ----------- 没有请求类的接口路径 ----------- */
    public static final String URL_LOGOUT = "/api/user/logout";
    /**
     * Each path is appended to LocalInfo's server address at request time, so once login or
     * saveArea replaces that address, the same path reaches the new host.
     */
    public static final String URL_UPDATE_AVATAR = "/api/user/avatar/update";
    public static final String URL_MODIFY_PASSWORD = "/api/user/password/modify";
    public static final String URL_SAVE_AREA = "/api/user/area/save";
    public static final String URL_CHECK_USER_NAME = "/api/user/userName/check";
    public static final String URL_SMS_CHECK = "/api/user/sms/check";
    public static final String URL_RESET_PASSWORD = "/api/user/password/reset";
    public static final String URL_SMS_REGIST = "/api/other/smsCode/regist";
    public static final String URL_EMAIL_REGIST = "/api/other/email/regist";
    public static final String URL_SMS_RESET = "/api/other/smsCode/reset";
    public static final String URL_SMS_DEVICE_OP = "/api/other/smsCode/deviceOp";
    public static final String URL_TERMINAL_OPEN = "/api/user/terminal/open";
    public static final String URL_TERMINAL_DELETE = "/api/user/terminal/delete";
    public static final String URL_TERMINAL_LIST = "/api/user/terminal/list";
    public static final String URL_LOGIN_INFO = "/api/user/loginInfo/list";
    public static final String URL_USER_CONFIG = "/api/user/config/get";
    public static final String URL_NOTICE_MESSAGES = "/api/user/noticeMessages/get";
    public static final String URL_CONFIG_LIST = "/api/other/config/list";
    public static final String URL_FEEDBACK = "/api/other/feedback";
    public static final String URL_VERSION_CHECK = "/api/other/version/check";
    public static final String URL_SERVER_INFO = "/api/server/info/get";
    public static final String URL_INVITE_FRIENDS = "/api/friend/invites/get";
    public static final String URL_SHARE_INVITES = "/api/share/invites/get";
    public static final String URL_CAMERA_LIST = "/api/camera/list";
    public static final String URL_DEVICE_CAMERAS = "/api/camera/list/bySerial";
    public static final String URL_CAMERA_GROUPS = "/api/camera/group/list";
    public static final String URL_GROUP_DEFENCE_QUERY = "/api/camera/group/defence/query";
    public static final String URL_GROUP_DEFENCE_CONFIG = "/api/camera/group/defence/config";
    public static final String URL_GROUP_DEFENCE_SWITCH = "/api/camera/group/defence/switch";
    public static final String URL_DETECTOR_CAMERAS = "/api/device/detector/cameras";
    public static final String URL_DETECTOR_BIND_CAMERAS = "/api/device/detector/bindCameras";
    public static final String URL_DETECTOR_BIND = "/api/device/detector/bind";
    public static final String URL_TIME_ZONE = "/api/device/timeZone/config";
    public static final String URL_LANGUAGE = "/api/device/language/config";
    public static final String URL_DEVICE_NAME = "/api/device/name/update";
    public static final String URL_CAMERA_NAME = "/api/camera/name/update";
    public static final String URL_DEFENCE_PLAN2 = "/api/device/defence/plan2";
    public static final String URL_ENCRYPT_KEY = "/api/device/encryptKey/get";
    public static final String URL_SAFE_MODE_PASSWORD = "/api/device/safeModePassword/modify";
    public static final String URL_CLOUD_DEVICE = "/api/cloud/cloudDevice/get";
    public static final String URL_CLOUD_DETAIL = "/api/cloud/files/detail";
    public static final String URL_CLOUD_ALL_INFO = "/api/cloud/oneMonth/allInfo/search";
    public static final String URL_CLOUD_DAYS = "/api/cloud/hasDateTime/search";
    public static final String URL_ALARMS = "/api/message/alarms/get";
    public static final String URL_ALARM_READ = "/api/message/alarm/read";
    public static final String URL_ALARM_READ_PUSH = "/api/message/alarm/readPush";
    public static final String URL_ALARM_READ_ALL = "/api/message/alarm/readAll";
    public static final String URL_ALARMS_DELETE = "/api/message/alarms/deleteByIds";
    public static final String URL_ALARM_DELETE = "/api/message/alarm/delete";
    public static final String URL_UNREAD_COUNT = "/api/message/unreadCount/get";
    public static final String URL_LEAVES = "/api/message/leaves/get";
    public static final String URL_LEAVES_BY_SERIAL = "/api/message/leaves/getBySerial";
    public static final String URL_LEAVE_GET = "/api/message/leave/get";
    public static final String URL_LEAVE_SAVE = "/api/message/leave/save";
    public static final String URL_LEAVE_READ = "/api/message/leave/read";
    public static final String URL_LEAVE_READ_ALL = "/api/message/leaves/readAll";
    public static final String URL_LEAVE_DELETE = "/api/message/leave/delete";
    public static final String URL_STREAM_SERVERS = "/api/cloud/streamServer/get";

    /** 每次取token的数量 */
    private static final int TOKEN_COUNT = 10;

    /**
     * Created when the class loads. The private constructor leaves getInstance as the only way in,
     * so the session, flags and config map below are shared by all callers.
     */
    private static VideoGoNetSDK mVideoGoNetSDK = new VideoGoNetSDK();

    /**
     * Current session. It is never null, because setSessionID turns null into an empty string.
     */
    private String mSessionID = "";

    /** 最近一次联网得到的session，用于未登录时的统计上报 */
    private String mTongjiSessionID = "";

    /**
     * This flag and the six below keep their defaults until a login succeeds and are then
     * overwritten from its answer; logout and setSessionID leave them as they are.
     */
    private boolean mHttpsConnect = false;
    private int mEnableP2P = 0;
    private boolean mUserCloudStatus = false;
    private String mAuthType = null;
    private int mUserBindType = 0;
    private boolean mBindTermial = false;
    private boolean mOpenTermial = false;

    /** 动态配置，key为配置名 */
    private Map<String, String> mConfigMap = new HashMap<String, String>();

    private VideoGoNetSDK() {
    }

    public static VideoGoNetSDK getInstance() {
        return mVideoGoNetSDK;
    }

    /* ------------------------------ 会话 ------------------------------ */

    public String getSessionID() {
        return mSessionID;
    }

    /**
     * Null is stored as an empty string. Only a non-empty id also updates mTongjiSessionID, so
     * clearing the session keeps the last real id for statistics and logout. For example,
     * setSessionID("abc") then setSessionID(null) leaves getSessionID() as "" and
     * getTongjiSessionID() as "abc".
     */
    public void setSessionID(String sessionID) {
        mSessionID = sessionID == null ? "" : sessionID;
        if (!TextUtils.isEmpty(sessionID)) {
            mTongjiSessionID = sessionID;
        }
    }

    public String getTongjiSessionID() {
        return mTongjiSessionID;
    }

    public boolean isHttpsConnect() {
        return mHttpsConnect;
    }

    public int getEnableP2P() {
        return mEnableP2P;
    }

    public boolean getUserCloudStatus() {
        return mUserCloudStatus;
    }

    public String getAuthType() {
        return mAuthType;
    }

    public int getUserBindType() {
        return mUserBindType;
    }

    public boolean isBindTermial() {
        return mBindTermial;
    }

    public void setBindTermial(boolean bindTermial) {
        mBindTermial = bindTermial;
    }

    public boolean isOpenTermial() {
        return mOpenTermial;
    }

    public void setOpenTermial(boolean openTermial) {
        mOpenTermial = openTermial;
    }

    /* ------------------------------ 帐号 ------------------------------ */

    /**
     * 登录，成功后保存会话、用户信息和区域地址
     *
     * @return 服务器上的用户名，服务器不给出时为登录帐号；1069时为null
     */
    public String login(LoginInfo loginInfo) throws VideoGoNetSDKException {
        // LoginReq turns the bean into form parameters and LoginResp parses the answer into
        // LoginRespData. Errors raised by the request or the parser propagate as
        // VideoGoNetSDKException.
        LoginRespData data = (LoginRespData) post(new LoginReq(), loginInfo, LoginReq.URL, new LoginResp());
        // A null answer or one without a session id returns null before any state is touched, so
        // the earlier session, flags and address stay as they were.
        if (data == null || TextUtils.isEmpty(data.getSessionId())) {
            return null;
        }
        // The session is stored before the flags, user info and address are published from the
        // same answer.
        setSessionID(data.getSessionId());
        // Each integer flag counts as on only when it equals 1; any other value turns it off.
        mHttpsConnect = data.getHttps() == 1;
        mEnableP2P = data.getEnableP2P();
        mUserCloudStatus = data.getEnableUserCloud() == 1;
        mAuthType = data.getAuthType();
        mUserBindType = data.getUserBindType();
        mBindTermial = data.getBindTerminal() == 1;
        mOpenTermial = data.getOpenTerminal() == 1;

        LocalInfo localInfo = LocalInfo.getInstance();
        localInfo.setCloudserviceShield(data.getCloudserviceShield());
        // The regional domain replaces the server address only when present. RestfulUtils reads
        // that address on every call, so requests after this login go to the region's host.
        if (!TextUtils.isEmpty(data.getAreaDomain())) {
            localInfo.setServAddr(data.getAreaDomain());
        }
        UserDto userDto = data.getUserInfo();
        // The answer's user object must be non-null here, because both the conversion and the
        // return line read from it.
        UserInfo userInfo = toUserInfo(userDto);
        // The user id comes from the top level of the answer, not from the user object, and is set
        // after the conversion.
        userInfo.setUserId(data.getUserId());
        AccountMgtCtrl.getInstance().setUserInfo(userInfo);
        // Returns the server's user name (indexCode) when it has one, otherwise the account the
        // caller logged in with.
        return TextUtils.isEmpty(userDto.getIndexCode()) ? loginInfo.getAccount() : userDto.getIndexCode();
    }

    /**
     * 后台自动登录，请求与登录相同
     */
    public String quickLogin(LoginInfo loginInfo) throws VideoGoNetSDKException {
        // Delegates unchanged, so a background login also replaces the session, flags, server
        // address and stored user info.
        return login(loginInfo);
    }

    /**
     * 被踢下线后带验证码重新登录，请求与登录相同
     */
    public String exceptionLogin(LoginInfo loginInfo) throws VideoGoNetSDKException {
        // Same request and same state changes as login; only the bean the caller fills differs.
        return login(loginInfo);
    }

    /**
     * 注销最近一次登录的session（调用方已先清除当前session）
     */
    public void logout() throws VideoGoNetSDKException {
        // A fresh bean carries the statistics session id, because the caller has already emptied
        // mSessionID and setSessionID never overwrites that id with an empty one.
        BaseInfo info = new BaseInfo();
        info.setSessionId(mTongjiSessionID);
        // With no pairs, ParamsReq sends only what addPublicParams builds from the bean. No local
        // state is changed here.
        post(new ParamsReq(), info, URL_LOGOUT, new BooleanResponse());
    }

    /**
     * Parses the user object and converts it with toUserInfo. Unlike login, the result is only
     * returned and not stored in AccountMgtCtrl, and the user id stays unset.
     */
    public UserInfo getUserInfo() throws VideoGoNetSDKException {
        UserDto userDto = (UserDto) post(new GetUserInfoReq(), new BaseInfo(), GetUserInfoReq.URL, new GetUserInfoResp());
        return userDto == null ? null : toUserInfo(userDto);
    }

    /**
     * Copies the editable profile fields into the request bean. userType travels as category, the
     * inverse of the mapping in toUserInfo.
     */
    public void updateUserInfo(UserInfo userInfo) throws VideoGoNetSDKException {
        ModifyUserInfo info = new ModifyUserInfo();
        info.setNickName(userInfo.getNickName());
        info.setLocation(userInfo.getLocation());
        info.setCategory(userInfo.getUserType());
        info.setPhone(userInfo.getPhone());
        info.setEmail(userInfo.getEmail());
        info.setCompanyAddress(userInfo.getCompanyAddress());
        info.setFixedPhone(userInfo.getFixedPhone());
        info.setContact(userInfo.getContact());
        post(new ModifyUserInfoReq(), info, ModifyUserInfoReq.URL, new BooleanResponse());
    }

    /**
     * @param fileName 头像文件名
     * @param data     Base64编码并经URL编码的JPEG数据
     */
    public void updateAvatar(String fileName, String data) throws VideoGoNetSDKException {
        // data is passed through as given, so it must already be in the encoded form described
        // above.
        post(URL_UPDATE_AVATAR, new BooleanResponse(), "fileName", fileName, "data", data);
    }

    /**
     * Both passwords are hashed with md5Crypto before sending, so neither leaves in plain form.
     */
    public boolean modifyPassword(String oldPassword, String newPassword) throws VideoGoNetSDKException {
        return (Boolean) post(URL_MODIFY_PASSWORD, new BooleanResponse(),
                "oldPassword", MD5Util.md5Crypto(oldPassword), "newPassword", MD5Util.md5Crypto(newPassword));
    }

    public boolean saveArea(int areaId, String areaName) throws VideoGoNetSDKException {
        // postForJson returns the whole answer object, or null when the result check fails; that
        // null becomes false.
        JSONObject root = postForJson(URL_SAVE_AREA, "areaId", String.valueOf(areaId));
        if (root == null) {
            return false;
        }
        // When the answer has no areaDomain, the address falls back to LocalInfo's default domain
        // instead of staying on the previous region.
        LocalInfo.getInstance().setServAddr(root.optString("areaDomain", LocalInfo.getInstance().getDomain()));
        LogUtil.debugLog(TAG, "saveArea:" + areaName);
        return true;
    }

    public boolean verifyUserName(String userName) throws VideoGoNetSDKException {
        return (Boolean) post(URL_CHECK_USER_NAME, new BooleanResponse(), "userName", userName);
    }

    public boolean getVerifyCodeExt(String identyCode, String phoneNumber, String imageCode)
            throws VideoGoNetSDKException {
        // Passing null as smsInfo makes copySmsRespInfo skip the copy, so the caller only learns
        // success or gets an exception.
        return getVerifyCodeExt(identyCode, phoneNumber, imageCode, null);
    }

    /**
     * 获取注册用的短信验证码，smsInfo不为null时填入验证码的发送方式
     */
    public boolean getVerifyCodeExt(String identyCode, String phoneNumber, String imageCode, SmsRespInfo smsInfo)
            throws VideoGoNetSDKException {
        // Phone number, identity code and image code are sent as plain pairs. The delivery details
        // from the answer are copied into the caller's smsInfo.
        SmsRespInfo info = (SmsRespInfo) post(URL_SMS_REGIST, new GetSmsCodeForRegisterResp(),
                "phoneNumber", phoneNumber, "identyCode", identyCode, "imageCode", imageCode);
        copySmsRespInfo(info, smsInfo);
        // A failed request surfaces only as an exception. An answer that parses to null still
        // returns true and leaves smsInfo untouched.
        return true;
    }

    public boolean getEmailVerifyCodeExt(String identyCode, String email, String imageCode, SmsRespInfo smsInfo)
            throws VideoGoNetSDKException {
        // Same flow as the phone variant, with email in place of phoneNumber and its own path; the
        // parser class is shared.
        SmsRespInfo info = (SmsRespInfo) post(URL_EMAIL_REGIST, new GetSmsCodeForRegisterResp(),
                "email", email, "identyCode", identyCode, "imageCode", imageCode);
        copySmsRespInfo(info, smsInfo);
        return true;
    }

    public RetrievePwdRespInfo getSmsForResetPwd(String account, String identyCode, String imageCode)
            throws VideoGoNetSDKException {
        // Unlike the registration codes, the parsed RetrievePwdRespInfo is returned as is and may
        // be null.
        return (RetrievePwdRespInfo) post(URL_SMS_RESET, new GetSmsCodeForResetPwdResp(),
                "account", account, "identyCode", identyCode, "imageCode", imageCode);
    }

    public boolean verifySmsCode(String account, String smsCode) throws VideoGoNetSDKException {
        // Account and code are sent unchanged; the boolean is BooleanResponse's parse result.
        return (Boolean) post(URL_SMS_CHECK, new BooleanResponse(), "account", account, "smsCode", smsCode);
    }

    public void resetPassword(String account, String smsCode, String newPassword) throws VideoGoNetSDKException {
        // Only the new password is hashed with md5Crypto; account and smsCode go as given.
        post(URL_RESET_PASSWORD, new BooleanResponse(),
                "account", account, "smsCode", smsCode, "newPassword", MD5Util.md5Crypto(newPassword));
    }

    /**
     * 注册，密码以MD5发送
     *
     * @return 注册的用户名；1069时为null
     */
    public RegisterRespInfo registUser(SDKRegistInfo registInfo) throws VideoGoNetSDKException {
        // The password is hashed in place on the caller's object. Passing the same SDKRegistInfo
        // to a second call would hash the already hashed value.
        registInfo.setPassword(MD5Util.md5Crypto(registInfo.getPassword()));
        // Goes to RestfulUtils directly with RegisterReq's parameters. The inline parser keeps
        // only userName, which is an empty string when the answer lacks it. The result is null
        // when the result check fails.
        return (RegisterRespInfo) RestfulUtils.getInstance().postData(new RegisterReq().buidParams(registInfo),
                RegisterReq.URL, new JsonResp() {
                    @Override
                    Object parse(JSONObject root) {
                        RegisterRespInfo info = new RegisterRespInfo();
                        info.setUserName(root.optString("userName"));
                        return info;
                    }
                });
    }

    public void getVerifyCodeForFeatureCode(String account, String password) throws VideoGoNetSDKException {
        // Uses sms type 0 and discards the returned SmsRespInfo.
        getVerifyCodeForFeatureCode(account, password, 0);
    }

    /**
     * 获取绑定终端用的短信验证码
     */
    public SmsRespInfo getVerifyCodeForFeatureCode(String account, String password, int smsType)
            throws VideoGoNetSDKException {
        GetSmsBind getSmsBind = new GetSmsBind();
        getSmsBind.setAccount(account);
        // The password is hashed before it goes into the bean; account and sms type go as given.
        getSmsBind.setPassword(MD5Util.md5Crypto(password));
        getSmsBind.setSmsType(smsType);
        return (SmsRespInfo) post(new GetSmsCodeForBindReq(), getSmsBind, GetSmsCodeForBindReq.URL,
                new GetSmsCodeForBindResp());
    }

    public void bindTerminal(TerminalBindReq terminalBindReq) throws VideoGoNetSDKException {
        // Uses the BaseInfo overload, so the parameters come from the request object's @HttpParam
        // fields through ReflectionUtils rather than from a BaseRequest.
        RestfulUtils.getInstance().postData(terminalBindReq, TerminalBindReq.URL, new BooleanResponse());
    }

    /**
     * @param status 1开启，0关闭终端绑定
     */
    public void openTerminal(String featureCode, int status) throws VideoGoNetSDKException {
        post(URL_TERMINAL_OPEN, new BooleanResponse(), "featureCode", featureCode, "status", String.valueOf(status));
        // The local flag follows the requested status only after the post returned without an
        // exception: status 1 sets it, any other value clears it.
        mOpenTermial = status == 1;
    }

    /**
     * @param featureCodes 要解除绑定的终端特征码，逗号分隔
     */
    public boolean deleteUserTerminal(String smsCode, String featureCodes) throws VideoGoNetSDKException {
        // featureCodes goes as one comma-separated string, unchanged.
        return (Boolean) post(URL_TERMINAL_DELETE, new BooleanResponse(), "smsCode", smsCode, "featureCodes", featureCodes);
    }

    @SuppressWarnings("unchecked")
    public List<BindTerminal> getUserTerminalList() throws VideoGoNetSDKException {
        // No extra parameters; the parser class builds the list, which may be null.
        return (List<BindTerminal>) post(URL_TERMINAL_LIST, new GetUserTerminalListResp());
    }

    public List<LoginInfoItem> getLoginInfo() throws VideoGoNetSDKException {
        // Each element of the loginInfos array becomes a LoginInfoItem through its @Serializable
        // fields. A failed result check gives an empty list.
        return postForList(URL_LOGIN_INFO, "loginInfos", LoginInfoItem.class);
    }

    public UserConfig fetchUserConfig() throws VideoGoNetSDKException {
        return (UserConfig) post(URL_USER_CONFIG, new FetchUserConfigResp());
    }

    /**
     * @return 声明页面的图片地址
     */
    public String getLoadImageUrl(DeclarePageInfo declarePageInfo) throws VideoGoNetSDKException {
        LoadImageResp resp = (LoadImageResp) post(new DeclarePageReq(), declarePageInfo, DeclarePageReq.URL,
                new DeclarePageResp());
        // Only the picture address is returned, or null when the parser gave no result.
        return resp == null ? null : resp.getPicUrl();
    }

    /**
     * @param clientRatio 启动图片的宽:高
     */
    @SuppressWarnings("unchecked")
    public List<NoticeInfo> getNoticeForMobileClient(String clientRatio) throws VideoGoNetSDKException {
        GetNoticeInfo getNoticeInfo = new GetNoticeInfo();
        getNoticeInfo.setClientRatio(clientRatio);
        // The ratio goes in the bean unchanged; the list is returned as parsed and may be null.
        return (List<NoticeInfo>) post(new GetNoticeInfoReq(), getNoticeInfo, GetNoticeInfoReq.URL,
                new GetNoticeInfoResp());
    }

    @SuppressWarnings("unchecked")
    public List<AdvertisementInfo> getAdvertisementData(AdvertisementRequestInfo requestInfo)
            throws VideoGoNetSDKException {
        List<AdvertisementInfo> result = (List<AdvertisementInfo>) post(new GetAdInfoReq(), requestInfo,
                GetAdInfoReq.URL, new GetAdInfoResp());
        // A null parse becomes an empty list, so callers can iterate without a null check.
        return result == null ? new ArrayList<AdvertisementInfo>() : result;
    }

    public List<NoticeMessage> getNoticeMessageList(int pageSize, int pageStart) throws VideoGoNetSDKException {
        // Paging values go as decimal strings, and items come from the noticeMessages array
        // through postForList.
        return postForList(URL_NOTICE_MESSAGES, "noticeMessages", NoticeMessage.class,
                "pageSize", String.valueOf(pageSize), "pageStart", String.valueOf(pageStart));
    }

    /**
     * 取一批取流用的token，交给取流客户端
     */
    public List<String> getBatchTokens() throws VideoGoNetSDKException {
        BatchGetTokens batchGetTokens = new BatchGetTokens();
        // Asks for TOKEN_COUNT (10) tokens bound to this device's hardware code.
        batchGetTokens.setCount(TOKEN_COUNT);
        batchGetTokens.setFeatureCode(LocalInfo.getInstance().getHardwareCode());
        @SuppressWarnings("unchecked")
        List<String> tokens = (List<String>) post(new BatchGetTokensReq(), batchGetTokens, BatchGetTokensReq.URL,
                new JsonResp() {
                    @Override
                    Object parse(JSONObject root) throws JSONException {
                        List<String> list = new ArrayList<String>();
                        // A missing tokens array yields an empty list instead of an error.
                        JSONArray array = root.optJSONArray("tokens");
                        for (int i = 0; array != null && i < array.length(); i++) {
                            list.add(array.getString(i));
                        }
                        return list;
                    }
                });
        // The stream client's tokens are replaced only when at least one new token came back, so
        // an empty or failed answer leaves the previous tokens in use.
        if (tokens != null && tokens.size() > 0) {
            EZStreamClientManager manager = EZStreamClientManager.getInstanse();
            manager.clearTokens();
            manager.setTokens(tokens.toArray(new String[tokens.size()]));
        }
        return tokens;
    }

    /**
     * For callers that cannot handle the exception: a failure is logged, and the stream client
     * keeps its current tokens.
     */
    public void fetchBatchTokens() {
        try {
            getBatchTokens();
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog(TAG, "fetchBatchTokens", e);
        }
    }

    /**
     * 获取动态配置列表并保存，之后由getConfigValue读取
     */
    @SuppressWarnings("unchecked")
    public List<ConfigInfo> getConfigList() throws VideoGoNetSDKException {
        List<ConfigInfo> list = (List<ConfigInfo>) post(URL_CONFIG_LIST, new GetConfigListResp());
        // A null parse leaves the stored map untouched. Otherwise the map is cleared and refilled
        // under the same lock getConfigValue takes, so a reader sees the old set or the new one,
        // not a mix. With duplicate keys the later entry wins.
        if (list != null) {
            synchronized (mConfigMap) {
                mConfigMap.clear();
                for (ConfigInfo configInfo : list) {
                    mConfigMap.put(configInfo.getConfigKey(), configInfo.getConfigValue());
                }
            }
        }
        return list;
    }

    /**
     * @return 配置值，没有取到配置时为null
     */
    public String getConfigValue(String key) {
        // Returns null for unknown keys, and for every key until getConfigList has stored a list.
        synchronized (mConfigMap) {
            return mConfigMap.get(key);
        }
    }

    public ServerInfo getServerInfo() throws VideoGoNetSDKException {
        return (ServerInfo) post(URL_SERVER_INFO, new GetServersInfoResp());
    }

    @SuppressWarnings("unchecked")
    public List<StreamServer> getAllStreamServer() throws VideoGoNetSDKException {
        return (List<StreamServer>) post(URL_STREAM_SERVERS, new GetAllStreamServerResp());
    }

    public void reportClientData(ClientReport clientReport) throws VideoGoNetSDKException {
        // Report calls return nothing, so only an exception tells the caller the report failed.
        post(new ClientReportReq(), clientReport, ClientReportReq.URL, new BooleanResponse());
    }

    public void addVideoRequestInfo(DataReport dataReport) throws VideoGoNetSDKException {
        // The report bean supplies every parameter through DataReportReq.
        post(new DataReportReq(), dataReport, DataReportReq.URL, new BooleanResponse());
    }

    public boolean uploadFeedback(Feedback feedback) throws VideoGoNetSDKException {
        // Type and content are read from the bean and sent as plain pairs.
        return (Boolean) post(URL_FEEDBACK, new BooleanResponse(),
                "feedbackType", feedback.getFeedbackType(), "feedbackContent", feedback.getFeedbackContent());
    }

    public RemoteVersion checkClientVersion() throws VideoGoNetSDKException {
        return (RemoteVersion) post(URL_VERSION_CHECK, new CheckVersionResp());
    }

    /**
     * @param status 邀请状态
     * @param type   I为收到的邀请
     */
    @SuppressWarnings("unchecked")
    public List<FriendInfo> getInviteFriendList(int status, String type) throws VideoGoNetSDKException {
        // status goes as a decimal string and type as given.
        return (List<FriendInfo>) post(URL_INVITE_FRIENDS, new GetInviteFriendListResp(),
                "status", String.valueOf(status), "type", type);
    }

    /**
     * 收到的分享邀请，没有时报99998
     */
    @SuppressWarnings("unchecked")
    public List<InviteInfo> getAllInviteInfo() throws VideoGoNetSDKException {
        // noData turns an empty or null list into the no-data exception, so a returned list has at
        // least one entry.
        return noData((List<InviteInfo>) post(URL_SHARE_INVITES, new GetAllInviteInfoResp()));
    }

    @SuppressWarnings("unchecked")
    public List<DemoItem> getDemoCameraList(int type, int pageSize, int pageStart) throws VideoGoNetSDKException {
        GetDemoList getDemoList = new GetDemoList();
        getDemoList.setType(type);
        getDemoList.setPageSize(pageSize);
        getDemoList.setPageStart(pageStart);
        return (List<DemoItem>) post(new GetDemoListReq(), getDemoList, GetDemoListReq.URL, new GetDemoListResp());
    }

    /* ------------------------------ 设备和通道 ------------------------------ */

    /**
     * 全部的通道和设备
     */
    public void getCameraList(List<CameraInfoEx> cameraList, List<DeviceInfoEx> deviceList)
            throws VideoGoNetSDKException {
        // type=all asks for every camera and device without paging; results are appended to the
        // two lists.
        getCamerasAndDevices(cameraList, deviceList, "type", "all");
    }

    /**
     * 分页获取自己的设备
     *
     * @param filter    设备类别
     * @param pageStart 页序号
     */
    public void getMyCameraList(String filter, int pageStart, int pageSize, List<CameraInfoEx> cameraList,
                                List<DeviceInfoEx> deviceList) throws VideoGoNetSDKException {
        // filter and paging go with type=my. A null filter is sent as an empty field, because
        // RestfulUtils replaces null values.
        getCamerasAndDevices(cameraList, deviceList, "type", "my", "filter", filter,
                "pageStart", String.valueOf(pageStart), "pageSize", String.valueOf(pageSize));
    }

    /**
     * 分页获取别人分享的设备
     */
    public void getShareCameraList(int pageStart, int pageSize, List<CameraInfoEx> cameraList,
                                   List<DeviceInfoEx> deviceList) throws VideoGoNetSDKException {
        // Same paging pairs as getMyCameraList, with type=share and no filter.
        getCamerasAndDevices(cameraList, deviceList, "type", "share",
                "pageStart", String.valueOf(pageStart), "pageSize", String.valueOf(pageSize));
    }

    /**
     * 分页获取分组中的设备
     */
    public void getDeviceListByGroup(int groupId, int pageStart, int pageSize, List<CameraInfoEx> cameraList,
                                     List<DeviceInfoEx> deviceList) throws VideoGoNetSDKException {
        // type=group narrows the list to one group, with the group id in decimal.
        getCamerasAndDevices(cameraList, deviceList, "type", "group", "groupId", String.valueOf(groupId),
                "pageStart", String.valueOf(pageStart), "pageSize", String.valueOf(pageSize));
    }

    /**
     * Shared by the four list queries; params are name/value pairs sent through ParamsReq. The
     * caller's lists are appended to and never cleared, so a refresh must clear them first. A null
     * parse leaves both lists unchanged.
     */
    private void getCamerasAndDevices(List<CameraInfoEx> cameraList, List<DeviceInfoEx> deviceList, String... params)
            throws VideoGoNetSDKException {
        CamerasAndDevices result = (CamerasAndDevices) post(URL_CAMERA_LIST, new GetCamerasAndDevicesResp(), params);
        if (result == null) {
            return;
        }
        // Either half of the answer may be absent; each half is converted only when present.
        if (result.getCameraItemList() != null) {
            for (CameraItem item : result.getCameraItemList()) {
                cameraList.add(item.convToCameraInfo());
            }
        }
        if (result.getDeviceItemList() != null) {
            for (DeviceItem item : result.getDeviceItemList()) {
                deviceList.add(item.convToDeviceInfo());
            }
        }
    }

    /**
     * 多通道设备在分组中的通道
     */
    @SuppressWarnings("unchecked")
    public List<CameraInfoEx> getCameraInfoBySerialNo(String deviceSerial, int groupId) throws VideoGoNetSDKException {
        List<CameraItem> items = (List<CameraItem>) post(URL_DEVICE_CAMERAS, new GetCameraListResp(),
                "deviceSerial", deviceSerial, "groupId", String.valueOf(groupId));
        // Always returns a new list, empty when the parser gave null, never null.
        List<CameraInfoEx> cameraList = new ArrayList<CameraInfoEx>();
        if (items != null) {
            for (CameraItem item : items) {
                cameraList.add(item.convToCameraInfo());
            }
        }
        return cameraList;
    }

    /**
     * @return 设备信息，1069时为null
     */
    public DeviceInfoEx getDeviceInfoBySerialNo(String deviceSerial) throws VideoGoNetSDKException {
        GetDevInfo getDevInfo = new GetDevInfo();
        getDevInfo.setDeviceSerial(deviceSerial);
        DeviceItem item = (DeviceItem) post(new GetDevInfoReq(), getDevInfo, GetDevInfoReq.URL, new GetDevInfoResp());
        // The device item is converted to a DeviceInfoEx; a null parse returns null.
        return item == null ? null : item.convToDeviceInfo();
    }

    /**
     * 查询设备状态并写入设备信息
     */
    public void getDeviceStatus(DeviceInfoEx deviceInfoEx) throws VideoGoNetSDKException {
        GetDevStatus getDevStatus = new GetDevStatus();
        // The serial is read from the DeviceInfoEx itself, and the answer is written back into
        // that same object.
        getDevStatus.setDeviceSerial(deviceInfoEx.getDeviceID());
        DevStatus devStatus = (DevStatus) post(new GetDevStatusReq(), getDevStatus, GetDevStatusReq.URL,
                new GetDevStatusResp());
        // With a null parse the object keeps all its previous values.
        if (devStatus != null) {
            deviceInfoEx.setDefence(devStatus.getDefence());
            // Disk status is stored as the decimal string of the integer from the answer.
            deviceInfoEx.setDiskStatus(String.valueOf(devStatus.getDiskStatus()));
            deviceInfoEx.setDeviceStatus(devStatus.getOnlineStatus());
            deviceInfoEx.setPrivateStatus(devStatus.getPrivateStatus());
            // 升级状态只取新协议（V17）设备的：其它设备由应用在局域网升级，状态由DeviceUpgradeService给出
            if (deviceInfoEx.isSupportV17()) {
                deviceInfoEx.setUpgradeStatus(devStatus.getUpgradeStatus());
                deviceInfoEx.setUpgradeProgress(devStatus.getUpgradeProgress());
            }
        }
    }

    /**
     * 按序列号查找设备，结果写入searchDeviceInfo。105001时设备信息随异常的getObject返回。
     */
    public void searchBySerial(String deviceSerial, SearchDeviceInfo searchDeviceInfo) throws VideoGoNetSDKException {
        SearchInfo searchInfo = new SearchInfo();
        searchInfo.setDeviceSerial(deviceSerial);
        SearchDevice searchDevice;
        try {
            searchDevice = (SearchDevice) post(new SearchBySerialReq(), searchInfo, SearchBySerialReq.URL,
                    new SearchBySerialResp());
        } catch (VideoGoNetSDKException e) {
            // When the search fails but the exception carries the found device, the device is
            // converted into the caller's SearchDeviceInfo and swapped into the exception.
            // getObject then returns that same caller object instead of the raw SearchDevice.
            if (e.getObject() instanceof SearchDevice) {
                ((SearchDevice) e.getObject()).convToSearchDeviceInfo(searchDeviceInfo);
                e.setObject(searchDeviceInfo);
            }
            // The exception is rethrown in every case, whether or not its object was swapped.
            throw e;
        }
        if (searchDevice != null) {
            searchDevice.convToSearchDeviceInfo(searchDeviceInfo);
        }
    }

    /**
     * 添加设备，新设备及其通道加入两个列表
     */
    public void addCamera(String deviceSerial, String validateCode, List<CameraInfoEx> cameraList,
                          List<DeviceInfoEx> deviceList) throws VideoGoNetSDKException {
        AddDev addDev = new AddDev();
        addDev.setDeviceSerial(deviceSerial);
        addDev.setValidateCode(validateCode);
        AddData addData = (AddData) post(new AddDevReq(), addDev, AddDevReq.URL, new AddDevResp());
        // A null parse adds nothing. Otherwise the device and each of its cameras are appended to
        // the caller's lists.
        if (addData == null) {
            return;
        }
        if (addData.getDeviceItem() != null) {
            deviceList.add(addData.getDeviceItem().convToDeviceInfo());
        }
        if (addData.getCameraItemList() != null) {
            for (CameraItem item : addData.getCameraItemList()) {
                cameraList.add(item.convToCameraInfo());
            }
        }
    }

    /**
     * Adding and removing a linked camera take the same AddIpc bean and differ only in request
     * class, path and parser.
     */
    public void deviceAddIpc(AddIpc addIpc) throws VideoGoNetSDKException {
        post(new AddIpcReq(), addIpc, AddIpcReq.URL, new AddIpcResp());
    }

    /**
     * The parsed answer is not returned; only an exception signals failure.
     */
    public void deviceDeleteIpc(AddIpc addIpc) throws VideoGoNetSDKException {
        post(new DeleteIpcReq(), addIpc, DeleteIpcReq.URL, new DeleteIpcResp());
    }

    /**
     * 设备的模拟通道，没有时报99998
     */
    @SuppressWarnings("unchecked")
    public void findRelatedCameras(List<CameraInfoEx> cameraList, String deviceSerial) throws VideoGoNetSDKException {
        GetDVRCamers getDVRCamers = new GetDVRCamers();
        getDVRCamers.setDeviceSerial(deviceSerial);
        // noData throws on an empty answer, so the loop below always has at least one camera to
        // convert.
        List<CameraItem> items = noData((List<CameraItem>) post(new GetDVRCamersReq(), getDVRCamers,
                GetDVRCamersReq.URL, new GetDVRCamersResp()));
        for (CameraItem item : items) {
            cameraList.add(item.convToCameraInfo());
        }
    }

    /**
     * 设备关联的设备(数字通道)，没有时报99998
     */
    @SuppressWarnings("unchecked")
    public void findRelatedDevices(List<DeviceInfoEx> deviceList, String deviceSerial) throws VideoGoNetSDKException {
        GetNVRCamers getNVRCamers = new GetNVRCamers();
        getNVRCamers.setDeviceSerial(deviceSerial);
        // As with cameras, an empty or null answer throws before anything is appended.
        List<DeviceItem> items = noData((List<DeviceItem>) post(new GetNVRCamersReq(), getNVRCamers,
                GetNVRCamersReq.URL, new GetNVRCamersResp()));
        for (DeviceItem item : items) {
            deviceList.add(item.convToDeviceInfo());
        }
    }

    /**
     * 设备的探测器，没有时报99998
     */
    @SuppressWarnings("unchecked")
    public void findRelatedDetectors(List<PeripheralInfo> peripheralList, String deviceSerial, boolean sort)
            throws VideoGoNetSDKException {
        GetDetectrosInfo getDetectrosInfo = new GetDetectrosInfo();
        getDetectrosInfo.setDeviceSerial(deviceSerial);
        // sort is a public field on the bean, written directly as 1 or 0.
        getDetectrosInfo.sort = sort ? 1 : 0;
        List<DetectorItem> items = noData((List<DetectorItem>) post(new GetDevDetectorReq(), getDetectrosInfo,
                GetDevDetectorReq.URL, new GetDevDetectorResp()));
        for (DetectorItem item : items) {
            peripheralList.add(item.convToPeripheralInfo());
        }
    }

    /**
     * 探测器可关联的摄像机，没有时报99998
     */
    public List<ConnectCameraItem> getConnectCameraList(String deviceSerial) throws VideoGoNetSDKException {
        // postForList turns a null parse into an empty list, so noData throws in that case too.
        return noData(postForList(URL_DETECTOR_CAMERAS, "cameras", ConnectCameraItem.class,
                "deviceSerial", deviceSerial));
    }

    /**
     * 探测器已关联的摄像机，没有时报99998
     */
    public List<BindCameraItem> getBindCameraList(String deviceSerial, String channelSerial)
            throws VideoGoNetSDKException {
        // Both serials go as pairs; an empty answer throws like getConnectCameraList.
        return noData(postForList(URL_DETECTOR_BIND_CAMERAS, "bindCameras", BindCameraItem.class,
                "deviceSerial", deviceSerial, "channelSerial", channelSerial));
    }

    /**
     * 探测器关联(operation为1)或取消关联摄像机
     */
    public void detectorBindDevice(DetectorBindDevice detectorBindDevice) throws VideoGoNetSDKException {
        // Four values of the bean are sent as pairs, operation as its decimal value.
        post(URL_DETECTOR_BIND, new BooleanResponse(), "deviceSerial", detectorBindDevice.getDeviceSerial(),
                "peripheralSerial", detectorBindDevice.getPeripheralSerial(),
                "ipcSerial", detectorBindDevice.getIpcSerial(),
                "operation", String.valueOf(detectorBindDevice.getOperation()));
    }

    @SuppressWarnings("unchecked")
    public List<DeviceSwitchStatus> querySwitchStatus(String deviceSerial) throws VideoGoNetSDKException {
        BaseDevInfo baseDevInfo = new BaseDevInfo();
        baseDevInfo.setDeviceSerial(deviceSerial);
        // BaseDevInfo carries only the serial; the parsed list is returned as is and may be null.
        return (List<DeviceSwitchStatus>) post(new QuerySwitchStatusReq(), baseDevInfo, QuerySwitchStatusReq.URL,
                new QuerySwitchStatusResp());
    }

    public void switchNotifyStatus(NotifySwitch notifySwitch) throws VideoGoNetSDKException {
        post(new NotifySwitchReq(), notifySwitch, NotifySwitchReq.URL, new BooleanResponse());
    }

    /**
     * @param subSerial      子设备序列号，没有时为null
     * @param tzCode         时区编号
     * @param timeZone       时区，如UTC+08:00
     * @param daylightSaving 夏令时1开0关
     * @param timeFormat     时间格式
     */
    public void configDeviceTimeZone(String deviceSerial, String subSerial, int tzCode, String timeZone,
                                     int daylightSaving, int timeFormat) throws VideoGoNetSDKException {
        // A null String argument, such as subSerial, becomes an empty form value because
        // RestfulUtils replaces null values. Integers are sent in decimal.
        post(URL_TIME_ZONE, new BooleanResponse(), "deviceSerial", deviceSerial, "subSerial", subSerial,
                "tzCode", String.valueOf(tzCode), "timeZone", timeZone,
                "daylightSavingTime", String.valueOf(daylightSaving), "timeFormat", String.valueOf(timeFormat));
    }

    public void configDeviceLanguage(String deviceSerial, String language) throws VideoGoNetSDKException {
        post(URL_LANGUAGE, new BooleanResponse(), "deviceSerial", deviceSerial, "language", language);
    }

    /**
     * 修改设备名称
     */
    public void updateDeviceName(String deviceSerial, String name) throws VideoGoNetSDKException {
        post(URL_DEVICE_NAME, new BooleanResponse(), "deviceSerial", deviceSerial, "name", name);
    }

    /**
     * 修改摄像机（通道）名称
     */
    public void updateCameraName(String cameraId, String name) throws VideoGoNetSDKException {
        // The camera is named by cameraId, while updateDeviceName names the device by its serial.
        post(URL_CAMERA_NAME, new BooleanResponse(), "cameraId", cameraId, "name", name);
    }

    /**
     * 修改探测器名称
     */
    public void updateDetectorName(UpdateDetectorName updateDetectorName) throws VideoGoNetSDKException {
        post(new UpdateDetectorNameReq(), updateDetectorName, UpdateDetectorNameReq.URL, new UpdateDetectorNameResp());
    }

    /**
     * @param defencePlan DefencePlanInfo.toJson()的布防计划
     */
    public void defencePlan2(String defencePlan) throws VideoGoNetSDKException {
        // The plan string is sent unchanged under defencePlan; no check is made here.
        post(URL_DEFENCE_PLAN2, new BooleanResponse(), "defencePlan", defencePlan);
    }

    public UpgradeData getDeviceUpgradeInfo(String deviceSerial) throws VideoGoNetSDKException {
        GetDevInfo getDevInfo = new GetDevInfo();
        getDevInfo.setDeviceSerial(deviceSerial);
        // Reuses the GetDevInfo bean, which carries only the serial, with the upgrade request
        // class.
        return (UpgradeData) post(new GetUpradeInfoReq(), getDevInfo, GetUpradeInfoReq.URL, new GetUpradeInfoResp());
    }

    public void modifyVedioResolution(String cameraId, String deviceSerial, int channelNo, int videoLevel)
            throws VideoGoNetSDKException {
        SetVideoLevel setVideoLevel = new SetVideoLevel();
        setVideoLevel.setCameraID(cameraId);
        setVideoLevel.setDeviceSerial(deviceSerial);
        setVideoLevel.setChannelNo(channelNo);
        setVideoLevel.setVideoLevel(videoLevel);
        // All four identifiers go in one bean; the answer is checked but not returned.
        post(new SetVideoLevelReq(), setVideoLevel, SetVideoLevelReq.URL, new BooleanResponse());
    }

    /**
     * 以短信验证码取设备的视频加密密码
     */
    public String queryDeviceEncryptKey(String validateCode, String deviceSerial) throws VideoGoNetSDKException {
        // Serial and verification code go as pairs; the parser's String, or null, is returned.
        return (String) post(URL_ENCRYPT_KEY, new QueryDeviceEncryptKeyResp(),
                "deviceSerial", deviceSerial, "validateCode", validateCode);
    }

    /**
     * 修改设备的视频加密密码
     *
     * @return 旧密码不对时为服务器保存的加密密码(encryptPwd)，修改成功时为空
     */
    public String modifySafeModePasswd(String deviceSerial, String oldPassword, String newPassword,
                                       String featureCode) throws VideoGoNetSDKException {
        JSONObject root = postForJson(URL_SAFE_MODE_PASSWORD, "deviceSerial", deviceSerial,
                "oldPassword", oldPassword, "newPassword", newPassword, "featureCode", featureCode);
        // optString returns "" when the answer has no encryptPwd, so a successful change gives ""
        // while a failed result check gives null.
        return root == null ? null : root.optString("encryptPwd");
    }

    /**
     * 获取设备操作的短信验证码，smsInfo填入验证码的发送方式
     */
    public boolean getDeviceOpSmsCode(SmsRespInfo smsInfo) throws VideoGoNetSDKException {
        // getSmsForDeviceOp makes the request. Only type and fuzzyContact are copied, and nothing
        // when either object is null. True is returned whenever no exception occurred.
        copySmsRespInfo(getSmsForDeviceOp(), smsInfo);
        return true;
    }

    public SmsRespInfo getSmsForDeviceOp() throws VideoGoNetSDKException {
        return (SmsRespInfo) post(URL_SMS_DEVICE_OP, new GetSmsCodeForDevOpResp());
    }

    public boolean uploadFilesToR1(UploadFilesToR1 uploadFilesToR1) throws VideoGoNetSDKException {
        return (Boolean) post(new UploadFilesToR1Req(), uploadFilesToR1, UploadFilesToR1Req.URL, new BooleanResponse());
    }

    /* ------------------------------ 分组 ------------------------------ */

    @SuppressWarnings("unchecked")
    public List<CameraGroupEx> getCameraGroupList() throws VideoGoNetSDKException {
        // Each parsed group is wrapped in a CameraGroupEx; the result list is new and stays empty
        // when the parse gave null.
        List<CameraGroup> groups = (List<CameraGroup>) post(URL_CAMERA_GROUPS, new GetCameraGroupListResp());
        List<CameraGroupEx> result = new ArrayList<CameraGroupEx>();
        if (groups != null) {
            for (CameraGroup group : groups) {
                result.add(new CameraGroupEx(group));
            }
        }
        return result;
    }

    public CameraGroupDefenceMode queryCameraGroupDefenceMode(int groupId) throws VideoGoNetSDKException {
        return (CameraGroupDefenceMode) post(URL_GROUP_DEFENCE_QUERY, new QueryCameraGroupDefenceModeResp(),
                "groupId", String.valueOf(groupId));
    }

    /**
     * @param configInfo 各设备在该模式下的布防状态
     */
    public void configCameraGroupDefenceMode(int groupId, String configInfo, int defenceStatus)
            throws VideoGoNetSDKException {
        // configInfo goes through as a string, and defenceStatus and groupId in decimal.
        post(URL_GROUP_DEFENCE_CONFIG, new BooleanResponse(), "groupId", String.valueOf(groupId),
                "configInfo", configInfo, "defenceStatus", String.valueOf(defenceStatus));
    }

    /**
     * 切换分组的防护模式
     *
     * @return 各设备的结果，key为序列号，值100000为成功，其他为错误码
     */
    @SuppressWarnings("unchecked")
    public Map<String, Integer> switchCameraGroupDefenceMode(int groupId, int defenceStatus)
            throws VideoGoNetSDKException {
        // The inline parser reads the results array, and groupId and defenceStatus follow as
        // pairs.
        return (Map<String, Integer>) post(URL_GROUP_DEFENCE_SWITCH, new JsonResp() {
            @Override
            Object parse(JSONObject root) throws JSONException {
                Map<String, Integer> map = new HashMap<String, Integer>();
                JSONArray array = root.optJSONArray("results");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // getString throws JSONException when an entry lacks deviceSerial, which
                    // RestfulUtils reports as a parse error for the whole call.
                    JSONObject obj = array.getJSONObject(i);
                    // Each per-device code is offset by VIDEOGONETSDK_NO_ERROR, and a missing code
                    // counts as 0 and so maps to that constant itself. A later entry with the same
                    // serial replaces an earlier one.
                    map.put(obj.getString("deviceSerial"), obj.optInt(RESP_RESULT_CODE)
                            + VideoGoNetSDKException.VIDEOGONETSDK_NO_ERROR);
                }
                return map;
            }
        }, "groupId", String.valueOf(groupId), "defenceStatus", String.valueOf(defenceStatus));
    }

    /* ------------------------------ 云存储 ------------------------------ */

    public CloudDeviceInfo getCloudDeviceInfo(String deviceSerial, int channelNo) throws VideoGoNetSDKException {
        // The device serial goes under the name serial, not deviceSerial as in most other calls
        // here.
        return (CloudDeviceInfo) post(URL_CLOUD_DEVICE, new GetCloudDeviceInfoResp(),
                "serial", deviceSerial, "channelNo", String.valueOf(channelNo));
    }

    @SuppressWarnings("unchecked")
    public List<CloudFile> searchHikCloudFileList(GetCloudFiles getCloudFiles) throws VideoGoNetSDKException {
        // The bean supplies every search parameter; the parsed list may be null.
        return (List<CloudFile>) post(new GetCloudFilesReq(), getCloudFiles, GetCloudFilesReq.URL,
                new GetCloudFilesResp());
    }

    @SuppressWarnings("unchecked")
    public List<BdCloudFile> searchBdCloudFileList(GetBdCloudFiles getBdCloudFiles) throws VideoGoNetSDKException {
        return (List<BdCloudFile>) post(new GetBdCloudFilesReq(), getBdCloudFiles, GetBdCloudFilesReq.URL,
                new GetBdCloudFileResp());
    }

    /**
     * 一天的云录像
     */
    @SuppressWarnings("unchecked")
    public List<CloudFile> searchCloudPartInfoList(CloudPartInfo cloudPartInfo) throws VideoGoNetSDKException {
        // Parameters come from the CloudPartInfo bean through GetCloudPartInfoReq.
        return (List<CloudFile>) post(new GetCloudPartInfoReq(), cloudPartInfo, GetCloudPartInfoReq.URL,
                new GetCloudPartInfoResp());
    }

    /**
     * 按文件ID(逗号分隔)查询云录像的详细信息
     */
    @SuppressWarnings("unchecked")
    public List<CloudFile> searchCloudPartInfoList(CloudDetailInfo cloudDetailInfo) throws VideoGoNetSDKException {
        // This overload sends only the fileIds string through ParamsReq; it shares its name with
        // the day query above but not its request.
        return (List<CloudFile>) post(URL_CLOUD_DETAIL, new GetCloudDetailInfoResp(),
                "fileIds", cloudDetailInfo.getFileIds());
    }

    @SuppressWarnings("unchecked")
    public List<HistoryCloudFile> searchCloudAllInfoList(CloudPartInfo cloudPartInfo) throws VideoGoNetSDKException {
        // Parameters come from GetCloudAllInfoReq, but the path is this class's URL_CLOUD_ALL_INFO
        // constant.
        return (List<HistoryCloudFile>) post(new GetCloudAllInfoReq(), cloudPartInfo, URL_CLOUD_ALL_INFO,
                new GetCloudAllInfoResp());
    }

    /**
     * @return 一个月中有云录像的日期
     */
    @SuppressWarnings("unchecked")
    public List<String> searchCloudFileForMonth(SearchCloudHasDateTime info) throws VideoGoNetSDKException {
        return (List<String>) post(URL_CLOUD_DAYS, new JsonResp() {
            @Override
            Object parse(JSONObject root) throws JSONException {
                List<String> days = new ArrayList<String>();
                // A missing days array yields an empty list, and each entry is kept as the string
                // the server sent.
                JSONArray array = root.optJSONArray("days");
                for (int i = 0; array != null && i < array.length(); i++) {
                    days.add(array.getString(i));
                }
                return days;
            }
        }, "deviceSerial", info.getDeviceSerial(), "channelNo", String.valueOf(info.getChannelNo()),
                "fileType", String.valueOf(info.getFileType()), "searchDate", info.getSearchDate());
    }

    /**
     * @param cloudFiles 要删除的云录像片段ID，逗号分隔
     */
    public DeleteCloudRespInfo deleteCloudFiles(String cloudFiles) throws VideoGoNetSDKException {
        DeleteCloudFileInfo info = new DeleteCloudFileInfo();
        info.setCloudFiles(cloudFiles);
        // The ids string is set on the bean unchanged.
        return (DeleteCloudRespInfo) post(new DeleteCloudFilesReq(), info, DeleteCloudFilesReq.URL,
                new DeleteCloudFilesResp());
    }

    /* ------------------------------ 消息 ------------------------------ */

    /**
     * @param lastTime  上一页最后一条的时间，第一页为空
     * @param queryType 查询类型
     */
    public List<AlarmLogInfoEx> getAlarmLogListByTime(String lastTime, int pageSize, int queryType)
            throws VideoGoNetSDKException {
        // A null lastTime for the first page is sent as an empty value. postForList never returns
        // null, so the loop below is safe and gives an empty list when the result check fails.
        List<AlarmItem> items = postForList(URL_ALARMS, "alarmLogs", AlarmItem.class,
                "queryType", String.valueOf(queryType), "lastTime", lastTime, "pageSize", String.valueOf(pageSize));
        List<AlarmLogInfoEx> result = new ArrayList<AlarmLogInfoEx>();
        for (AlarmItem item : items) {
            result.add(item.convToAlarmLogInfo());
        }
        return result;
    }

    /**
     * 设一条告警为已读
     */
    public void setAlarmLog(String alarmId) throws VideoGoNetSDKException {
        post(URL_ALARM_READ, new BooleanResponse(), "alarmId", alarmId);
    }

    /**
     * 设全部告警为已读
     */
    public void setAlarmLog() throws VideoGoNetSDKException {
        // Differs from the one-alarm overload only by path and by sending no alarmId.
        post(URL_ALARM_READ_ALL, new BooleanResponse());
    }

    /**
     * 按设备、通道、类型和时间设推送的告警为已读
     */
    public void checkAlarmLog(String deviceSerial, int channelNo, int alarmType, String alarmStartTime)
            throws VideoGoNetSDKException {
        // Names the alarm by device, channel, type and start time instead of by id.
        post(URL_ALARM_READ_PUSH, new BooleanResponse(), "deviceSerial", deviceSerial,
                "channelNo", String.valueOf(channelNo), "alarmType", String.valueOf(alarmType),
                "alarmStartTime", alarmStartTime);
    }

    public void deleteAlarmLog(List<String> alarmIds) throws VideoGoNetSDKException {
        // Ids are joined with commas: [a, b] becomes "a,b", and an empty list becomes an empty
        // value.
        post(URL_ALARMS_DELETE, new BooleanResponse(), "alarmIds", TextUtils.join(",", alarmIds));
    }

    public void deleteNewAlarmLog(String deviceSerial, int channelNo, int alarmType, String alarmStartTime)
            throws VideoGoNetSDKException {
        // Sends the same four identifying pairs as checkAlarmLog, on the delete path.
        post(URL_ALARM_DELETE, new BooleanResponse(), "deviceSerial", deviceSerial,
                "channelNo", String.valueOf(channelNo), "alarmType", String.valueOf(alarmType),
                "alarmStartTime", alarmStartTime);
    }

    /**
     * 未读的告警和留言数，以及最新的一条告警和留言
     */
    public MsgCount fetchUnreadMsgCount() throws VideoGoNetSDKException {
        MsgCount msgCount = (MsgCount) post(URL_UNREAD_COUNT, new JsonResp() {
            @Override
            Object parse(JSONObject root) throws JSONException {
                MsgCount count = new MsgCount();
                count.setAlarmCount(root.optInt("alarmCount"));
                count.setLeaveCount(root.optInt("leaveCount"));
                // Missing counts read as 0. A missing totalCount defaults to the sum of the two
                // read just above: alarmCount 3 and leaveCount 2 give 5.
                count.setTotalCount(root.optInt("totalCount", count.getAlarmCount() + count.getLeaveCount()));
                JSONObject alarm = root.optJSONObject("alarm");
                if (alarm != null) {
                    AlarmItem alarmItem = new AlarmItem();
                    // The newest alarm is filled through its @Serializable fields, while the
                    // newest leave message is read key by key in toLeaveMessageItem.
                    ReflectionUtils.convJSONToObject(alarm, alarmItem);
                    count.setNewAlarm(alarmItem.convToAlarmLogInfo());
                }
                JSONObject leave = root.optJSONObject("leaveMessage");
                if (leave != null) {
                    count.setNewLeaveMessage(toLeaveMessageItem(leave));
                }
                return count;
            }
        });
        // A failed result check gives an empty MsgCount instead of null.
        return msgCount == null ? new MsgCount() : msgCount;
    }

    /**
     * @param lastTime   上一页最后一条的时间，第一页为空
     * @param queryType  查询类型
     * @param senderType 发送者类型
     */
    public List<LeaveMessageItem> getLeaveMessageList(String lastTime, int pageSize, int queryType, int senderType)
            throws VideoGoNetSDKException {
        // All four filters go as pairs; a null lastTime is sent empty.
        return postForLeaveMessages(URL_LEAVES, "queryType", String.valueOf(queryType), "lastTime", lastTime,
                "pageSize", String.valueOf(pageSize), "senderType", String.valueOf(senderType));
    }

    public List<LeaveMessageItem> getLeaveMessageListBySerial(String serial, String lastTime, int pageSize,
                                                              int queryType, int leaveMessageType, int senderType)
            throws VideoGoNetSDKException {
        return postForLeaveMessages(URL_LEAVES_BY_SERIAL, "serial", serial, "queryType", String.valueOf(queryType),
                "lastTime", lastTime, "pageSize", String.valueOf(pageSize),
                "leaveMessageType", String.valueOf(leaveMessageType), "senderType", String.valueOf(senderType));
    }

    public List<LeaveMessageItem> getLeaveMessageById(String messageId) throws VideoGoNetSDKException {
        // Returns a list even for one id, because it reuses the leaveMessages parser; the list is
        // empty when nothing matched.
        return postForLeaveMessages(URL_LEAVE_GET, "messageId", messageId);
    }

    /**
     * 留言文件上传后保存留言
     */
    public void saveLeaveMessage(LeaveMessageItem item) throws VideoGoNetSDKException {
        // Every value comes from the item; integers go in decimal.
        post(URL_LEAVE_SAVE, new BooleanResponse(), "messageId", item.getMessageId(),
                "deviceSerial", item.getDeviceSerial(), "channelNo", String.valueOf(item.getChannelNo()),
                "duration", String.valueOf(item.getDuration()), "contentType", String.valueOf(item.getContentType()),
                "senderType", String.valueOf(item.getSenderType()), "senderName", item.getSenderName());
    }

    public void setLeaveMessageAlreadyRead(String messageId) throws VideoGoNetSDKException {
        post(URL_LEAVE_READ, new BooleanResponse(), "messageId", messageId);
    }

    public void setLeaveMessageAlreadyRead() throws VideoGoNetSDKException {
        post(URL_LEAVE_READ_ALL, new BooleanResponse());
    }

    public void deleteLeaveMessage(List<String> messageIds) throws VideoGoNetSDKException {
        // Ids are comma-joined under the singular name messageId.
        post(URL_LEAVE_DELETE, new BooleanResponse(), "messageId", TextUtils.join(",", messageIds));
    }

    /**
     * Shared by the leave-message queries. Each element of leaveMessages goes through
     * toLeaveMessageItem, and a null parse becomes an empty list.
     */
    private List<LeaveMessageItem> postForLeaveMessages(String url, String... params) throws VideoGoNetSDKException {
        @SuppressWarnings("unchecked")
        List<LeaveMessageItem> list = (List<LeaveMessageItem>) post(url, new JsonResp() {
            @Override
            Object parse(JSONObject root) throws JSONException {
                List<LeaveMessageItem> items = new ArrayList<LeaveMessageItem>();
                JSONArray array = root.optJSONArray("leaveMessages");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // getJSONObject throws when an element is not an object, which RestfulUtils
                    // reports as a parse error.
                    items.add(toLeaveMessageItem(array.getJSONObject(i)));
                }
                return items;
            }
        }, params);
        return list == null ? new ArrayList<LeaveMessageItem>() : list;
    }

    /**
     * Reads each key with a default instead of by reflection. Absent strings become "", absent
     * integers 0, except channelNo, which defaults to 1.
     */
    private static LeaveMessageItem toLeaveMessageItem(JSONObject obj) {
        LeaveMessageItem item = new LeaveMessageItem();
        item.setMessageId(obj.optString("messageId"));
        item.setDeviceSerial(obj.optString("deviceSerial"));
        item.setDeviceName(obj.optString("deviceName"));
        item.setChannelNo(obj.optInt("channelNo", 1));
        item.setDuration(obj.optInt("duration"));
        item.setContentType(obj.optInt("contentType"));
        item.setSenderType(obj.optInt("senderType"));
        item.setSenderName(obj.optString("senderName"));
        item.setCloudServerUrl(obj.optString("cloudServerUrl"));
        item.setStatus(obj.optInt("status"));
        item.setCreateTime(obj.optString("createTime"));
        item.setUpdateTime(obj.optString("updateTime"));
        item.setStrRev(obj.optString("strRev"));
        item.setIsDeviceDel(obj.optInt("isDeviceDel"));
        return item;
    }

    /* ------------------------------ 设备设置、分享 ------------------------------ */

    public static final String URL_STORAGE_STATUS = "/api/device/storage/status";
    public static final String URL_SHARE_ACCEPT = "/api/share/invite/accept";
    public static final String URL_SHARE_REJECT = "/api/share/invite/reject";
    public static final String URL_SHARE_QUIT = "/api/share/quit";

    /**
     * 设备开关，类型如6布防计划、10红外灯
     */
    public void switchStatus(String deviceSerial, int enable, int type, int channel) throws VideoGoNetSDKException {
        StatusSwitch statusSwitch = new StatusSwitch();
        statusSwitch.setDeviceSerial(deviceSerial);
        statusSwitch.setEnable(enable);
        statusSwitch.setType(type);
        statusSwitch.setChannel(channel);
        // The bean carries serial, enable, type and channel; only an exception reports failure.
        post(new SwitchStatusReq(), statusSwitch, SwitchStatusReq.URL, new BooleanResponse());
    }

    @SuppressWarnings("unchecked")
    public List<DeviceSafeModePlan> querySafeModePlan(String deviceSerial) throws VideoGoNetSDKException {
        BaseDevInfo baseDevInfo = new BaseDevInfo();
        baseDevInfo.setDeviceSerial(deviceSerial);
        // BaseDevInfo carries only the serial; the parsed plan list may be null.
        return (List<DeviceSafeModePlan>) post(new QuerySafeModeReq(), baseDevInfo, QuerySafeModeReq.URL,
                new QuerySafeModeResp());
    }

    /**
     * @param safeModePlan 布防模式定时计划，JSON数组，每项的schedules为定时列表
     */
    public void configSafeModePlan(String deviceSerial, String safeModePlan) throws VideoGoNetSDKException {
        ConfigSafeMode configSafeMode = new ConfigSafeMode();
        configSafeMode.setDeviceSerial(deviceSerial);
        configSafeMode.setSafeModePlan(safeModePlan);
        // The plan JSON string is passed unchanged.
        post(new ConfigSafeModeReq(), configSafeMode, ConfigSafeModeReq.URL, new BooleanResponse());
    }

    public void deleteDevice(String deviceSerial) throws VideoGoNetSDKException {
        DelDev delDev = new DelDev();
        delDev.setDeviceSerial(deviceSerial);
        // This method always sends the feature code as an empty string.
        delDev.setFeatureCode("");
        post(new DelDevReq(), delDev, DelDevReq.URL, new BooleanResponse());
    }

    /**
     * 开启(isEncrypt为1)或关闭视频加密
     */
    public void updateDeviceEncrypt(String deviceSerial, int isEncrypt, String password, String featureCode)
            throws VideoGoNetSDKException {
        UpdateDevEncrypt updateDevEncrypt = new UpdateDevEncrypt();
        updateDevEncrypt.setDeviceSerial(deviceSerial);
        updateDevEncrypt.setIsEncrypt(isEncrypt);
        // Old password and validate code are always empty here. A null password or feature code
        // becomes "" before it reaches the bean.
        updateDevEncrypt.setOldPassword("");
        updateDevEncrypt.setPassword(password == null ? "" : password);
        updateDevEncrypt.setFeaturCode(featureCode == null ? "" : featureCode);
        updateDevEncrypt.setValidateCode("");
        post(new UpdateDevEncryptReq(), updateDevEncrypt, UpdateDevEncryptReq.URL, new BooleanResponse());
    }

    /**
     * 探测器在某布防模式下是否生效(oper为1生效)
     */
    public void configDetectorMode(String deviceSerial, String detectorSerial, int safeMode, int oper)
            throws VideoGoNetSDKException {
        DetectorModeConfig config = new DetectorModeConfig();
        config.setDeviceSerial(deviceSerial);
        config.setDetectorSerial(detectorSerial);
        config.setSafeMode(safeMode);
        config.setOper(oper);
        // Serial, detector serial, mode and oper travel in one bean.
        post(new ConfigDetectorModeReq(), config, ConfigDetectorModeReq.URL, new BooleanResponse());
    }

    public StorageStatus queryStorageStatus(String deviceSerial) throws VideoGoNetSDKException {
        return (StorageStatus) post(URL_STORAGE_STATUS, new QueryStorageStatusResp(), "deviceSerial", deviceSerial);
    }

    /**
     * @return 分享来的设备序列号
     */
    public String acceptInvite(int inviteId) throws VideoGoNetSDKException {
        JSONObject root = postForJson(URL_SHARE_ACCEPT, "inviteId", String.valueOf(inviteId));
        // An answer without deviceSerial gives ""; a failed result check gives null.
        return root == null ? null : root.optString("deviceSerial");
    }

    public boolean rejectInvite(int inviteId) throws VideoGoNetSDKException {
        post(URL_SHARE_REJECT, new BooleanResponse(), "inviteId", String.valueOf(inviteId));
        // Returns true whenever the post did not throw; the parsed boolean is not read.
        return true;
    }

    public boolean quitShare(String cameraId) throws VideoGoNetSDKException {
        post(URL_SHARE_QUIT, new BooleanResponse(), "cameraId", cameraId);
        // As with rejectInvite, true only means no exception was raised.
        return true;
    }

    /* ------------------------------ 内部 ------------------------------ */

    private static UserInfo toUserInfo(UserDto userDto) {
        // Maps the server's names onto UserInfo: indexCode becomes the user name, category the
        // user type, homeTitle the nickname, and userType the micro-portal value. The user id is
        // not set here; login adds it.
        UserInfo userInfo = new UserInfo();
        userInfo.setCompanyAddress(userDto.getCompanyAddress());
        userInfo.setContact(userDto.getContact());
        userInfo.setEmail(userDto.getEmail());
        userInfo.setFixedPhone(userDto.getFixedPhone());
        userInfo.setLocation(userDto.getLocation());
        userInfo.setPhone(userDto.getPhone());
        userInfo.setUserName(userDto.getIndexCode());
        userInfo.setUserType(userDto.getCategory());
        userInfo.setNickName(userDto.getHomeTitle());
        userInfo.setAvaterPath(userDto.getAvatarPath());
        userInfo.setUserMicroportal(userDto.getUserType());
        userInfo.setAreaId(userDto.getAreaId());
        userInfo.setAreaInfo(userDto.getAreaInfo());
        return userInfo;
    }

    private static void copySmsRespInfo(SmsRespInfo from, SmsRespInfo to) {
        // Copies only the delivery type and the masked contact. Nothing happens when either side
        // is null, which lets callers pass a null target.
        if (from != null && to != null) {
            to.setType(from.getType());
            to.setFuzzyContact(from.getFuzzyContact());
        }
    }

    /**
     * 空列表(或1069的null)报99998
     */
    private static <T> List<T> noData(List<T> list) throws VideoGoNetSDKException {
        // A null list and an empty list are treated alike.
        if (list == null || list.size() == 0) {
            throw new VideoGoNetSDKException("no data", VideoGoNetSDKException.VIDEOGONETSDK_NO_DATA);
        }
        return list;
    }

    private static Object post(BaseRequest request, BaseInfo info, String url, BaseResponse resp)
            throws VideoGoNetSDKException {
        // Every request passes through here: the request class builds the pairs from the bean, and
        // RestfulUtils sends them to the path and runs the parser.
        return RestfulUtils.getInstance().postData(request.buidParams(info), url, resp);
    }

    /**
     * 发送公共参数加上成对给出的参数名和值
     */
    private static Object post(String url, BaseResponse resp, String... params) throws VideoGoNetSDKException {
        // A fresh empty BaseInfo feeds the public parameters, and params must alternate name and
        // value.
        return post(new ParamsReq(params), new BaseInfo(), url, resp);
    }

    private static JSONObject postForJson(String url, String... params) throws VideoGoNetSDKException {
        // The parser returns the answer object itself, so callers can read any key; the result is
        // null when the result check fails.
        return (JSONObject) post(url, new JsonResp() {
            @Override
            Object parse(JSONObject root) {
                return root;
            }
        }, params);
    }

    /**
     * 应答中key下的对象数组，每个元素按注解填入新建的cls对象；1069时为空列表
     */
    private static <T> List<T> postForList(String url, final String key, final Class<T> cls, String... params)
            throws VideoGoNetSDKException {
        // The parser creates one cls instance per element of the array under key and fills it
        // through its @Serializable fields. A missing array gives an empty list, and a null parse
        // is turned into one below, so this helper never returns null.
        @SuppressWarnings("unchecked")
        List<T> list = (List<T>) post(url, new JsonResp() {
            @Override
            Object parse(JSONObject root) throws JSONException {
                List<T> items = new ArrayList<T>();
                JSONArray array = root.optJSONArray(key);
                for (int i = 0; array != null && i < array.length(); i++) {
                    // newInstance needs a no-argument constructor on cls; without one a
                    // JSONException ends the call as a parse error.
                    T item = cls.cast(ReflectionUtils.newInstance(cls));
                    // getJSONObject throws on a non-object element, which also ends as a parse
                    // error.
                    ReflectionUtils.convJSONToObject(array.getJSONObject(i), item);
                    items.add(item);
                }
                return items;
            }
        }, params);
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * 只有公共参数和成对给出的参数的请求
     */
    private static class ParamsReq extends BaseRequest {
        /**
         * Names and values alternate, for example {"inviteId", "7"}.
         */
        private final String[] mParams;

        ParamsReq(String... params) {
            mParams = params;
        }

        @Override
        public List<NameValuePair> buidParams(BaseInfo data) {
            // Public parameters from the bean go first, then the pairs in order, into the nvps
            // list inherited from BaseRequest.
            addPublicParams(data);
            // Steps by two while a full pair remains. With three strings only the first pair is
            // sent and the trailing name is dropped; with none, only the public parameters go.
            for (int i = 0; i + 1 < mParams.length; i += 2) {
                nvps.add(new BasicNameValuePair(mParams[i], mParams[i + 1]));
            }
            return nvps;
        }
    }

    /**
     * 成功时解析整个应答对象，1069时为null
     */
    private abstract static class JsonResp extends BaseResponse {
        @Override
        public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
            // Only when paserCode reports success is the text parsed again as a JSONObject for the
            // subclass; otherwise the result is null. Malformed JSON throws JSONException, which
            // RestfulUtils maps to a parse error.
            return paserCode(reponse) ? parse(new JSONObject(reponse)) : null;
        }

        /**
         * Each subclass turns the whole answer object into the calling method's result.
         */
        abstract Object parse(JSONObject root) throws JSONException;
    }
}
