/*
 * Defines the checked exception the REST layer throws when a call fails, along with the numeric
 * codes it can carry. Local conditions such as network or parse failures use values just below
 * 100000, and VIDEOGONETSDK_NO_ERROR is 100000. BaseResponse.paserCode maps codes returned by the
 * server into the range above it, so a server code of 1001 arrives as 101001, which is
 * VIDEOGONETSDK_USERNAME_ILLEGAL. BaseResponse and PushResponse build these exceptions with
 * DESC_SERVER_EXCEPTION as the message and the reply's resultDes as the description.
 */
package com.videogo.restful.exception;

import com.videogo.exception.BaseException;

/**
 * The class adds only the code table, and each constructor passes its arguments straight to
 * BaseException, so a caught instance means only what its code says. The constants are not
 * declared in numeric order: 101043 follows 101068, and 105043 sits before the 102xxx device
 * codes.
 */
public class VideoGoNetSDKException extends BaseException {

    /**
     * Pinned so Java serialization does not derive an id from the class shape; changing it makes
     * instances serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 网络环境异常<br />
     */
    public static final int VIDEOGONETSDK_NETWORD_EXCEPTION = 99991;

    /**
     * 服务器内部异常<br />
     */
    public static final int VIDEOGONETSDK_PARSE_DATA_ERROR = 99993;

    /**
     * 服务器异常<br />
     */
    public static final int VIDEOGONETSDK_SERVER_EXCEPTION = 99999;

    /**
     * 未知错误
     */
    public static final int VIDEOGONETSDK_UNKNOWN_ERROR = 99996;

    /**
     * 网络连接异常<br />
     */
    public static final int VIDEOGONETSDK_NETWORK_ERROR = 99995;

    /**
     * 连接返回出错<br />
     * 登录验证失败
     */
    public static final int VIDEOGONETSDK_SESSION_ERROR = 99997;

    /**
     * 列表没有数据<br />
     */
    public static final int VIDEOGONETSDK_NO_DATA = 99998;

    /**
     * 无错误 0 <br />
     * 仅作成功时返回值
     */
    public static final int VIDEOGONETSDK_NO_ERROR = 100000;

    /**
     * 输入参数错误<br />
     */
    public static final int VIDEOGONETSDK_INPUTPARAM_ERROR = 100001;

    /**
     * 服务地址错误 <br />
     */
    public static final int VIDEOGONETSDK_SERVADDR_EEROR = 100002;

    /**
     * 用户名不合法 1001<br />
     */
    public static final int VIDEOGONETSDK_USERNAME_ILLEGAL = 101001;

    /**
     * 用户名已占用 1002<br />
     */
    public static final int VIDEOGONETSDK_USERNAME_USED = 101002;

    /**
     * 密码不合法 1003<br />
     */
    public static final int VIDEOGONETSDK_PASSWORD_ILLEGAL = 101003;

    /**
     * 密码不能为相同的字符 1004<br />
     */
    public static final int VIDEOGONETSDK_PASSWORD_SAME_CHARACTER = 101004;

    /**
     * 密码不匹配 1005<br />
     */
    public static final int VIDEOGONETSDK_PASSWORD_UNMATCH = 101005;

    /**
     * 手机号码已被占用 1006<br />
     */
    public static final int VIDEOGONETSDK_PHONENUM_USED = 101006;

    /**
     * 手机号码尚未注册 1007<br />
     */
    public static final int VIDEOGONETSDK_PHONENUM_NOT_REGISTER = 101007;

    /**
     * 手机号码不合法 1008<br />
     */
    public static final int VIDEOGONETSDK_PHONENUM_ILLEGAL = 101008;

    /**
     * 手机号码不匹配 1009<br />
     */
    public static final int VIDEOGONETSDK_PHONENUM_NOT_MATCH = 101009;

    /**
     * 获取验证码失败 1010<br />
     */
    public static final int VIDEOGONETSDK_GET_VERIFYCODE_FAIL = 101010;

    /**
     * 验证码不匹配 1011<br />
     */
    public static final int VIDEOGONETSDK_VERIFYCODE_ERROR = 101011;

    /**
     * 验证码已失效 1012<br />
     */
    public static final int VIDEOGONETSDK_VERIFYCODE_INVALID = 101012;

    /**
     * 用户名不存在 1013<br />
     */
    public static final int VIDEOGONETSDK_USERNAME_NOT_EXIST = 101013;

    /**
     * 密码不正确 1014<br />
     */
    public static final int VIDEOGONETSDK_PASSWORD_ERROR = 101014;

    /**
     * 用户已被锁定 1015<br />
     */
    public static final int VIDEOGONETSDK_USER_LOCKED = 101015;

    /**
     * 用户被冻结 1016<br />
     */
    public static final int VIDEOGONETSDK_USER_FREEZED = 101016;

