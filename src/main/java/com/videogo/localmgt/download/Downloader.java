/*
 * Runs one cloud-storage recording download at a time on its own thread. run() checks storage,
 * network and file metadata, fetches the optional cover picture, then opens a CASClient session.
 * That session's callback pushes the stream into a StreamConvert handle, which writes to
 * bean.getFilePath(). The callback and run() share the TaskBean state: run() polls it every 200 ms
 * while it is State_DOWNLOAD, and the callback moves it to State_FINISH or State_FILEERROR. After
 * each task the session is torn down, the listener hears finished, canceled or error, and the
 * thread waits on its own monitor until woken for the next task; assignTask must come before
 * start() because run() reads bean at once.
 */
package com.videogo.localmgt.download;

import android.os.Environment;
import android.text.TextUtils;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.CASClientCallback;
import com.hik.CASClient.ST_CLOUDREPLAY_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.streamconvert.StreamConvert;
import com.videogo.main.AppManager;
import com.videogo.remoteplayback.RemoteListUtil;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.MemoryUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

public class Downloader extends Thread {

    private static final String TAG = "DownloadHelper";
    /**
     * Keeps the outer loop in run() going; set true when run() starts and false only by kill().
     */
    private boolean isAlive = false;
    private TaskBean bean;
    private MyDownloadListener mListener;
    /**
     * Code handed to error(): 10001 to 10004 for local checks, 389996 for missing server info,
     * 380000 plus the CAS last error, or 381000 plus a message parameter. It is set to 0 once when
     * run() starts, not again for each task.
     */
    int errorCode = 0;
    /**
     * Receives the CAS stream for the current session: a header, then data blocks, then an end
     * marker. It also counts bytes into the bean and sets the bean state that run() is polling.
     */
    private CASClientCallback mCASClientCallback = new CASClientCallback() {
        // The header is kept so it can be checked below; percentace holds the last whole percent
        // reported, so progress fires at most once per percent.
        private byte[] mHikHeader;
        private int mHeaderLen;
        private int percentace;

        @Override
        public void onP2PStatus(int sessionHandle, int status) {
        }

        @Override
        public void onDataCallBack(int sessionhandle, int useId, int datatype, byte[] data, int len) {
            // Type 1 is the stream header; it is the first thing given to startSave, so it is what
            // creates and starts the converter handle.
            if (1 == datatype) {
                LogUtil.debugLog(TAG, "data head");
                percentace = 0;
                mHikHeader = data;
                mHeaderLen = len;
                // When bytes 12 and 13 are 0 and 32, the header is replaced by a copy of the same
                // length that keeps only its first 12 bytes, with the rest zeroed.
                if (mHikHeader[12] == 0 && mHikHeader[13] == 32) {
                    LogUtil.debugLog(TAG, "saveRecord MPEG 系列音频不支持");
                    byte[] tdata = new byte[mHeaderLen];
                    for (int i = 0; i < 12 && i < mHeaderLen; i++) {
                        tdata[i] = mHikHeader[i];
                    }
                    startSave(tdata, mHeaderLen);
                } else {
                    startSave(mHikHeader, mHeaderLen);
                }

                // Header bytes count toward completeSize too, so the total is compared against the
                // file size reported by the cloud file.
                bean.setCompleteSize(bean.getCompleteSize() + len);
                // Reports progress once at least one more percent has arrived: with fileSize 1000
                // and completeSize 25, 2.5 - 0 >= 1 gives percentace 2; at 30, 3.0 - 2 = 1 fires
                // again with 3.
                if ((bean.getCompleteSize() * 1.0f * 100 / bean.getCloudFile().getFileSize() - percentace) >= 1.0f) {
                    percentace = (int) ((bean.getCompleteSize() * 1.0f * 100) / bean.getCloudFile().getFileSize());
                    mListener.onProgressChanged(bean, bean.getCompleteSize(), bean.getCloudFile()
                            .getFileSize());
                    LogUtil.debugLog(TAG, "percent:" + percentace + "%");
                }

            } else if (2 == datatype) {
                // Once the handle is open, startSave hands this block to inputData rather than
                // creating a converter.
                startSave(data, len);
                bean.setCompleteSize(bean.getCompleteSize() + len);
                if ((bean.getCompleteSize() * 1.0f * 100 / bean.getCloudFile().getFileSize() - percentace) >= 1.0f) {
                    percentace = (int) ((bean.getCompleteSize() * 1.0f * 100) / bean.getCloudFile().getFileSize());
                    mListener.onProgressChanged(bean, bean.getCompleteSize(), bean.getCloudFile()
                            .getFileSize());
                    LogUtil.debugLog(TAG, "percent:" + percentace + "%,complete " + bean.getCompleteSize()
                            + "/" + bean.getCloudFile().getFileSize());
                }
            } else if (datatype == 100 || datatype == 200) {
                LogUtil.errorLog(TAG, "datatype: " + datatype + "data: " + data.length + ",len = " + len);
                // End of stream counts as success only past 10 percent: fileSize 1000 with 150
                // bytes gives 15 and State_FINISH plus a media database entry; 80 bytes gives 8
                // and State_FILEERROR.
                if (bean.getCompleteSize() * 1.0f * 100 / bean.getCloudFile().getFileSize() > 10) {
                    int update = DatabaseUtil.updateImageDatabase(LocalInfo.getInstance().getContext(),
                            bean.getFilePath(), true);
                    LogUtil.debugLog(TAG, "update .." + update);
                    bean.setState(Conf.State_FINISH);
                } else {
                    LogUtil.debugLog(TAG, "云文件下载完成，但是数据长度不对。。。。bean.getCompleteSize() "
                            + bean.getCompleteSize() + ",toatal " + bean.getCloudFile().getFileSize());
                    // The state change on the next line is what ends the 200 ms polling loop in
                    // run().
                    errorCode = 380000 + mCASClient.getLastError();
                    bean.setState(Conf.State_FILEERROR);
                }
                // Closing and releasing the converter resets mTransHandle to -1, so the next
                // header starts a new output.
                stopSave();
            } else {
                LogUtil.errorLog(TAG, "datatype: " + datatype + ",data: " + data.length + ",len = " + len);
            }
        }

        @Override
        public void onMessageCallBack(int sessionhandle, int opt, int userdata, int param1, int param2, int param3) {
            // Only opt 30 with param1 101, 102 or 103 fails the task, for example 102 giving
            // 381102. Any other message only records the code; the state stays State_DOWNLOAD and
            // run() keeps polling.
            if (opt == 30 && (param1 == 101 || param1 == 103 || param1 == 102)) {
                errorCode = 381000 + param1;
                bean.setState(Conf.State_FILEERROR);
                LogUtil.errorLog(TAG, "onMessageCallBack 云存储下载出错.. " + errorCode);
            } else {
                errorCode = 381000 + param1;
                LogUtil.errorLog(TAG, "onMessageCallBack " + errorCode);
            }
            // The converter is stopped on every message, including ones that leave the task
            // running.
            stopSave();
        }
    };
    /**
     * -1 means no converter is open; startSave creates one on the next header, and stopSave
     * returns it to -1.
     */
    private int mTransHandle = -1;
    private StreamConvert mStreamConvert = null;

