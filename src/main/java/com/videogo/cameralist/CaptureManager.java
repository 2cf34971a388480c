/*
 * Fetches a cover snapshot for each camera, keeps it on disk, and shows it in image views.
 * getCameraPic queues one background task per camera ID through addTask. That task calls
 * capturePicture, which gets a device operation code when one is missing and then asks the CAS
 * client for a JPEG, either directly from the device (LAN or UPnP) or through CAS; on the CAS
 * route the buffer holds a path that is then downloaded from the PMS server. Each capture is saved
 * to the "_2" file and posted to the handler, where displayBitmap checks the view's tag before
 * showing it and deleOldCapture renames the file to "_1". getCover, setCover and getCoverBitmap
 * read "_1" first, then "_2", and fall back to the thumbnail URL or a default drawable.
 */
package com.videogo.cameralist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_CAPTURE_PIC_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.CASClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikStat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.videogo.util.BitmapUtils;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.renririx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

/**
 * @ClassName CaptureManager
 * @Descreption 截/抓图管理类
 */
public class CaptureManager {
    private static final String TAG = "CaptureManager";
    /**
     * Size of the capture buffer: 800 * 1024 = 819200 bytes. The same value is passed to
     * CASClient.capturePicture as the buffer limit.
     */
    private static final int CAPTURE_MAX_LENTH = 800 * 1024;
    private CASClient mCASClient;
    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls still build
     * only one instance.
     */
    private static CaptureManager manager = null;

    /**
     * Message.what sent through the handler when a capture fails; arg1 carries the error code.
     */
    public static final int MSG_CAPTURE_IMAGE_LOADED = 100;

    private LocalInfo mLocalInfo = null;// 本地信息类
    /**
     * Read once at construction and sent with every operation-code request.
     */
    private String mHardwareCode;


    /**
     * Builds the instance on the first call and sets up its task map at that point.
     */
    public static synchronized CaptureManager getInstance() {
        if (manager == null) {
            manager = new CaptureManager();
            manager.mapTaskFetures = new HashMap<String, Future<?>>();
        }
        return manager;
    }

    /**
     * Reads LocalInfo and the shared CASClient from AppManager once, so those singletons must be
     * ready before the first getInstance call.
     */
    private CaptureManager() {
        mLocalInfo = LocalInfo.getInstance();
        mHardwareCode = mLocalInfo.getHardwareCode();
        mCASClient = AppManager.getInstance().getCASClientSDKInstance();
    }

    /**
     * Handler used to post display work and to deliver MSG_CAPTURE_IMAGE_LOADED. While it is null,
     * captured images are only saved to disk and failure messages are dropped.
     */
    private Handler mHandler = null;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Maps camera ID to the Future of its queued or running capture task, so a repeated request
     * for the same camera returns the pending task instead of queuing another; accessed under this
     * instance's lock.
     */
    private HashMap<String, Future<?>> mapTaskFetures = new HashMap<String, Future<?>>();
    /**
     * Created lazily by addTask and set back to null by shutDownExecutorService, so the first task
     * after a shutdown gets a fresh pool.
     */
    private ThreadManager.ThreadPoolProxy executorService;

