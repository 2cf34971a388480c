/*
 * Shared constants for the update flow: server update types, result codes of the check task,
 * preference keys, the package file name and download states.
 */
package com.videogo.update;

public class UpdateConstant {

    public static final String CLIENT_INFO_KEY = "client_version_info";
    /**
     * Kept distinct from the update types and error codes because all of them travel through the
     * same result integer of the check task.
     */
    public static final int NOT_NEED_CHECK_VERSION = 10000;
    /**
     * 12 h × 60 min × 60 s × 1000 ms = 43,200,000 ms; the final long factor makes the last
     * multiplication long arithmetic.
     */
    public static final long MAINTAB_CHECK_VERSION_INTERVAL = 12 * 60 * 60 * 1000L; // 12小时

    /* 升级类型，服务返回参数updateType */
    public static final int NO_UPDATE = 0; // 不需要升级
    public static final int ADVISE_UPDATE = 1; // 建议升级
    public static final int FORCE_UPDATE = 2; // 强制升级
    public static final int SILENCE_UPDATE = 1; // 静默升级

    /* 升级错误 */
    public static final int UPDATE_FAIL = -1; // 更改升级状态失败
    public static final int NETWORK_EXCEPTION = 100; // 网络异常
    public static final int VERSION_NULL = 1000; // 服务器上无最新版本

    /* 版本更新信息 */
    public static final int UPDATE_PROGRESS_INTERVAL = 200;
    public static final String UPDATE_IS_FORCE_KEY = "update_force";
    public static final String UPDATE_IS_EXIST_KEY = "update_is_exist";

    /* 下载的新版本文件 */
    public static final String FILE_NAME = "Ezviz.apk";

    /* 下载更新状态 */
    public static final int STATUS_UNSTART = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_COMPLETE = 5;
    public static final int STATUS_DOWNLOADING_EXCEPTION = 6;
}
