/*
 * Downloads one file over FTP with Apache Commons Net, resuming from the length of an existing
 * local file, and reports results to a Handler supplied by the caller. download connects if needed
 * and queues mRunnable on the shared download pool. The runnable posts internal codes to mHandler,
 * which forwards them to the parent handler. On DOWN_BREAK, mHandler reconnects and reruns the
 * transfer until a fourth consecutive break, then forwards a final code with an error number in
 * arg1. The fields remote, local, process, interceptFlag and ftpClient are shared between the
 * caller, pool threads and the handler thread. stopDownload sets interceptFlag, after which the
 * runnable and mHandler drop further work.
 */
package com.videogo.util;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPContinue {
    /**
     * Connect timeout in milliseconds (90 seconds).
     */
    private static final int TIMEOUT = 90 * 1000;
    /**
     * Message codes used both internally on mHandler and as msg.what for the parent handler.
     */
    public final static int DOWN_UPDATE = 1; // 0x01
    public final static int DOWN_OVER = 2;// 0x02
    public final static int DOWN_BREAK = 3;// 0x03
    public final static int DOWN_FILE_NOEXIST = 4;// 0x04
    public final static int DOWN_FILE_EMPTY = 5;// 0x05
    public final static int DOWN_FILE_CREATE_ERROR = 6;// 0x06
    public final static int DOWN_INTERNET_ERROR = 7;// 0x07
    public final static int DOWN_FAIL = 8;// 0x08
    public final static int DOWN_FINISHED = 9;// 0x09
    public final static int DOWN_TIME_OUT = 10;// 0x0A
    public FTPClient ftpClient = new FTPClient();
    private String ftpHost = "ftp.example";
    private int ftpPort = 21;
    private String ftpUserName = "<FTP_USER>";
    private String ftpPassword = "<FTP_PASSWORD>";
    private final static String TAG = "FTPContinue";
    String remote;
    String local;
    /**
     * Resume progress in percent, computed once from the existing local length and forwarded as
     * arg1 of DOWN_UPDATE.
     */
    long process;
    private Handler mParentHandler = null;
    /**
     * Set by stopDownload and cleared by connect. mRunnable checks it before transferring, and
     * mHandler checks it before handling any message.
     */
    boolean interceptFlag = false;

    /**
     * Consecutive retries for DOWN_BREAK and DOWN_INTERNET_ERROR. It is reset by download and
     * after the handler gives up.
     */
    private int downBreakCount = 0;

    public FTPContinue(Handler handler) {
        mParentHandler = handler;
    }

    public boolean isConnected() {
        return ftpClient.isConnected();
    }

    public void setConnectInfo(String host, int port, String userName, String password) {
        this.ftpHost = host;
        this.ftpPort = port;
        this.ftpUserName = userName;
        this.ftpPassword = password;
        LogUtil.debugLog(TAG, "ftpHost:" + ftpHost + ", ftpPort:" + ftpPort + ", ftpUserName:"
                + ftpUserName);
    }

    /**
     * Returns false, after disconnecting, if the server greeting is not a 2xx reply or login is
     * refused; I/O errors propagate. Clearing interceptFlag lets a connection made after
     * stopDownload run again.
     */
    public boolean connect() throws IOException {
        this.interceptFlag = false;

        int reply;
        ftpClient.setConnectTimeout(TIMEOUT);
        ftpClient.connect(this.ftpHost, this.ftpPort);
        // From here on, paths and names on the control connection are encoded as GBK.
        ftpClient.setControlEncoding("GBK");
        reply = ftpClient.getReplyCode();
        if (!FTPReply.isPositiveCompletion(reply)) {
            disconnect();
            return false;
        }
        if (!ftpClient.login(this.ftpUserName, this.ftpPassword)) {
            disconnect();
            return false;
        }

        return true;
    }

    /**
     * Stores the paths for the runnable and the retry handlers, then runs the transfer on a pool
     * thread. A failed or throwing connect is reported as DOWN_BREAK, which enters the retry path
     * in mHandler.
     */
    public void download(String remote, String local) throws IOException {
        this.remote = remote;
        this.local = local;
        LogUtil.debugLog(TAG, "start download remote:" + this.remote);
        downBreakCount = 0;
        try {
            if (!ftpClient.isConnected()) {
                if (!connect()) {
                    mHandler.sendEmptyMessage(DOWN_BREAK);
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(DOWN_BREAK);
            return;
        }

        ThreadManager.getDownloadPool().execute(mRunnable);
    }

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            boolean retValue = true;
            try {
                process = 0;
                LogUtil.debugLog(TAG, "intercept flag:" + interceptFlag);
                if (interceptFlag) {
                    mHandler.sendEmptyMessage(DOWN_BREAK);
                    return;
                }
                // 本地存在文件，进行断点判断
                File f = new File(local);
                // When the local file exists, the remote path must list as exactly one entry. A
                // zero-size remote or any other count is treated as a break; otherwise the
                // transfer restarts at the local length.
                if (f.exists()) {
                    FTPFile[] files = ftpClient.listFiles(remote);
                    if (files.length == 1) {
                        long remoteSize = files[0].getSize();
                        if (remoteSize == 0) {
                            mHandler.sendEmptyMessage(DOWN_BREAK);
                            return;
                        } else if(f.length() > 0) {
                            long size = f.length();
                            // For example, a remote of 5,000,000 bytes gives step 50,000, so a
                            // local file of 1,250,000 bytes gives process 25. A remote under 100
                            // bytes gives step 0 and process 0.
                            int step = (int) (remoteSize / 100);
                            process = (step == 0) ? 0 : (size / step);
                            LogUtil.debugLog(TAG, "ok,ok,ok,size=" + size + "---step=" + step);
                            // The server skips what is already on disk, and the stream below opens
                            // in append mode, so the new bytes follow the existing ones.
                            ftpClient.setRestartOffset(size);
                        }
                    } else {
                        mHandler.sendEmptyMessage(DOWN_BREAK);
                        return;
                    }
                }

                OutputStream out = null;
                try {// 本地路径为不存在，则创建本地路径
                    File tempFile = new File(local);
                    // A local path with no '/' throws here, and the outer catch turns that into a
                    // break. The file is created here only when its directory had to be made;
                    // otherwise FileOutputStream creates it.
                    String temppath = local.substring(0, local.lastIndexOf("/"));// 文件所在目录
                    File tempFilepath = new File(temppath);
                    if (!tempFilepath.exists()) {
                        tempFilepath.mkdirs();
                        if (!tempFile.exists()) {
                            tempFile.createNewFile();
                        }
                    }
                    out = new FileOutputStream(tempFile, true);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    LogUtil.debugLog(TAG, local + "文件创建失败");
                    mHandler.sendEmptyMessage(DOWN_FILE_CREATE_ERROR);
                    return;
                }

                // Checked after the stream is opened so the stream can be closed. A dropped
                // connection, for example after stopDownload, is reported as a break.
                if (ftpClient == null || !ftpClient.isConnected()) {
                    LogUtil.debugLog(TAG, "ftp server can not reach...");
                    out.close();
                    mHandler.sendEmptyMessage(DOWN_BREAK);
                    return;
                }

                LogUtil.debugLog(TAG, "remote:" + remote);
                boolean ret;
                try {
                    ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                    ret = ftpClient.retrieveFile(remote, out);
                } finally {
                    out.close();
                }
                // A false result leaves retValue false, so the finally block posts DOWN_BREAK.
                if (ret == false) {
                    int replyCode = ftpClient.getReplyCode();
                    LogUtil.debugLog(FTPContinue.TAG, "retrieve file fail, replyCode=" + replyCode);
                    retValue = false;
                    return;
                } else {
                    LogUtil.debugLog(FTPContinue.TAG, "retrieve file success");
                    mHandler.sendEmptyMessage(DOWN_OVER);
                    return;
                }
            } catch (Exception e) {
                LogUtil.debugLog(TAG, "下载失败:" + e.toString());
                e.printStackTrace();
                retValue = false;
                //网络中断本地文件存在，优先使用本地文件;
                File f = new File(local);
                // If the connection is gone but a non-empty local file exists, that file is
                // reported as DOWN_FINISHED instead of starting a retry.
                if ((ftpClient == null || !ftpClient.isConnected()) && f.exists() && f.length() > 0) {
                	retValue = true;
                	mHandler.sendEmptyMessage(DOWN_FINISHED);
                	return;
                }
            } finally {
                // Every failure path that leaves retValue false ends here as a DOWN_BREAK.
                if (!retValue) {
                    mHandler.sendEmptyMessage(DOWN_BREAK);
                }
            }
        }
    };

    /**
     * 从一个url截取文件名称
     * 
     * @param urlStr
     *            url
     * @return 文件名称
     */
    final String getUrlFileName(String urlStr) {
        // Returns the text after the last '/', or the whole string when there is none.
        String fileName = urlStr.substring(urlStr.lastIndexOf("/") + 1, urlStr.length());
        return fileName;
    }

    /**
     * Acts only if the client is connected; an IOException is printed, not thrown.
     */
    public void disconnect() {
        if (ftpClient.isConnected()) {
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopDownload() {
        // The flag is set before disconnecting, so a transfer that then fails on the closed
        // socket, and any queued message, is ignored by mHandler instead of being retried.
        this.interceptFlag = true;
        disconnect();
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs FTPContinue.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debugLog(TAG, "handleMessage:" + msg.what);

            // After stopDownload, every message is swallowed and any pending timeout is removed.
            if (interceptFlag) {
                mHandler.removeMessages(DOWN_TIME_OUT);
                return;
            }

            switch (msg.what) {
            case DOWN_UPDATE:
                Message message = Message.obtain();
                message.what = DOWN_UPDATE;
                message.arg1 = (int) process;
                mParentHandler.sendMessage(message);
                break;
            case DOWN_OVER:// 下载结束
                mParentHandler.sendEmptyMessage(DOWN_OVER);
                break;
            case DOWN_BREAK:
                downBreakCount++;
                LogUtil.debugLog(TAG, "downBreakCount:" + downBreakCount);
                // For example, the first three breaks each reconnect and rerun mRunnable; the
                // fourth resets the count and reports failure to the parent.
                if (downBreakCount > 3) {
                    downBreakCount = 0;
                    sendMessage(DOWN_BREAK, 400009);
                } else {
                    // Disconnecting and reconnecting run on a pool thread. Rerunning mRunnable
                    // directly keeps the current downBreakCount.
                    ThreadManager.getDownloadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (ftpClient.isConnected()) {
                                    ftpClient.disconnect();
                                }
                                if (connect()) {
                                    ThreadManager.getDownloadPool().execute(mRunnable);
                                } else {
                                    sendMessage(DOWN_BREAK, 400009);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                sendMessage(DOWN_BREAK, 400009);
                            }
                        }
                    });
                }
                break;
            case DOWN_FILE_NOEXIST:// 下载文件不存在
                sendMessage(DOWN_FILE_NOEXIST, 400006);
                break;
            case DOWN_FILE_EMPTY:
                sendMessage(DOWN_FILE_EMPTY, 400006);
                break;
            case DOWN_FILE_CREATE_ERROR:// 图片创建失败
                sendMessage(DOWN_FILE_CREATE_ERROR, 400007);
                break;
            case DOWN_INTERNET_ERROR:
                downBreakCount++;
                LogUtil.debugLog(TAG, "downBreakCount:" + downBreakCount);
                if (downBreakCount > 3) {
                    downBreakCount = 0;
                    sendMessage(DOWN_INTERNET_ERROR, 400006);
                } else {
                    ThreadManager.getDownloadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (ftpClient.isConnected()) {
                                    ftpClient.disconnect();
                                }
                                if (connect()) {
                                    // download stores the same paths again and resets
                                    // downBreakCount before queueing mRunnable.
                                    download(remote, local);
                                } else {
                                    sendMessage(DOWN_INTERNET_ERROR, 400006);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                sendMessage(DOWN_INTERNET_ERROR, 400006);
                            }
                        }
                    });
                }
                break;
            case DOWN_FAIL:
                sendMessage(DOWN_FAIL, 400006);
                break;
            case DOWN_FINISHED:// 下载结束
                mParentHandler.sendEmptyMessage(DOWN_FINISHED);
                break;
            case DOWN_TIME_OUT:
                // stopDownload sets interceptFlag, so later messages from this transfer are
                // ignored.
                stopDownload();
                sendMessage(DOWN_BREAK, 400008);
                break;
            }
            // Any pending DOWN_TIME_OUT is cancelled after each handled message.
            mHandler.removeMessages(DOWN_TIME_OUT);
        }

        // Forwards the code in what and an error number in arg1; does nothing when there is no
        // parent handler.
        private void sendMessage(int msgType, int errorCode) {
            if (mParentHandler != null) {
                Message message = mParentHandler.obtainMessage();
                message.what = msgType;
                message.arg1 = errorCode;
                mParentHandler.sendMessage(message);
            }
        }
    };

    /** 上传文件时需要用到的方法 */
    public boolean createDirecroty(String remote, FTPClient ftpClient) throws IOException {
        // Makes sure each directory in remote's path exists on the server, creating missing ones,
        // and leaves the working directory at the deepest one. Names are re-encoded from GBK bytes
        // into an ISO-8859-1 string, so each byte passes through unchanged. Returns false as soon
        // as one level can neither be entered nor created.
        boolean success = true;
        String directory = remote.substring(0, remote.lastIndexOf("/") + 1);
        if (!directory.equalsIgnoreCase("/")
                && !ftpClient
                        .changeWorkingDirectory(new String(directory.getBytes("GBK"), "iso-8859-1"))) {
            // 如果远程目录不存在，则递归创建远程服务器目录
            int start = 0;
            int end = 0;
            if (directory.startsWith("/")) {
                start = 1;
            }
            // For example, remote "/a/b/f.txt" gives directory "/a/b/". The loop enters "a" and
            // then "b", each relative to the last, and stops when indexOf finds no further '/'.
            end = directory.indexOf("/", start);
            while (true) {
                String subDirectory = new String(remote.substring(start, end).getBytes("GBK"),
                        "iso-8859-1");
                if (!ftpClient.changeWorkingDirectory(subDirectory)) {
                    if (ftpClient.makeDirectory(subDirectory)) {
                        ftpClient.changeWorkingDirectory(subDirectory);
                    } else {
                        LogUtil.debugLog(TAG, "changeWorkingDirectory fail");
                        return false;
                    }
                }

                start = end + 1;
                end = directory.indexOf("/", start);

                // 检查所有目录是否创建完毕
                if (end <= start) {
                    break;
                }
            }
        }
        return success;
    }

}