    /**
     * Returns null without doing any work when either info is null or the network is unavailable;
     * otherwise returns the camera's existing Future, or queues a new task when there is none. The
     * listener gets onFinish(cameraId, true, 0) after a capture and onFinish(cameraId, false,
     * code) after a CAS or net SDK exception. A stop caused by logout returns without calling it.
     */
    public Future<?> getCameraPic(final CameraInfoEx camInfoEx, final DeviceInfoEx deviceInfoEx, final ImageView imgView, final DownloadCoverListener downloadListener) {
        Future<?> feture = null;
        if (camInfoEx == null || deviceInfoEx == null || ConnectionDetector.isNetworkUnavailable(mLocalInfo.getContext())) {
            return feture;
        }
        // 抓图开始统计
        HikStat.onCoreEvent(6004, 0, System.currentTimeMillis(), 0);
        // 保存摄像机，方便取图后更新
        if (imgView != null) {
            // Tagging the view with this camera object lets displayBitmap later tell whether the
            // view was rebound to another camera before the image arrived.
            imgView.setTag(camInfoEx);
        }
        // Read under the same lock that addTask uses to write the map.
        synchronized (this) {
            feture = mapTaskFetures.get(camInfoEx.getCameraID());
        }
        if(feture == null) {
            LogUtil.debugLog(TAG, "添加抓图任务:" + camInfoEx.getCameraName());
            feture = addTask(new Runnable() {
                public void run() {
                    // Logout is checked again here because the task may start long after it was
                    // queued.
                    if (mLocalInfo.isLogout()) {// 退出清空堆栈，所有线程可以停止
                        LogUtil.infoLog(TAG, "抓图任务已取消:" + camInfoEx.getCameraName());
                        return;
                    }
                    {
                        try {
                            final ST_CAPTURE_PIC_INFO pCapturePicInfo = new ST_CAPTURE_PIC_INFO();
                            byte[] byte_picture = new byte[CAPTURE_MAX_LENTH];
                            int nCacptureStatus = 0;
                            // Route 1 when the device is on the local network, 2 when it is
                            // reachable through UPnP, 0 otherwise; LAN wins when both flags are 1.
                            // capturePicture picks the target address from this value, and route 0
                            // goes through CAS.
                            if (deviceInfoEx.getInLan() == 1) {
                                nCacptureStatus = 1;
                                //直连抓图
                            } else if (deviceInfoEx.getInUpnp() == 1) {
                                nCacptureStatus = 2;
                                //UPnP抓图
                            }
                            boolean result = capturePicture(deviceInfoEx, camInfoEx, pCapturePicInfo, byte_picture, nCacptureStatus);
                            // capturePicture returns false only when it detects logout; capture
                            // failures throw instead and land in the catch blocks below.
                            if (!result) {
                                LogUtil.infoLog(TAG, "抓图任务已取消:" + camInfoEx.getCameraName());
                                return;
                            }
                            if (nCacptureStatus == 0) {
                                // CAS抓图返回的是图片在pms服务器上的路径
                                String url = new String(byte_picture).trim();
                                ServerInfo svinfo = AppManager.getInstance().getServerInfo();
                                url = "http://" + svinfo.getPmsAddr() + ":" + svinfo.getPmsPort() + url;
                                LogUtil.debugLog(TAG, "CAS抓图" + url);
                                // loadImageSync blocks this worker thread until the download ends,
                                // which keeps the network wait off the handler's thread.
                                final Bitmap bitmap = getmImageLoader().loadImageSync(url);
                                if (bitmap != null) {
                                    LogUtil.debugLog(TAG, "cameraid:" + camInfoEx.getDeviceID() + ",CAS非局域网取图   with = " + bitmap.getWidth() + ",height = " + bitmap.getHeight());
                                }
                                if (bitmap != null) {
                                    camInfoEx.setCaptured(true);
                                    // Always written to the "_2" path; after display,
                                    // deleOldCapture promotes it to the "_1" path.
                                    BitmapUtils.saveBitmapToFile(bitmap, getNewCapturePath(camInfoEx));// 将bitmap
                                    // 保存到本地
                                }

                                // Display is posted to the handler's thread because views must be
                                // touched there; a null bitmap is still posted, and displayBitmap
                                // then only logs.
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            displayBitmap(camInfoEx, null, imgView, bitmap);
                                        }
                                    });
                                }
                            } else {
                                // Direct routes fill the buffer with image bytes; inSampleSize 1
                                // decodes at full resolution, and the whole buffer length is
                                // handed to the decoder.
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                opt.inSampleSize = 1;
                                final Bitmap bitmap_temp = BitmapFactory
                                        .decodeByteArray(byte_picture, 0, byte_picture.length, opt);
                                if (bitmap_temp != null) {
                                    LogUtil.debugLog(TAG, "cameraid:" + camInfoEx.getDeviceID() + ",直连局域网取图   with = " + bitmap_temp.getWidth() + ",height = " + bitmap_temp.getHeight());
                                }
                                if (bitmap_temp != null) {
                                    camInfoEx.setCaptured(true);
                                    BitmapUtils.saveBitmapToFile(bitmap_temp, getNewCapturePath(camInfoEx));// 将bitmap
                                    // 保存到本地
                                }
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            displayBitmap(camInfoEx, null, imgView, bitmap_temp);
                                        }
                                    });
                                }
                            }
                            // Success is reported even when the bitmap came back null, since only
                            // the exceptions below lead to the failure branch.
                            if (downloadListener != null) {
                                downloadListener.onFinish(camInfoEx.getCameraID(), true, 0);
                            }
                        } catch (CASClientSDKException e) {
                            e.printStackTrace();
                            LogUtil.errorLog("test_capture", e.toString() + "," + e.getErrorCode());
                            if (downloadListener != null) {
                                downloadListener.onFinish(camInfoEx.getCameraID(), false, e.getErrorCode());
                            }
                            sendMessage(MSG_CAPTURE_IMAGE_LOADED, e.getErrorCode());
                        } catch (VideoGoNetSDKException e) {
                            e.printStackTrace();
                            sendMessage(MSG_CAPTURE_IMAGE_LOADED, e.getErrorCode());
                            if (downloadListener != null) {
                                downloadListener.onFinish(camInfoEx.getCameraID(), false, e.getErrorCode());
                            }
                        }
                    }
                    // Runs after success and after either caught exception, so the next
                    // getCameraPic for this camera queues a fresh task; the logout return paths
                    // above skip it.
                    synchronized (CaptureManager.this) {
                        mapTaskFetures.remove(camInfoEx.getCameraID());
                    }
                    LogUtil.infoLog(TAG, "完成抓图任务:" + camInfoEx.getCameraName());
                }
            }, camInfoEx.getCameraID());
        }
        return feture;
    }

    /**
     * Same as the four-argument form, with no completion listener.
     */
    public Future<?> getCameraPic(final CameraInfoEx camInfoEx, final DeviceInfoEx deviceInfoEx, final ImageView imgView) {
        return getCameraPic(camInfoEx, deviceInfoEx, imgView, null);
    }

    /**
     * Value of getSupportCapture that sends getCover and setCover to the local snapshot files.
     */
    public static final int DEVICE_SUPPORT_CAPTURE = 1;
    /**
     * Computed once when the class loads, so LocalInfo must already have a file path at that time.
     */
    public static final String CAPTURE_IMAGE_DIR = LocalInfo.getInstance().getFilePath() + "/CaptureImage";

    /**
     * Holds the latest capture that has not yet been shown; device ID D1 on channel 1 gives
     * CAPTURE_IMAGE_DIR + "/D1_1_2".
     */
    public static String getNewCapturePath(CameraInfoEx camInfoEx) {
        return CAPTURE_IMAGE_DIR + "/" + camInfoEx.getDeviceID() + "_" + camInfoEx.getChannelNo() + "_2";
    }

    /**
     * Holds the capture already shown; the cover readers prefer it over the "_2" file.
     */
    public static String getOldCapturePath(CameraInfoEx camInfoEx) {
        return CAPTURE_IMAGE_DIR + "/" + camInfoEx.getDeviceID() + "_" + camInfoEx.getChannelNo() + "_1";
    }

    /**
     * Runs up to 3 rounds. Each round fetches the operation code and key from CAS when either is
     * missing, picks the server by route, and calls CASClient.capturePicture into byte_picture. It
     * returns true on the first success and false on logout; when every round fails it throws
     * CASClientSDKException carrying 380000 plus the client's last error.
     */
    private boolean capturePicture(DeviceInfoEx deviceInfoEx, CameraInfoEx camInfoEx, final ST_CAPTURE_PIC_INFO pCapturePicInfo, byte[] byte_picture, int nCacptureStatus) throws CASClientSDKException {
        // Any of these three codes clears the stored operation code and key, so the next round
        // fetches them again.
        final int capture_error_operatecode_error = 380205;// 调用操作码不合法。客户端调用时需要重新获取操作码
        final int capture_error_operatecode_overtime = 380003;// 操作码过期
        final int capture_error_device_notsupport_operatecode = 380042;// 设备不支持操作码功能

        int nErrorCode = 0;
        long lStart = 0;
        long lDelta = 0;
        int retry = 0;
        boolean content = false;
        final ST_DEV_INFO deviceInfo = new ST_DEV_INFO();
        final List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
        final ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        // For example, round 1 fails with 380003 and the code is cleared; round 2 fetches a new
        // code, succeeds, and breaks out with content true.
        while (retry < 3) {
            if (mLocalInfo.isLogout()) {// 退出清空堆栈，所有线程可以停止
                LogUtil.infoLog(TAG, "抓图任务已取消:" + camInfoEx.getCameraName());
                return false;
            }
            retry++;
            if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
                stServerInfo.szServerIP = deviceInfoEx.getCasIp();
                stServerInfo.nServerPort = deviceInfoEx.getCasPort();
                boolean bResult = false;
                int nBatchTime = 3;
                // Up to 3 requests, each sending the session ID, the hardware code and a
                // one-element serial array. The error code is recorded after every request, and it
                // is the code the exception below carries.
                for (int nBatchCount = 0; nBatchCount < nBatchTime; nBatchCount++) {
                    lStart = System.currentTimeMillis();
                    bResult = mCASClient.getDevOperationCodeEx(stServerInfo, VideoGoNetSDK.getInstance().getSessionID(), mHardwareCode, new String[] { deviceInfoEx.getDeviceID() }, 1,
                            devInfoList);
                    lDelta = System.currentTimeMillis() - lStart;
                    nErrorCode = 380000 + mCASClient.getLastError();
                    LogUtil.debugLog(TAG, "getDevOperationCodeEx " + (lDelta));
                    if (!bResult) {
                    } else {
                        // A true result with an empty list counts as a failed request, and the
                        // loop asks again.
                        if (devInfoList.size() > 0) {
                            deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
                            deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
                            deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
                            LogUtil.debugLog(TAG, "获得设备操作码成功");
                            break;
                        }
                    }
                }
                // Throws only when both fields are still null after all requests.
                if (deviceInfoEx.getOperationCode() == null && deviceInfoEx.getEncryptKey() == null) {
                    throw new CASClientSDKException("设备操作码获取失败..", nErrorCode);
                }
            }
            // Only the default route sets bViaCAS, which the client call and the log use. Routes 1
            // and 2 replace the CAS address that was just used for the operation-code request.
            boolean bViaCAS = false;
            switch (nCacptureStatus) {
                case 1:
                    stServerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
                    stServerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
                    break;

                case 2:
                    stServerInfo.szServerIP = deviceInfoEx.getDeviceIP();
                    stServerInfo.nServerPort = deviceInfoEx.getCmdPort();
                    break;
                default:
                    bViaCAS = true;
                    stServerInfo.szServerIP = deviceInfoEx.getCasIp();
                    stServerInfo.nServerPort = deviceInfoEx.getCasPort();
                    break;
            }
            // Reset each round so that the finally block and the check after the loop reflect only
            // the latest round.
            content = false;
            deviceInfo.szDevSerial = camInfoEx.getDeviceID();
            deviceInfo.szOperationCode = deviceInfoEx.getOperationCode();
            deviceInfo.szKey = deviceInfoEx.getEncryptKey();
            deviceInfo.enEncryptType = deviceInfoEx.getEncryptType();

            try {
                pCapturePicInfo.bEncrypted = false;
                pCapturePicInfo.iChannel = camInfoEx.getChannelNo();
                pCapturePicInfo.szPmsAddr = AppManager.getInstance().getServerInfo().getPmsAddr();
                pCapturePicInfo.iPmsPort = AppManager.getInstance().getServerInfo().getPmsPort();
                // Capture parameters stay fixed from round to round; the PMS address and port are
                // read from the current server info each time.
                pCapturePicInfo.iQuality = 3;
                pCapturePicInfo.iResolution = 1;
                pCapturePicInfo.szType = "JPEG";
                LogUtil.debugLog(TAG, "抓图pms 服务器地址：" + pCapturePicInfo.szPmsAddr + ",端口：" + pCapturePicInfo.iPmsPort);
                content = mCASClient.capturePicture(VideoGoNetSDK.getInstance().getSessionID(), stServerInfo, deviceInfo, pCapturePicInfo, byte_picture, CAPTURE_MAX_LENTH, bViaCAS);

                LogUtil.debugLog(TAG, deviceInfoEx.getDeviceName() + " :" + (bViaCAS ? "CAS抓图," : "设备直连抓图,") + (content ? "抓封面图片流成功" : "抓封面图片流失败  "));

                if (content) {
                    break;
                }
                // Computed only after a failed call: the client's last error plus 380000, the same
                // scheme the three constants above follow.
                nErrorCode = 380000 + mCASClient.getLastError();
                LogUtil.debugLog(TAG, "errorCode = " + nErrorCode);
                if (nErrorCode == capture_error_device_notsupport_operatecode || nErrorCode == capture_error_operatecode_overtime || nErrorCode == capture_error_operatecode_error) {
                    LogUtil.debugLog(TAG, "设备操作码过期，正在重新获取操作码");
                    deviceInfoEx.setOperationCode(null);
                    deviceInfoEx.setEncryptKey(null);
                }

                // On the third round the failure is thrown from inside the try, so the finally
                // block still records the stat event before the method exits.
                if (retry >= 3) {
                    throw new CASClientSDKException("capturePicture fail", nErrorCode);
                }
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                LogUtil.errorLog(TAG, "抓图失败" + e.toString() + ":" + e.getErrorCode());
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // Records one stat event per round: 0 on success, the current error code on
                // failure.
                HikStat.onCoreEvent(6004, 1, System.currentTimeMillis(), content ? 0 : nErrorCode);
            }
        }

        // Reached when the loop ends without a break, for example after exceptions in all three
        // rounds.
        if (!content) {
            throw new CASClientSDKException("capturePicture fail", nErrorCode);
        }
        return true;

    }

    /**
     * Returns null without queuing once logged out. The pool is created on first use, and the
     * Future is stored under the camera ID inside the same locked block, so getCameraPic and the
     * task's own removal see a consistent map.
     */
    public Future<?> addTask(Runnable r, String cameraId) {
        synchronized (this) {
            if (mLocalInfo.isLogout()) {
                return null;
            }
            if (executorService == null) {
                executorService = ThreadManager.getSinglePool(TAG);
            }
            Future<?> ret = executorService.submit(r);
            LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
            mapTaskFetures.put(cameraId, ret);
            return ret;
        }
    }

    /**
     * true selects the "_2" file and false the "_1" file; decodeFile yields null when the file is
     * missing or cannot be decoded.
     */
    public Bitmap getLocalImage(CameraInfoEx camInfoEx, boolean newExist) {
        if (camInfoEx == null) {
            return null;
        }
        return newExist ? BitmapFactory.decodeFile(getNewCapturePath(camInfoEx)) : BitmapFactory.decodeFile(getOldCapturePath(camInfoEx));
    }

    /**
     * Promotes the new capture. Only when a "_2" file exists does it delete any "_1" file and
     * rename "_2" to "_1". It returns true only if the rename succeeds, and without a "_2" file it
     * changes nothing and returns false.
     */
    public boolean deleOldCapture(CameraInfoEx camInfoEx) {
        boolean result = false;
        if (camInfoEx == null) {
            return result;
        }
        File newFile = new File(getNewCapturePath(camInfoEx));
        if (!newFile.exists()) {
            return result;
        }
        File oldFile = new File(getOldCapturePath(camInfoEx));
        if (oldFile.exists()) {
            if (!oldFile.delete()) {
                LogUtil.debugLog(TAG, "oldFile.delete fail");
            }
        }
        // rename
        if (newFile.exists()) {

            result = newFile.renameTo(new File(getOldCapturePath(camInfoEx)));

            if (result) {
                if (!newFile.delete()) {
                    LogUtil.debugLog(TAG, "newFile.delete fail");
                }
            }
        }
        if (result) {
            LogUtil.debugLog(TAG, "删除老图，换新图成功.." + getOldCapturePath(camInfoEx));
        } else {
            LogUtil.debugLog(TAG, "换新图失败..");
        }
        return result;
    }

    /**
     * Removes the map entry so the next getCameraPic for this camera queues a new task; the Future
     * is not cancelled, so a task already queued or running still finishes.
     */
    public synchronized void removeCaptureTask(CameraInfoEx camInfoEx) {
        if (camInfoEx != null && mapTaskFetures != null) {
            Future<?> future = mapTaskFetures.remove(camInfoEx.getCameraID());
            if (future != null) {
                LogUtil.infoLog(TAG, "取消抓图任务:" + camInfoEx.getCameraName());
            }
        }
    }

    /**
     * Stops the pool and forgets every pending entry; the next addTask builds a new pool.
     */
    public synchronized void shutDownExecutorService() {
        if (executorService != null) {
            executorService.stop();
            executorService = null;
        }
        if (mapTaskFetures != null) {
            mapTaskFetures.clear();
        }

    }

    /**
     * Fades from full to half opacity over 500 ms; fill-after holds the half-opacity state until
     * the next animation. The listener's onAnimationEnd drives the image swap in the public
     * displayBitmap.
     */
    public static Animation getAnimationOut(Animation.AnimationListener animationListener) {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
        anim.setDuration(500);
        anim.setAnimationListener(animationListener);
        anim.setFillBefore(false);
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Fades from half back to full opacity over 500 ms and is started right after the new bitmap
     * is set.
     */
    public static Animation getAnimationIn() {
        AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(500);
        return anim;

    }

    /**
     * Shuts the capture pool down first, then empties the image loader's memory cache; the disk
     * cache is left alone.
     */
    public void clearImageCache() {
        shutDownExecutorService();
        getmImageLoader().clearMemoryCache();
    }

    /**
     * Clears the captured flag on each camera in the list; a null list is ignored.
     */
    public synchronized void resetCapture(List<CameraInfoEx> mCameraList) {
        if (mCameraList != null) {
            for (CameraInfoEx mCameraInfoEx : mCameraList) {
                mCameraInfoEx.setCaptured(false);
            }
        }
    }

    /**
     * The view is tagged with the URL so that mImgLoadingListener can match the view to this
     * request. With isDefHomeDevice true, the bitmap goes through displayBitmap, which skips it if
     * the tag has changed; otherwise the loader displays it directly. A null or empty URL shows
     * defaultImg at once.
     */
    public void getOffLinePic(CameraInfoEx cameraInfoEx, ImageView imgView , int defaultImg, boolean isDefHomeDevice) {
        if (cameraInfoEx == null || imgView == null) {
            return;
        }
        String url = getOffLinePicUrl(cameraInfoEx);
        LogUtil.debugLog(TAG, "取封面url = " + url);
        if (!TextUtils.isEmpty(url)) {
            imgView.setTag(url);
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(defaultImg)
                    .showImageOnFail(defaultImg).considerExifParams(true).build();
            if (isDefHomeDevice) {
                getmImageLoader().displayImage(url, imgView, options, mImgLoadingListener);
            } else {
                getmImageLoader().displayImage(url, imgView, options);
            }
        } else {
            LogUtil.debugLog(TAG, "图片大小 w:" + imgView.getWidth() + ",h:" + imgView.getHeight());
            imgView.setImageResource(defaultImg);
        }
    }
    /**
     * Uses R.drawable.my_cover620 as the default and the tag-checked display path.
     */
    public void getOffLinePic(CameraInfoEx cameraInfoEx, ImageView imgView) {
        getOffLinePic (cameraInfoEx, imgView , R.drawable.my_cover620, true);
    }
    
    public Bitmap getCover(){
        return null;
    }

    /**
     * After the null checks, every path ends in ocl.finish. It delivers the local snapshot when
     * the cover mode is not 1 and the device supports capture, and the thumbnail URL otherwise.
     * Load failure, cancellation, a missing file or an empty URL all deliver the decoded
     * defaultBg.
     */
    public void getCover(final CameraInfoEx cameraInfoEx, final OnCoverloadListener ocl, final int defaultBg) {
        if (cameraInfoEx == null || ocl == null) {
            return;
        }
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
        if ((cameraInfoEx.getCoverMode() != 1) && device.getSupportCapture() == DEVICE_SUPPORT_CAPTURE) {
            // The "_1" file is preferred, and "_2" is tried only when "_1" is missing.
            String localImagePath = getOldCapturePath(cameraInfoEx);
            File localImagefile = new File(localImagePath);
            if (!localImagefile.exists()) {
                localImagePath = getNewCapturePath(cameraInfoEx);
                localImagefile = new File(localImagePath);
            }
            if (localImagefile.exists()) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
                getmImageLoader().loadImage("file://" + localImagePath, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        LogUtil.debugLog(TAG, "加载封面..getCover..onLoadingFailed..");
                        ocl.finish(getDefaultImg(defaultBg));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        LogUtil.debugLog(TAG, "加载封面..getCover..onLoadingComplete..");
                        ocl.finish(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ocl.finish(getDefaultImg(defaultBg));
                    }
                });
            } else {
                ocl.finish(getDefaultImg(defaultBg));
            }
        } else {
            String url = getOffLinePicUrl(cameraInfoEx);
            LogUtil.debugLog(TAG, "取封面url = " + url);
            getDefaultImg(defaultBg);
            if (!TextUtils.isEmpty(url)) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
                getmImageLoader().loadImage(url, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ocl.finish(getDefaultImg(defaultBg));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ocl.finish(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ocl.finish(getDefaultImg(defaultBg));
                    }
                });
            } else {
                ocl.finish(getDefaultImg(defaultBg));
            }
        }
    }

    /**
     * Decodes the drawable resource anew on each call.
     */
    private Bitmap getDefaultImg(int defaultBg) {
        return BitmapFactory.decodeResource(mLocalInfo.getContext().getResources(), defaultBg);
    }

    /**
     * Receives either the loaded cover or the decoded default from getCover.
     */
    public interface OnCoverloadListener {
        abstract public void finish(Bitmap cover);
    }

    /**
     * Any display still pending on this view is cancelled first, so an older, slower load cannot
     * overwrite this one. The file choice matches getCover, and failure sets the default resource.
     * Cameras without local capture go through getOffLinePic without the tag-checking listener.
     */
    public void setCover(CameraInfoEx cameraInfoEx, final ImageView imgView, final int defaultBg) {
        if (cameraInfoEx == null || imgView == null) {
            return;
        }
        ImageLoader.getInstance().cancelDisplayTask(imgView);

        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
        if ((cameraInfoEx.getCoverMode() != 1) && device.getSupportCapture() == DEVICE_SUPPORT_CAPTURE) {
            String localImagePath = getOldCapturePath(cameraInfoEx);
            File localImagefile = new File(localImagePath);
            if (!localImagefile.exists()) {
                localImagePath = getNewCapturePath(cameraInfoEx);
                localImagefile = new File(localImagePath);
            }
            if (localImagefile.exists()) {
                // The loader sets the image on the view itself; the listener only handles failure.
                mImageLoader.displayImage("file://" + localImagePath, imgView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imgView.setImageResource(defaultBg);
                        LogUtil.debugLog(TAG, "加载封面..getCover...onLoadingFailed.setCover(CameraInfoEx cameraInfoEx, final ImageView imgView, final int defaultBg)..");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        LogUtil.debugLog(TAG, "加载封面..getCover..onLoadingComplete....onLoadingComplete..setCover(CameraInfoEx cameraInfoEx, final ImageView imgView, final int defaultBg)");
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                imgView.setImageResource(defaultBg);
            }
        } else {
        	getOffLinePic(cameraInfoEx, imgView, defaultBg, false);
        }
    }

    /**
     * Synchronous form of the same "_1"-then-"_2" choice, decoded on the calling thread; returns
     * null when neither file exists or the camera is null.
     */
    public Bitmap getCoverBitmap(CameraInfoEx cameraInfoEx) {
        Bitmap CoverBitmap = null;
        if (cameraInfoEx != null) {
            String localImagePath = getOldCapturePath(cameraInfoEx);
            File localImagefile = new File(localImagePath);
            if (!localImagefile.exists()) {
                localImagePath = getNewCapturePath(cameraInfoEx);
                localImagefile = new File(localImagePath);
            }
            if (localImagefile.exists()) {
                CoverBitmap = BitmapFactory.decodeFile(localImagePath);
            }
        }
        return CoverBitmap;
    }

    public static String getOffLinePicUrl(CameraInfoEx cameraInfoEx) {
        if (cameraInfoEx == null) {
            return null;
        }
        String url = cameraInfoEx.getBigThumbnailUrl();
        String url2 = cameraInfoEx.getBigThumbnailUrl2();
        if (url.length() > 0 && url.indexOf(android.os.Environment.getExternalStorageDirectory().getPath()) > -1) {
            url = "file://" + url2;
        } else if (url.length() <= 0 || url.indexOf("/assets/imgs/public/homeDevice") != -1 || url.indexOf("/assets/imgs/public/companyDevice") != -1) {
            url = null;
        }
        return url;
    }

    /**
     * Serves both capture results (camInfoEx set, keyUrl null) and thumbnail loads (camInfoEx
     * null, keyUrl set to the URI). The bitmap is set only if the view still carries the matching
     * tag; after that it promotes the capture file, which does nothing for a null camera.
     */
    private void displayBitmap(CameraInfoEx camInfoEx, String keyUrl, ImageView imgView, Bitmap bitmap) {
        if (imgView != null && bitmap != null) {
        	if (!imageViewDisplayChanged(camInfoEx, keyUrl, imgView)) {
                imgView.setImageBitmap(bitmap);
                deleOldCapture(camInfoEx);
                LogUtil.debugLog(TAG, "刷新图片成功");
            }else{
                LogUtil.debugLog(TAG, "图片已经过期无需再刷");
            }
        } else {
            LogUtil.debugLog(TAG, "只下载图 不刷新");
        }
    }

    /**
     * Animated swap: it shows oldBit, stops any running animation, and fades out. At the end of
     * the fade it sets the new bitmap and fades in, unless the tag has changed by then. File
     * promotion runs at the end of the fade whether or not the swap happened.
     */
    public void displayBitmap(final CameraInfoEx camInfoEx, final ImageView imgView, Bitmap oldBit, final Bitmap bitmap) {
        if (imgView != null && bitmap != null) {
            imgView.setImageBitmap(oldBit);
            if(imgView.getAnimation() != null){
                imgView.getAnimation().reset();
                imgView.clearAnimation();
        	}
            if (!imageViewDisplayChanged(camInfoEx, null, imgView)) {

                imgView.startAnimation(getAnimationOut(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                    	// Checked again because the view may have been rebound during the 500 ms
                    	// fade.
                    	if (imageViewDisplayChanged(camInfoEx, null, imgView)) {
                            imgView.getAnimation().reset();
                            imgView.clearAnimation();
                        } else {
                            imgView.setImageBitmap(bitmap);
                            imgView.startAnimation(getAnimationIn());
                        }
                        deleOldCapture(camInfoEx);
                    }
                }));
                imgView.setVisibility(View.VISIBLE);
                LogUtil.debugLog(TAG, "刷新图片成功");
            } else {
                LogUtil.debugLog(TAG, "图片已经过期无需再刷");
            }
        }
    }

    /**
     * Returns false only when the tag is the same CameraInfoEx instance, compared by reference,
     * or, when no camera is given or the tag is not a camera, a string equal to keyUrl. Any other
     * tag, including null, counts as changed.
     */
    private boolean imageViewDisplayChanged(CameraInfoEx camInfoEx, String keyUrl, ImageView imgView) {
        Object object = imgView.getTag();
        CameraInfoEx tagCamInfoEx = null;
        String tagKeyUrl = null;
        if (camInfoEx != null && object instanceof CameraInfoEx) {
            tagCamInfoEx = (CameraInfoEx) object;
            if(camInfoEx == tagCamInfoEx) {
            	return false;
            }
        } else if (object instanceof String && keyUrl != null) {
            tagKeyUrl = (String) object;
            if (tagKeyUrl.equals(keyUrl)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Skipped when no handler is set.
     */
    private void sendMessage(int what, int arg1) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Listener used by getOffLinePic when isDefHomeDevice is true. On completion it passes the URI
     * as the key, so displayBitmap compares it with the URL tag set in getOffLinePic.
     */
    private final ImageLoadingListener mImgLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            LogUtil.errorLog(TAG, "onLoadingFailed: " + failReason.toString());
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (view != null && view instanceof ImageView) {
                displayBitmap(null, imageUri, (ImageView) view, loadedImage);
            }
        }
    };

    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }

    public void setmImageLoader(ImageLoader mImageLoader) {
        this.mImageLoader = mImageLoader;
    }

    /**
     * Deletes whichever of the two snapshot files exist for one camera and returns true whether or
     * not the deletes worked.
     */
    private boolean deleteCaptureFile(CameraInfoEx camInfoEx) {
        File oldFile = new File(getOldCapturePath(camInfoEx));
        if (oldFile.exists()) {
            if (oldFile.delete()) {
                LogUtil.debugLog(TAG, "删除旧图文件成功.path = " + getOldCapturePath(camInfoEx));
            }
        }

        File newFile = new File(getNewCapturePath(camInfoEx));
        if (newFile.exists()) {
            if (newFile.delete()) {
                LogUtil.debugLog(TAG, "删除新图文件成功.path = " + getNewCapturePath(camInfoEx));
            }
        }
        return true;
    }

    /**
     * Removes the snapshot files of each camera that CameraManager lists for the given device; a
     * null list does nothing.
     */
    public void deleteCapureFile(String deviceUnit) {
        List<CameraInfoEx> cameralist = CameraManager.getInstance().getAddedCameraList(deviceUnit);
        if (cameralist != null) {
            for (int i = 0; i < cameralist.size(); i++) {
                deleteCaptureFile(cameralist.get(i));

            }
        }

    }
    
}
