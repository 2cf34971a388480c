/*
 * Shared string and numeric constants: server result codes, content provider URIs, key names and
 * flag values, storage paths, date patterns, byte-size thresholds and the file type codes that the
 * adapters test. Result codes are kept as strings, so they must be compared as strings with equals
 * rather than ==.
 */
package com.calteza.annkevision.fileupdate.util;

public class BaseConstant {

    //服务器错误
    public static final String SERVER_ERROR = "-1";
    public static final String NO_DATE_ERROR = "-2";
    //会话错误
    public static final String SESSION_ERROR = "-3";
    //未知错误
    public static final String UNKNOWN_ERROR = "-4";
    //网络错误
    public static final String NETWORK_ERROR  = "-5";
    
    //校验码错误
    public static final String CHECK_CODE_ERROR = "1011";
    //用户状态无效
    public static final String USER_INVALID = "1013";
    //密码错误
    public static final String PWD_ERROR = "1014";
    //用户已被锁定
    public static final String USER_LOCKED = "1015";
    //用户已被冻结
    public static final String USER_FROZENED = "1016";
    //用户已被注销
    public static final String USER_CANCELED = "1017";
    //已被注册引用，不能删除
    public static final String USER_REGISTERED = "1019";
    //输入参数有误
    public static final String PARAMETER_ERROR = "1021";

    /**
     * resultCode is a key name, not a code value like the constants around it.
     */
    public static final String resultCode = "resultCode";
    public static final String PWD_INVALID = "1003";
    //查询wifi信息
    public static final String WIFI_R1 = "content://com.hikvision.settingprovider/wifi_info_R1";
    public static final String WIFI_IPC = "content://com.hikvision.settingprovider/wifi_info_IPC";
    
    //平台地址
    public static final String URL = "http://pbportal.example/service/remoteService";
    public static final String NAME_SPACE = "http://webservice.ddns.hikvision.com";

    //AppStore平台地址
    public static final String APP_STOR_URL = "http://appstore.example:9999/service/remoteService";
    public static final String APP_STOR_TEST_URL = "/service/remoteService";
    public static final String APP_STOR_NAME_SPACE = "http://webservice.appstore.hikvision.com";

    //服务器状态
    public static final String SUCCESS = "0";
    
    //提示字符串
    public static final String SHIPIN7 = "www.example";
    
    public static final int SMOOTH_TIME = 800;
    //分隔符
    public final static String COMMA=",";
    public final static String COLON=":";

    public final static String APP_LOCK_BROADCAST = "com.hikvision.app_lock";
    public final static String APP_LOCK_LIST_CHANGED = "com.hikvision.app_lock_changed";
    public final static String PKG_NAME = "pkg_name";
    public final static String PWD_FLG = "pwd_flg";
    public final static String SHARED_FLG = "shared_flg";

    /**
     * Flag values are strings too, "1" for set and "0" for unset, matching the LOCK/UNLOCK and
     * RUN/SHUTDOWN pairs.
     */
    public final static String LOCK_FLG = "1";
    public final static String UNLOCK_FLG = "0";

    public final static String FULL_SCREEN = "full_screen";

    public final static String INSERT_WIFI = "content://com.hikvision.settingprovider/wifi_info_insert";

    public final static String DELETE_WIFI = "content://com.hikvision.settingprovider/wifi_info_delete";

    public final static String APP_LOCK_FLG = "app_lock_flg";
    public final static String SHUTDOWN_FLG = "shutdown_flg";
    public final static String DOUBLE_TIP = "double_tip";
    public final static String DOUBLE_TIP_SHOWED = "1";
    public final static String APP_LOCK_URL = "content://com.hikvision.settingprovider/lock";
    public final static String DELETE_APP_LOCK_URL = "content://com.hikvision.settingprovider/lock_delete";
    public final static String INSERT_APP_LOCK_URL = "content://com.hikvision.settingprovider/lock_insert";

    //设备是否开机
    public final static String DEVICE_RUN = "1";
    public final static String DEVICE_SHUTDOWN = "0";

    public final static String SECURITY_TRUE = "1";
    public final static String SECURITY_FALSE = "0";


    /**
     * The same "0" and "1" strings also serve as device type codes.
     */
    public final static String DEVICE_TYPE_NVR = "0";
    public final static String DEVIDE_TYPE_IPC = "1";

    public final static String EMPTY_STR = "";

    public final static String PARAM_INFO_URL = "content://com.hikvision.settingprovider/param";
    public final static String INSERT_PARAM_INFO_URL = "content://com.hikvision.settingprovider/param_insert";

    /**
     * Sizes in bytes as doubles, so dividing a long byte count gives a fractional result, e.g.
     * 1536 / KB = 1.5.
     */
    public final static double KB = 1024;
    public final static double MB = 1024 * 1024;
    public final static double GB = 1024 * 1024 * 1024;
    /**
     * TB starts from 1024.0 because 1024^4 = 1099511627776 overflows int before reaching the
     * double; GB's 1073741824 still fits in int.
     */
    public final static double TB = 1024.0 * 1024 * 1024 * 1024;

    /**
     * Half-unit values, e.g. HALF_MB = 524288 bytes, midway to the next unit.
     */
    public final static double HALF_KB = 512;
    public final static double HALF_MB = 512 * 1024;
    public final static double HALF_GB = 512 * 1024 * 1024;
    /**
     * HALF_TB likewise starts from 512.0 since 512 * 1024^3 = 549755813888 exceeds int's maximum
     * of 2147483647.
     */
    public final static double HALF_TB = 512.0 * 1024 * 1024 * 1024;


    /**文件存放路径*/
    public static final String CAMERA_FILE_SAVE_PATH = "/mnt/sdcard/DCIM/Camera/";

    /**IPC单频点截图路径*/
    public static final String IPC_SCERRNSHOT_PATH="/mnt/sdcard/.ipc_screenshot";

    public  static final  String IPC_ACTION="com.ipc.infobroad";

    /**
     * Patterns in SimpleDateFormat syntax; HH is 24-hour time.
     */
    public final static String DATE_FORMAT_YYYYMMDD = "yyyy-MM-dd";
    public final static String DATE_FORMAT_YYYYMMDD_2 = "yyyy/MM/dd";

    public final static String DATE_FORMAT_YYYYMMDD_HHMMSS = "yyyy-MM-dd HH:mm:ss";

    //自定义文件类型
    public static final int FILE_TYPE_FOLDER = 0;
    public static final int FILE_TYPE_AUDIO = 1;
    public static final int FILE_TYPE_IMAGE = 2;
    public static final int FILE_TYPE_VIDEO = 3;
    public static final int FILE_TYPE_PARTITION = 4;
    public static final int FILE_TYPE_HIDE = 5;
    public static final int FILE_TYPE_APK = 6;
    public static final int FILE_TYPE_OTHER = 99;

    public static final String HARDWARE_CODE_ERROR = "6002";
}
