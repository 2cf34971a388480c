/*
 * Keeps device model pictures on disk as numbered PNG files in one folder per model under the
 * app's file path. downloadDevicePics fetches each missing picture from 1 to 5 through
 * ImageLoader, from a URL built by getDownloadUrl, and saves it with BitmapUtils.
 * DevicePicDownloadTask calls it and then clears the model from mExecuteDeviceModelList, which
 * isDownloading reads. getDevicePicPath is the one place that forms the local file names, and both
 * the existence check and the save use it.
 */
package com.videogo.device;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.videogo.main.AppManager;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.util.BitmapUtils;
import com.videogo.util.FileUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DevicePicManager {
    private static final String TAG = "DevicePicManager";

    private final boolean SUPPORT_DWON_DEVICE_PIC = false;

    private static final String DEVICE_PIC_FOLDER = "/DevicePic/";

    private LocalInfo mLocalInfo;
    private AppManager mAppManager;
    private static DevicePicManager mDevicePicManager = null;
    private final ThreadManager.ThreadPoolProxy mExecutorService;
    private ImageLoader mImageLoader;
    /**
     * Package-private so DevicePicDownloadTask can remove a model after its run; contains and
     * remove compare models with equals.
     */
    List<String> mExecuteDeviceModelList = null;

    private DevicePicManager() {
        mLocalInfo = LocalInfo.getInstance();
        mAppManager = AppManager.getInstance();
        // Huawei phones use a single pool named by TAG, and other phones use the shared download
        // pool.
        mExecutorService = (mLocalInfo.isHuaweiPhone()) ?
                ThreadManager.getSinglePool(TAG)
                : ThreadManager.getDownloadPool();
        mImageLoader = ImageLoader.getInstance();
        mExecuteDeviceModelList = new ArrayList<String>();
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized DevicePicManager getInstance() {
        if (mDevicePicManager == null) {
            mDevicePicManager = new DevicePicManager();
        }

        return mDevicePicManager;
    }

    // 设备图片下载未开启，不提交任务
    public void submitDownloadTask(String deviceModel, String devicePicUrl) {
    }

    public boolean isDownloading(String deviceModel) {
        return mExecuteDeviceModelList.contains(deviceModel);
    }

    public boolean isDevicePicExist(String deviceModel, int index) {
        return FileUtil.isFileExists(getDevicePicPath(deviceModel, index));
    }

    final void downloadDevicePics(String deviceModel, String devicePicUrl) {
        createDeviceModelFileDir(deviceModel);
        // Runs for indexes 1 through 5 inclusive and skips pictures already on disk, so a rerun
        // fetches only the missing ones.
        for (int i = 1; i < 6; i++) {
            if (!isDevicePicExist(deviceModel, i)) {
                String downloadUrl = getDownloadUrl(devicePicUrl, i);
                LogUtil.infoLog(TAG, deviceModel + " downloadDevicePics downloadUrl: " + downloadUrl);
                // loadImageSync blocks the calling thread until loading ends; a null result is
                // logged and the file stays missing for a later attempt.
                Bitmap bitmap = mImageLoader.loadImageSync(downloadUrl);
                if (bitmap == null) {
                    LogUtil.infoLog(TAG, deviceModel + " downloadDevicePics fail: " + i);
                } else {
                    String devicePicPath = getDevicePicPath(deviceModel, i);
                    LogUtil.infoLog(TAG, deviceModel + " downloadDevicePics devicePicPath: " + devicePicPath);
                    BitmapUtils.saveBitmapToFile(bitmap, devicePicPath, Bitmap.CompressFormat.PNG);
                }
            }
        }
    }

    private void createDeviceModelFileDir(String deviceModel) {
        // mkdirs also creates the DevicePic folder itself if it is missing; its boolean result is
        // not checked.
        File file = new File(mLocalInfo.getFilePath() + DEVICE_PIC_FOLDER + deviceModel);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public String getDevicePicPath(String deviceModel, int index) {
        // For model "M1" and index 2 this gives the file path followed by "/DevicePic/M1/2.png";
        // an empty or null model gives null.
        return TextUtils.isEmpty(deviceModel) ? null : mLocalInfo.getFilePath() + DEVICE_PIC_FOLDER + deviceModel + "/" + index + ".png";
    }

    private String getDownloadUrl(String devicePicUrl, int index) {
        ServerInfo serverInfo = null;
        try {
            // If fetching server info throws, the stack trace is printed and the local server
            // address becomes the base instead.
            serverInfo = mAppManager.getServerInfo();
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
        }
        // No separator is added between the parts, so devicePicUrl must carry its own slashes;
        // with path "/m/x_" and index 3 the URL ends in "/m/x_3.png".
        return (serverInfo != null ? serverInfo.getDevicePicDomain() : mLocalInfo.getServAddr())
                + devicePicUrl + index + ".png";
    }

    public Drawable getDevicePicDrawable(String deviceModel, int index) {
        // Delegates with a null picture URL.
        return getDevicePicDrawable(deviceModel, index, null);
    }

    public Drawable getDevicePicDrawable(String deviceModel, int index, String devicePicUrl) {
        return null;
    }
}