    /**
     * 用户被注销 1017<br />
     */
    public static final int VIDEOGONETSDK_USER_CANCELED = 101017;

    /**
     * 手机号码不存在 1018<br />
     */
    public static final int VIDEOGONETSDK_TELPHONE_ILLEGAL = 101018;

    /**
     * 用户名重复注册 1019<br />
     */
    public static final int VIDEOGONETSDK_USERNAME_REPEAT_REGISTER = 101019;

    /**
     * 电话号码重复注册 1020<br />
     */
    public static final int VIDEOGONETSDK_PHONE_REPEAT_REGISTER = 101020;

    /**
     * 参数验证时，出现异常 1021<br />
     */
    public static final int VIDEOGONETSDK_VERIFY_PARAM_EXCEPTION = 101021;

    /**
     * WEB设置邮箱，设置邮箱重复错误信息<br />
     */
    public static final int VIDEOGONETSDK_WEB_SET_EMAIL_REPEAT_ERROR = 101026;

    /**
     * 用户请求的API接口和用户类型不匹配<br />
     */
    public static final int VIDEOGONETSDK_USER_TYPE_ERROR = 101027;

    /**
     * 已经注册但无密码<br />
     */
    public static final int VIDEOGONETSDK_REGISTERED_NO_PASSWORD = 101068;

    /**
     * 短信验证码错误超过三次<br />
     */
    public static final int VIDEOGONETSDK_SMS_CODE_ERROR_LIMIT = 101043;

    /**
     * 关联公共设备时的设备关联数量超过了限制<br />
     */
    public static final int VIDEOGONETSDK_WEB_DEVICE_NO_OUT_LIMIT_ERROR = 105043;

    /**
     * 设备不存在<br />
     * ErrorCode:102000
     */
    public static final int VIDEOGONETSDK_DEVICE_NOTEXIST = 102000;

    /**
     * 设备下的camera不存在<br />
     * ErrorCode:102001
     */
    public static final int VIDEOGONETSDK_CAMERA_NOTEXIST = 102001;

    /**
     * 设备已添加<br />
     * ErrorCode:102002
     */
    public static final int VIDEOGONETSDK_CAMERA_HAS_ADDED = 102002;

    /**
     * 设备未在线<br />
     * ErrorCode:102003
     */
    public static final int VIDEOGONETSDK_DEVICE_NOT_ONLINE = 102003;

    /**
     * 设备异常<br />
     * ErrorCode:102004
     */
    public static final int VIDEOGONETSDK_DEVICE_EXCEPTION = 102004;

    /**
     * 设备socket连接超时<br />
     */
    public static final int VIDEOGONETSDK_DEVICE_SO_TIMEOUT = 102009;

    /**
     * 设备被关联<br />
     */
    public static final int VIDEOGONETSDK_DEVICE_BE_RELATED = 102011;

    /**
     * 设备软件版本不支持此操作<br />
     * ErrorCode:102020
     */
    public static final int VIDEOGONETSDK_DIVICE_VERSION_UNSUPPORT = 102020;

    /**
     * 设备型号不支持此操作<br />
     * ErrorCode:102030
     */
    public static final int VIDEOGONETSDK_DIVICE_UNSUPPORT = 102030;

    /**
     * 查询设备时返回结果重复错误<br />
     */
    public static final int VIDEOGONETSDK_QUERY_CAMERA_REPEAT_ERROR = 105001;

    /**
     * 添加设备时验证码不正确错误<br />
     */
    public static final int VIDEOGONETSDK_ADD_CAMERA_VERCODE_ERROR = 105002;

    /**
     * WEB返回结果硬件签名为空<br />
     */
    public static final int VIDEOGONETSDK_WEB_HARDWARE_SIGNATURE_IS_NULL = 106001;

    /**
     * WEB返回结果硬件签名错误<br />
     */
    public static final int VIDEOGONETSDK_WEB_HARDWARE_SIGNATURE_ERROR = 106002;

    /**
     * Passes only VIDEOGONETSDK_NO_ERROR (100000), the value the constants reserve for success.
     */
    public VideoGoNetSDKException() {
        super(VIDEOGONETSDK_NO_ERROR);
    }

    /**
     * Pairs a message with one of the codes above but carries no server description.
     */
    public VideoGoNetSDKException(String message, int errorCode) {
        super(message, errorCode);
    }

    /**
     * This is the form both paserCode versions use, with resultDes taken from the reply, or the
     * empty string when the reply has none.
     */
    public VideoGoNetSDKException(String message, int errorCode, String resultDes) {
        super(message, errorCode, resultDes);
    }

    /**
     * Also hands a retry count to BaseException, alongside the message, code and description.
     */
    public VideoGoNetSDKException(String message, int errorCode, String resultDes, int retryCount) {
        super(message, errorCode, resultDes, retryCount);
    }


}