    private boolean isIdle = true;

    public Downloader() {
        mStreamConvert = StreamConvert.getInstance();
        // 4 is the only value set, and it turns on the decryption-key setup in startSave.
        mPlayBackType = 4;
    }

    public boolean isActive() {
        return isAlive;
    }

    /**
     * Hands the worker its next task; run() reads bean and mListener without null checks, so this
     * must happen before start() or before the thread is woken.
     */
    public void assignTask(TaskBean bean, MyDownloadListener listener) {
        this.bean = bean;
        mListener = listener;
        isIdle = false;
    }

    public TaskBean getBean() {
        return bean;
    }

    public void cancel() {
    }

    /**
     * Marks the task as downloading and interrupts the thread. If run() is in wait(), the
     * InterruptedException is caught and the loop starts the task again from scratch. An interrupt
     * during the 200 ms sleep is only logged.
     */
    public void recovery() {
        bean.setState(Conf.State_DOWNLOAD);
        mListener.resumed(bean);
        this.interrupt();
    }

    /**
     * Only clears the flag. The loop exits after the current task once it is woken, and
     * coverDownload stops reading at its next chunk.
     */
    public void kill() {
        isAlive = false;
    }

    public boolean isIdle() {
        return isIdle;
    }

    /**
     * Frees the worker before the listener hears about the failure, so the listener can assign a
     * new task right away.
     */
    private void error(TaskBean bean, int errorCode) {
        isIdle = true;
        mListener.error(bean, errorCode);
        LogUtil.debugLog(TAG, "下载错误 " + errorCode);
    }

