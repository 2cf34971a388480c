/*
 * Runs a client update check in the background and reports the outcome once on the UI thread.
 * Main-tab checks may be skipped by a time throttle. Otherwise the remote version is fetched
 * through the shared controller, and a downloaded package with a matching MD5 is looked for in
 * Downloads. Either an error code or the server's update type is returned, and it reaches the
 * callback with the version and the exists flag; only the skip code is swallowed.
 */
package com.videogo.update;

import android.os.Environment;

import com.videogo.common.HikAsyncTask;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import java.io.File;
import java.io.IOException;

/**
 * @ClassName: CheckVersionAsyncTask
 * @Description: 检查版本更新AsyncTask
 */
public class CheckVersionAsyncTask extends HikAsyncTask<Void, Integer, Integer> {

    private RemoteVersion version = null;
    private ICheckVersionTaskCallBack checkVersionTaskCallBack;
    private boolean mIsExist = false; // 用于记录服务器上的版本的是否需要下载（sd卡上已存在新的版本apk）
    private boolean isMainTab = false; // 记录切换TAB的时候请求检查更新的请求是否来自主页面，如果是，防止频繁检查更新；此参数倾向于切换TAB时触发检查更新

    public CheckVersionAsyncTask(ICheckVersionTaskCallBack checkVersionTaskCallBack,
                                 boolean isMainTab) {

        this.checkVersionTaskCallBack = checkVersionTaskCallBack;
        this.isMainTab = isMainTab;
    }

    @Override
    protected Integer doInBackground(Void... params) {

        // Throttle for main-tab checks: with the 12-hour interval, a check 5 hours after the
        // stored time returns the skip code and makes no network call.
        if (isMainTab) {

            long getmCheckVersionLastTime =
                    LocalInfo.getInstance().getmCheckVersionLastTime();
            long currentTimeMillis = System.currentTimeMillis();

            // 判断是否需要检查新版本
            if ((currentTimeMillis - getmCheckVersionLastTime) < UpdateConstant.MAINTAB_CHECK_VERSION_INTERVAL) {
                return UpdateConstant.NOT_NEED_CHECK_VERSION;
            }
        }

        CheckUpateCtrl checkUpateCtrl = CheckUpateCtrl.getInstance();

        try {
            version = checkUpateCtrl.getRemoteVersion();

            // 服务器上没有版本，或者无法获取版本apk
            if (version == null || version.getApkUrl() == null) {
                return UpdateConstant.VERSION_NULL;
            }
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            return UpdateConstant.NETWORK_EXCEPTION;
        }

        // 检查版本更新，服务器上版本信息比客户端版本高时，判断客户端sd卡中是否存在可用的apk
        mIsExist = isApkExist(version.getMd5());

        // The timestamp is stored only after a successful fetch, so network errors or an empty
        // version leave the throttle open for the next tab switch.
        if (isMainTab) {

            // 记录此次检查版本更新的时间
            LocalInfo.getInstance().setmCheckVersionLastTime(System.currentTimeMillis());
        }

        // The update type becomes the result code, sharing one integer space with the error codes;
        // their values (0 to 2 versus 100, 1000 and 10000) keep them apart.
        return version.getUpdateType();
    }

    @Override
    protected void onPostExecute(Integer errorCode) {

        if (errorCode != UpdateConstant.NOT_NEED_CHECK_VERSION) { // 不满足但前检查版本的条件

            // For error codes, version may be null and the exists flag is false.
            checkVersionTaskCallBack.callback(errorCode, version, mIsExist);
        }
    }

    /**
     * 判断SD卡上的是否存在最新版本文件
     *
     * @param remoteMD5
     * @return
     */
    private boolean isApkExist(String remoteMD5) {

        // True only when the file exists and its MD5 string equals the server's exactly; a null
        // MD5 or a read error gives false.
        if (remoteMD5 != null) {

            String sdpath;
            File target;

            try {
                sdpath = Environment.getExternalStorageDirectory() + "/"
                        + Environment.DIRECTORY_DOWNLOADS;

                target = new File(sdpath + "/" + UpdateConstant.FILE_NAME);

                if (target.exists()) { // 查看文件是否存在

                    String nativeMD5 = MD5Util.getFileMD5String(target);
                    if (nativeMD5.equals(remoteMD5)) {
                        return true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
