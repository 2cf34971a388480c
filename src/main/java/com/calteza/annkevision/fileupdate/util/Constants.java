/*
 * Shared constants and a few mutable flags for the upload code: integer message codes,
 * security-mode and volume values, string keys for stored or passed values, the skip-or-override
 * choice, FTP defaults and a date pattern. Several groups reuse the same numbers, e.g. SET_VOLUME
 * and PROGRESS_INTERVAL are both 1, and VIRBATE_CHANGED and SERCURITY_MODE_SLEEP are both 2, so a
 * value only has meaning when compared inside its own group. The non-final statics are global
 * state that any class may change.
 */
package com.calteza.annkevision.fileupdate.util;

import android.os.Build;

public class Constants
{
    /**
     * Codes 4 to 12 form one consecutive block of distinct values.
     */
    public static final int BOX_CONNECTED = 4;

    public static final int BOX_DISCONNECTED = 5;

    public static final int GET_BOX_STATUS = 6;

    public static final int SERVICE_BIND = 7;

    public static final int UPLOAD_PROGRESS = 8;

    public static final int SERVICE_GET_BIND = 9;

    public static final int INPUT_NOTIFY = 10;

    public static final int BOX_STATUS_GET = 11;

    public static final int SHOW_DEVICE_INFO = 12;

    /**
     * -1 is used for "none" in the volume and security-mode groups, outside their valid values.
     */
    public final static int MAX_VOLUME_NONE = -1;

    public final static int VOLUME_NONE = -1;

    public final static int SERCURITY_MODE_NONE = -1;

    /**
     * 不上传任何文件
     */
    public final static int PROGRESS_NO_UPLOAD_WORKING = 0;

    /**
     * 正在上传
     */
    public final static int PROGRESS_INTERVAL = 1;

    public final static int SET_SECURITY_MODE = 0;

    public final static int SET_VOLUME = 1;

    /**
     * 显示进度条
     */
    public final static int SET_UPLOAD_PROGRESS = 3;

    public final static int SERCURITY_MODE_HOME = 0;

    public final static int SERCURITY_MODE_OUTSIDE = 1;

    public final static int SERCURITY_MODE_SLEEP = 2;

    public final static int VIRBATE_CHANGED = 2;

    public final static String SECURITY_MODE_TAG = "securityMode";

    public final static String CUR_VOLUME_TAG = "curVolume";

    public final static String MAX_VOLUME_TAG = "maxVolume";

    public final static String VIRBATE_CHANGED_TAG = "virabte_change";

    public final static String CLEAR_INFO_TAG = "clear_info";

    public final static String BOX_ID_TAG = "r1_serialnum";

    public final static String BOX_IP_TAG = "r1_ip";

    public final static String BOX_FTP_PWD_TAG = "r1_ftp_pwd";

    public final static String BOX_FTP_USER_TAG = "r1_ftp_user";

    /**
     * SKIP (1) and OVERIDE (2) are the two decisions; USR_CHOOSE (-1) is neither of them.
     */
    public final static int SKIP = 1;

    public final static int OVERIDE = 2;

    public final static int USR_CHOOSE = -1;

    /**
     * Same value as the default userName in FtpServerInfo.
     */
    public final static String BOX_FTP_DEFAULT_USER = "EzvizR1";

    public final static String BOX_FTP_DEFAULT__PWD = "";

    public final static String SP_NAME = "Ezviz_Box";

    public final static String FIRST_USE = "first";

    public final static String VIBRATE = "vibrate";

    public final static String OLD_DEVICE_IP = "connect_device_ip";

    /**
     * Starts at USR_CHOOSE and, being static, keeps whatever value is set until the process ends.
     */
    public static int skipOrOverride = USR_CHOOSE;

    public static boolean vibrate = false;

    public static boolean isUploadServicebined = false;

    /**
     * Set once from the device model when the class loads, and changeable at runtime.
     */
    public static String FTP_DIR = Build.MODEL;

    public static final String UPLOAD_FILE_TOTAL_SIZE_TAG = "total_size";

    public static final String UPLOAD_FILE_DONE_SIZE_TAG = "done_size";

    /**
     * Minute resolution, so with compareDateAndTime two times in the same minute compare equal.
     */
    public static final String DATE_FORMAT = "yyyy/MM/dd HH:mm";
}