    /**
     * A single shared CASClient; session handles from createSession keep this worker's download
     * apart.
     */
    private CASClient mCASClient = CASClient.getInstance();

    @Override
    public void run() {
        // wait() below needs this monitor. It is held for the whole task and released only while
        // waiting, so any thread that wakes this worker must synchronize on it.
        synchronized (this) {
            isAlive = true;
            isIdle = false;
            int sessionHandle = -1;
            errorCode = 0;
            while (isAlive) {
                try {
                    sessionHandle = -1;
                    // Each attempt, including one restarted by recovery(), counts bytes from zero,
                    // and the local file is rewritten from the new header.
                    bean.setCompleteSize(0);
                    LogUtil.infoLog(TAG, "downloadLeaveMessage : Thread start!");
                    bean.setState(Conf.State_DOWNLOAD);
                    // Each check sets errorCode and throws. The catch below skips the rest of the
                    // attempt, and error() is reached because the state is still State_DOWNLOAD.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        errorCode = 10002;
                        throw new IOException("无内存卡 或内存卡未加载 " + errorCode);
                    }

                    if (!ConnectionDetector
                            .isNetworkAvailable(LocalInfo.getInstance().getContext())) {
                        errorCode = 10004;
                        throw new IOException("当前无可用网络.." + errorCode);
                    }

                    // Without a download address, the file's details are fetched again by file ID,
                    // and the first result replaces the bean's cloud file.
                    String downLoadPath = bean.getCloudFile().getDownLoadPath();
                    if (TextUtils.isEmpty(downLoadPath)) {
                        CloudDetailInfo detailInfo = new CloudDetailInfo();
                        detailInfo.setFileIds(bean.getCloudFile().getFileId());

                        List<CloudFile> cloudPartInfoFiles;
                        try {
                            cloudPartInfoFiles = VideoGoNetSDK.getInstance().searchCloudPartInfoList(detailInfo);
                        } catch (VideoGoNetSDKException e) {
                            errorCode = e.getErrorCode();
                            LogUtil.debugLog(TAG, "获得云存储信息失败...");
                            throw e;
                        }
                        if (cloudPartInfoFiles != null && cloudPartInfoFiles.size() > 0) {
                            bean.setCloudFile(cloudPartInfoFiles.get(0));
                        } else {
                            errorCode = 10003;
                            throw new IOException("云存储文件不存在..." + errorCode);
                        }
                    }
                    //下载封面图片
                    if (!TextUtils.isEmpty(bean.getCloudFile().getCoverPic())) {
                        String url = null;
                        String cloudListOrlocalListItemPicPasswd = RemoteListUtil.getEncryptRemoteListPicPasswd(
                                bean.getDeviceInfoEx(), bean.getCloudFile().getKeyChecksum());
                        // An empty URL from needImageLoader skips the cover: for an encrypted file
                        // it needs both a checksum and a picture password.
                        if (needImageLoader(bean.getCloudFile().getCoverPic(), bean.getCloudFile().getKeyChecksum(), cloudListOrlocalListItemPicPasswd)) {
                            url = RemoteListUtil.getCloudListItemPicUrl(bean.getCloudFile().getCoverPic(), bean.getCloudFile().getKeyChecksum(),
                                    cloudListOrlocalListItemPicPasswd);
                        }
                        if (!TextUtils.isEmpty(url)) {
                            boolean downloadPic = coverDownload(bean.getThumbnailPath(), url);
                            if (downloadPic) {
                                LogUtil.debugLog(TAG, "图片封面下载成功...");
                                mListener.onCoverDownloadFinished(bean);
                            } else {
                                LogUtil.debugLog(TAG, "图片封面下载失败...");
                            }
                        }
                    } else {
                        LogUtil.debugLog(TAG, "该视频无封面图片..." + bean.getCloudFile().getFileName());
                    }

                    // A missing target path fails the task; otherwise the parent directories are
                    // created so StreamConvert can open the file.
                    if (TextUtils.isEmpty(bean.getFilePath())) {
                        errorCode = 10001;
                        throw new IOException("本地文件创建失败..." + errorCode);
                    } else {
                        File cloundFile = new File(bean.getFilePath());
                        File parentfile = new File(cloundFile.getParent());

                        if (!parentfile.exists()) {
                            parentfile.mkdirs();
                        }

                    }

                    // started and ready fire before the session exists, so a listener may see them
                    // even when createSession fails just after.
                    mListener.started(bean);
                    mListener.ready(bean);
                    // Data and message callbacks for this session go to mCASClientCallback, which
                    // shares bean and mTransHandle with this thread.
                    sessionHandle = mCASClient.createSession(mCASClientCallback);
                    if (sessionHandle == -1) {
                        errorCode = 380000 + mCASClient.getLastError();
                        throw new IOException("mCASClient.createSession(mCASClientCallback)  失败..." + errorCode);
                    }

                    //需要判断剩余内存。如果没有内存sd卡未挂载的话。小于未下载的。就返回。也就等不到startSave方法。

                    if (MemoryUtil.getUnusedMemoryByte() <= bean.getCloudFile().getFileSize()) {
                        errorCode = 10002;
                        throw new IOException("内存卡未加载或者内存空间不足 " + errorCode);
                    }

                    ST_SERVER_INFO mSerVerInfo = null;
                    // The path is read again because the bean's cloud file may have been replaced
                    // above.
                    downLoadPath = bean.getCloudFile().getDownLoadPath();
                    if (downLoadPath != null && !downLoadPath.equals("")) {
                        // The address must split into exactly two parts. For example, "host:9000"
                        // gives a host resolved to an IP and port 9000, while a non-numeric port
                        // leaves nServerPort at its default. Any other shape leaves the server
                        // info null.
                        String[] subDownLoadPath = downLoadPath.split(":");
                        if (subDownLoadPath.length == 2) {
                            mSerVerInfo = new ST_SERVER_INFO();
                            if (!Utils.isIp(subDownLoadPath[0])) {
                                // 若是域名，转换为ip
                                mSerVerInfo.szServerIP = AppManager.getInetAddress(subDownLoadPath[0]);
                            } else {
                                mSerVerInfo.szServerIP = subDownLoadPath[0];
                            }

                            if (Utils.isNumeric(subDownLoadPath[1])) {
                                mSerVerInfo.nServerPort = Integer.parseInt(subDownLoadPath[1]);
                            }
                        }
                    }
                    // A failed name lookup leaves szServerIP null and ends the task with 389996.
                    if (mSerVerInfo == null || mSerVerInfo.szServerIP == null) {
                        errorCode = 389996;
                        throw new IOException("cas 服务器信息为空" + errorCode);
                    } else {
                        LogUtil.debugLog(TAG, mSerVerInfo.szServerIP + ":" + mSerVerInfo.nServerPort);
                    }

                    // Start and stop times come from the cloud file and are converted to the
                    // string form the CAS request expects.
                    Calendar beginCalender = Utils.convert14Calender(bean.getCloudFile().getStartTime());
                    Calendar stopCalender = Utils.convert14Calender(bean.getCloudFile().getStopTime());

                    // Fixed request fields for a cloud file download, with empty authorization,
                    // offset and ticket.
                    ST_CLOUDREPLAY_INFO cloudPlayInfo = new ST_CLOUDREPLAY_INFO();
                    cloudPlayInfo.iFileType = 1;
                    cloudPlayInfo.iStreamType = 0;
                    cloudPlayInfo.iPlayType = 1;
                    cloudPlayInfo.szAuthorization = "";
                    cloudPlayInfo.szFileID = bean.getCloudFile().getFileId();
                    cloudPlayInfo.szOffsetTime = "";
                    cloudPlayInfo.iFrontType = 2;

                    cloudPlayInfo.szBeginTime = RemoteListUtil.converTime(beginCalender);
                    cloudPlayInfo.szEndTime = RemoteListUtil.converTime(stopCalender);
                    // The camera is named as device ID and channel number joined by an underscore.
                    cloudPlayInfo.szCamera = bean.getDeviceInfoEx().getDeviceID()
                            + "_" + bean.getChannelNo();
                    // Ties the request to the current SDK login session by appending its session
                    // ID to a fixed prefix.
                    cloudPlayInfo.szClientSession = "hik$shipin7#1#USK#" + VideoGoNetSDK.getInstance().getSessionID();
                    cloudPlayInfo.szTicketToken = "";

                    LogUtil.debugLog(TAG, cloudPlayInfo.szBeginTime + "  " + cloudPlayInfo.szEndTime + "  " +
                            cloudPlayInfo.szCamera);

                    // kill() or a state change during the steps above skips starting the download,
                    // and the outcome is then reported from the current state.
                    if (isAlive && bean.getState() == Conf.State_DOWNLOAD) {
                        if (!mCASClient.cloudDownloadStart(sessionHandle, mSerVerInfo, cloudPlayInfo)) {
                            bean.setState(Conf.State_FILEERROR);
                            errorCode = 380000 + mCASClient.getLastError();
                            throw new IOException("启动云存储下载失败..." + errorCode);
                        }

                        // Blocks here until the callback, or another thread, moves the state off
                        // State_DOWNLOAD; an interrupt does not break the loop.
                        while (bean.getState() == Conf.State_DOWNLOAD) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                LogUtil.errorLog(TAG, e.toString());
                            }
                        }
                    }

                } catch (IOException e) {
                    LogUtil.errorLog(TAG, e.toString());
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                    LogUtil.errorLog(TAG, e.toString());
                }


