/*
 * Holds the settings shared by download tasks: state codes, network timeouts, error codes and the
 * directory that downloads are saved into.
 */
package com.videogo.localmgt.download;

import android.os.Environment;

import java.io.File;

public class Conf {

    /**
     * 下载状态：下载中
     */
    public static final int State_DOWNLOAD = 1;
    /**
     * 下载状态：已完成
     */
    public static final int State_FINISH = 3;
    /**
     * 下载状态：取消
     */
    public static final int State_CANCEL = 4;
    /**
     * 下载状态：等待中
     */
    public static final int State_WAITTASK = 5;
    /**
     * 下载状态：远程文件错误
     */
    public static final int State_FILEERROR = 6;

    /**
     * Both timeouts are 10 * 1000 = 10000 milliseconds.
     */
    public static final int NET_TIMEOUT_CONNECT = 10 * 1000;
    public static final int NET_TIMEOUT_READ = 10 * 1000;

    /**
     * 写本地文件错误
     */
    public static final int ERROR_WRITE_FILE = 10001;
    /**
     * 没有SD或sd不够
     */
    public static final int ERROR_SD_CARD_NOT_UNMOUNTED_OR_SPACE_NOT_ENOUGH = 10002;
    /**
     * 云端文件不存在
     */
    public static final int ERROR_CLOUND_FILE_NOT_EXIST = 10003;
    /**
     * 网络不可用(wifi和gprs都不可用) 错误
     */
    public static final int ERROR_NETWORK_UNAVAILIBLE = 10004;

    /**
     * Returns null when external storage is not mounted; otherwise the external storage root
     * followed by a 'test' folder, ending in a separator so a file name can be appended directly.
     */
    public static String getSaveDir() {
        String fileDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "test" + File.separator;
        }
        return fileDir;

    }
}