                // Cleanup runs after success and after any thrown error, so an opened session is
                // always stopped and destroyed.
                if (sessionHandle != -1) {
                    boolean cloudDownloadstop = mCASClient.cloudDownloadStop(sessionHandle);
                    if (!cloudDownloadstop) {
                        // A CAS code here replaces only "no error" or the bare 380000, which means
                        // the last error was 0, so an earlier, more specific code is kept.
                        if (errorCode == 380000 || errorCode == 0) {
                            errorCode = 380000 + mCASClient.getLastError();
                        }
                        LogUtil.debugLog(TAG, "mCASClient.cloudDownloadStop 失败... " + errorCode);
                    } else {
                        LogUtil.debugLog(TAG, "mCASClient.cloudDownloadStop 成功..");
                    }

                    boolean destroySession = mCASClient.destroySession(sessionHandle);
                    if (!destroySession) {
                        if (errorCode == 380000 || errorCode == 0) {
                            errorCode = 380000 + mCASClient.getLastError();
                        }
                        LogUtil.debugLog(TAG, "mCASClient.destroySession 失败... " + errorCode);
                    } else {
                        LogUtil.debugLog(TAG, "mCASClient.destroySession 成功... ");
                    }
                }

                // Freed before notifying, so listeners can reuse the worker from inside finished,
                // canceled or error.
                isIdle = true;

                // Any state other than State_FINISH or State_CANCEL, including one still
                // State_DOWNLOAD after a thrown check, is reported as an error.
                if (bean.getState() == Conf.State_FINISH) {
                    mListener.finished(bean);
                } else if (bean.getState() == Conf.State_CANCEL) {
                    mListener.canceled(bean);
                } else {
                    error(bean, errorCode);
                }
                // Parks the thread until a notify or an interrupt from recovery(); then the loop
                // runs again with whatever bean is assigned.
                try {
                    wait();
                } catch (InterruptedException e) {
                    LogUtil.errorLog(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Fetches the cover image over HTTP into path. It returns false on an empty argument or any
     * IOException and true otherwise, even if kill() stopped the read early.
     */
    private boolean coverDownload(String path, String coverUrl) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(coverUrl)) {
            LogUtil.debugLog(TAG, "coverDownload .. failed.path or url 为空");
            return false;
        }

        InputStream inputStream = null;
        RandomAccessFile threadfile = null;
        HttpURLConnection conn = null;
        boolean success = true;
        try {
            // Everything up to and including the last slash is the directory. mkdir creates only
            // that last level, so its parent must already exist.
            int pos = path.lastIndexOf("/");
            if (pos == -1) {
                throw new IOException("保存封面图片的路径有问题...");
            }
            File mkdir = new File(path.substring(0, pos + 1));

            if (!mkdir.exists()) {
                boolean mkdirs = mkdir.mkdir();
                if (!mkdirs) {
                    LogUtil.errorLog(TAG, "mkdir failed");
                    throw new IOException("创建文件夹失败...");
                }
            }

            File imageFile = new File(path);

            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }

            URL url1 = new URL(coverUrl);
            conn = (HttpURLConnection) url1
                    .openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("GET");

            // A server that gives no length returns -1, and that also counts as a failure here.
            long filesize = conn.getContentLength();

            if (filesize <= 0) {
                throw new IOException("网络文件有问题长度为" + filesize);
            }

            try {
                // The file is sized to the content length up front; "rwd" writes each chunk to
                // storage synchronously.
                threadfile = new RandomAccessFile(imageFile, "rwd");
                threadfile.setLength(filesize);
                threadfile.seek(0);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

            inputStream = conn.getInputStream();
            byte[] buffer = new byte[2 * 1024];
            int length = -1;
            long downloadLen = 0;

            // Reads 2 KB chunks until end of stream, kill(), or the expected length is reached,
            // whichever comes first.
            while ((length = inputStream.read(buffer)) != -1 && isAlive) {
                threadfile.write(buffer, 0, length);
                downloadLen += length;
                if (downloadLen >= filesize) {
                    LogUtil.debugLog(TAG, "图片下载完成.path：" + path);
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            success = false;
            LogUtil.debugLog(TAG, "coverDownload..failed ：" + path + e.toString());
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (threadfile != null) {
                try {
                    threadfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return success;
    }

    /**
     * Decides if a cover URL can be built: false without a picture, true when there is no
     * checksum, and otherwise true only when a picture password is available.
     */
    public boolean needImageLoader(String srcPicUrl, String cloudKeyChecksum, String listPic) {
        if (TextUtils.isEmpty(srcPicUrl)) {
            return false;
        } else if (TextUtils.isEmpty(cloudKeyChecksum)) {
            return true;
        } else if (TextUtils.isEmpty(listPic)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Splits on a double slash, so "a//b.mp4" gives "b.mp4", while "a/b.mp4" comes back whole.
     */
    public String getFileNameFromPath(String cloundFileName) {
        String[] split = cloundFileName.split("//");
        return split[split.length - 1];
    }

    /**
     * Lifecycle callbacks; run() and the data callback call them on their own threads, not on the
     * UI thread.
     */
    public interface MyDownloadListener {
        public void ready(TaskBean bean);

        public void started(TaskBean bean);

        public void onProgressChanged(TaskBean bean, long finishedSize, long totalSize);

        public void paused(TaskBean bean);

        public void resumed(TaskBean bean);

        public void finished(TaskBean bean);

        public void canceled(TaskBean bean);

        public void error(TaskBean bean, int error);

        public void onCoverDownloadFinished(TaskBean bean);
    }

    private int mPlayBackType;

    /**
     * With no open handle, this creates and starts a converter from the header, setting a
     * decryption key if needed, and returns whether that worked. Once a handle is open, the same
     * call just feeds data through inputData. Any setup failure releases the handle and returns it
     * to -1.
     */
    public boolean startSave(byte[] hikHeader, int headerLen) {
        boolean bRet = false;
        if (hikHeader == null || headerLen == 0) {
            LogUtil.debugLog(TAG, "startSave, hikHeader is null or headerLen is " + headerLen);
            return false;
        }

        if (-1 == mTransHandle) {
            if (-1 == (mTransHandle = mStreamConvert.Create(hikHeader, headerLen, 5))) {
                LogUtil.debugLog(TAG, "StreamConvert Create failed!");
                return false;
            }

            // For an encrypted file, the key is whichever password has a double MD5 that matches
            // the checksum, ignoring case: first the device password, then the cloud safe-mode
            // password.
            if (mPlayBackType == 4) {
                String checksum = bean.getCloudFile().getKeyChecksum();
                if (bean.getCloudFile().getCrypt() != 0 && !TextUtils.isEmpty(checksum)) {
                    String safePassWord = bean.getDeviceInfoEx().getPassword();
                    String safePassWordMd5 = MD5Util.getMD5String(MD5Util.getMD5String(safePassWord));
                    String cloudPsd = bean.getDeviceInfoEx().getCloudSafeModePasswd();
                    String cloudPsdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(cloudPsd));

                    if (!TextUtils.isEmpty(safePassWord) && safePassWordMd5.equalsIgnoreCase(checksum)) {
                        byte[] szPassWord = safePassWord.getBytes();
                        // The key length is passed in bits, for example 6 bytes gives 48.
                        if (!mStreamConvert.SetEncryptKey(mTransHandle, 1, szPassWord, szPassWord.length * 8)) {
                            if (!mStreamConvert.Release(mTransHandle)) {
                                LogUtil.debugLog(TAG, "StreamConvert Release fail");
                            }
                            mTransHandle = -1;
                            return false;
                        }
                    } else if (!TextUtils.isEmpty(cloudPsd) && cloudPsdMd5.equalsIgnoreCase(checksum)) {
                        byte[] szPassWord = cloudPsd.getBytes();
                        if (!mStreamConvert.SetEncryptKey(mTransHandle, 1, szPassWord, szPassWord.length * 8)) {
                            if (!mStreamConvert.Release(mTransHandle)) {
                                LogUtil.debugLog(TAG, "StreamConvert Release fail");
                            }
                            mTransHandle = -1;
                            return false;
                        }
                    } else {
                        // With no matching password the converter still starts without a key.
                        LogUtil.debugLog(TAG, "下载云存储 startSave 错误...");
                    }
                }
            }

            // Output goes straight to the task's file path.
            if (!mStreamConvert.Start(mTransHandle, null, bean.getFilePath())) {
                if (!mStreamConvert.Release(mTransHandle)) {
                    LogUtil.debugLog(TAG, "StreamConvert Release fail");
                }
                mTransHandle = -1;
                LogUtil.debugLog(TAG, "StreamConvert start failed");
                return false;

            }
            bRet = true;
        } else {
            bRet = inputData(hikHeader, headerLen);
        }
        return bRet;
    }

    /**
     * 输入转换库流数据
     *
     * @param dataBuf 码流数据
     * @param dataLen 码流数据长度
     * @return true表示成功，false表示失败
     */
    private boolean inputData(byte[] dataBuf, int dataLen) {
        // With no open handle the data is dropped and still reported as success.
        if (mTransHandle >= 0) {
            if (!mStreamConvert.InputData(mTransHandle, 0, dataBuf, dataLen)) {
                return false;
            }
        }

        return true;
    }


    /**
     * 停止转换
     *
     * @return 总是返回true
     */
    private boolean stopSave() {
        if (mTransHandle >= 0) {
            // A failed stop is retried once after 100 ms; the handle is released whatever the
            // second attempt returns.
            if (!mStreamConvert.Stop(mTransHandle)) {
                LogUtil.debugLog(TAG, "StreamConvert Stop fail");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mStreamConvert.Stop(mTransHandle);
            }

            if (!mStreamConvert.Release(mTransHandle)) {
                LogUtil.debugLog(TAG, "StreamConvert Release fail");
            }
            // Resetting the handle lets the next header in startSave open a fresh converter.
            mTransHandle = -1;
        }
        return true;
    }

}
