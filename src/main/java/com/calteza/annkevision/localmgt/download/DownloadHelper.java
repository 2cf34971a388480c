/*
 * Queues cloud video downloads and runs them through a fixed array of Downloader slots; with one
 * slot, one file downloads at a time. addTask rejects duplicates and tasks over the cap, creates
 * the dated .mp4 file and its thumbnail path, records the file in the image database and appends
 * the task to waitArray. refreshDownloaderArray moves tasks from waitArray into workArray as slots
 * free up, and the internal listener calls it again after each finish, error or cancel. That
 * listener forwards every event to the optional external listener and reports counts through
 * CloundDownloadListener.
 */
package com.calteza.annkevision.localmgt.download;

import android.net.Uri;
import android.text.TextUtils;

import com.calteza.annkevision.main.CustomApplication;
import com.videogo.device.DeviceInfoEx;
import com.videogo.localmgt.download.Conf;
import com.videogo.localmgt.download.Downloader;
import com.videogo.localmgt.download.TaskBean;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class DownloadHelper {

    /**
     * Return codes of addTask; it returns 0 on success.
     */
    public static final int ERROR_TASK_MAX = 1001;
    public static final int ERROER_TASK_IN_QUEUE = 1002;
    public static final int ERROER_PERAMETER = 1003;

    private static final String TAG = "DownloadHelper";

    /**
     * Cap on waiting tasks plus unfinished working tasks, checked in addTask.
     */
    private static final int MAX_TASK = 10;

    /**
     * Number of Downloader slots. With one slot, a task waits until the previous one finishes,
     * errors or is cancelled.
     */
    private static final int MAXTHREAD = 1;

    private static DownloadHelper downloadHelper;

    private CloundDownloadListener cloundDownloadListener;

    /**
     * Optional external listener that receives every forwarded event. When it is null, finish and
     * error instead raise the notice dot once no tasks remain.
     */
    private Downloader.MyDownloadListener listener;

    private Downloader.MyDownloadListener myDownloadListener = new Downloader.MyDownloadListener() {

        @Override
        public void finished(TaskBean downloadBean) {
            // The finished task's downloader is now idle, so this hands it the next waiting task,
            // or kills it if none wait.
            refreshDownloaderArray();
            if (listener != null) {
                listener.finished(downloadBean);
            } else {
                // Counts waiting tasks plus unfinished working ones. Zero means this was the last
                // task, so the cloud-download tip flag is set and the main tab shows its dot.
                if (getDownloadCountInQueue() == 0) {
                    LocalInfo.getInstance().setCloudDownFinishTip(true);
                    CustomApplication.getApplication().getMainTabActivity().displayNoticeDot();
                }
            }
            refreshDownloaderArray();
            countChanged();
        }

        @Override
        public void started(TaskBean downloadBean) {
            if (listener != null) {
                listener.started(downloadBean);
            }
        }

        @Override
        public void paused(TaskBean downloadBean) {
            if (listener != null) {
                listener.paused(downloadBean);
            }
        }

        @Override
        public void resumed(TaskBean downloadBean) {
            if (listener != null) {
                listener.resumed(downloadBean);
            }
        }

        @Override
        public void canceled(TaskBean downloadBean) {
            // A cancelled task sits in only one of the two lists, so it is removed from workArray
            // only when it was not waiting.
            boolean delete = waitArray.remove(downloadBean);
            if(!delete){
            workArray.remove(downloadBean);
            }
            if (listener != null) {
                listener.canceled(downloadBean);
            }
            refreshDownloaderArray();
            countChanged();
        }

        @Override
        public void ready(TaskBean downloadBean) {
            LogUtil.debugLog(TAG, "--准备就绪，可以开始下载了--");
            if (listener != null) {
                listener.ready(downloadBean);
            }
        }

        @Override
        public void error(TaskBean downloadBean, int errorCode) {
            if (listener != null) {
                listener.error(downloadBean, errorCode);
            } else {
                if (getDownloadCountInQueue() == 0) {
                    LocalInfo.getInstance().setCloudDownFinishTip(true);
                    CustomApplication.getApplication().getMainTabActivity().displayNoticeDot();
                }
            }

            LogUtil.debugLog(TAG, "--文件异常，发送重置对应下载任务界面显示信息!!!--");
            refreshDownloaderArray();
            countChanged();
        }

        @Override
        public void onProgressChanged(TaskBean dowonloadbean, long curLen,
                                      long totalLen) {
            if (listener != null) {
                listener.onProgressChanged(dowonloadbean, curLen, totalLen);
            }
        }

        @Override
        public void onCoverDownloadFinished(TaskBean dowonloadbean) {
            if (listener != null) {
                listener.onCoverDownloadFinished(dowonloadbean);
            }
        }

    };

    public static synchronized DownloadHelper getInstance() {

        if (downloadHelper == null) {
            downloadHelper = new DownloadHelper();
            // Unfinished tasks stored in the database are restored into workArray, and only on
            // first use. They are not put in waitArray, so refreshDownloaderArray does not start
            // them.
            List<TaskBean> ubVideoBeans = DatabaseUtil.qeuryUnFinishedVideoTask(LocalInfo.getInstance().getContext());
            if (ubVideoBeans != null && !ubVideoBeans.isEmpty()) {
                downloadHelper.workArray = ubVideoBeans;
            }
        }
        return downloadHelper;
    }

    /**
     * Tasks that are added but not yet given to a downloader, kept in arrival order; the first one
     * is handed out next.
     */
    private List<TaskBean> waitArray = new ArrayList<TaskBean>();

    // 用来标记还在工作的下载任务
    private List<TaskBean> workArray = new ArrayList<TaskBean>();

    private Downloader[] downladerArray;

    private DownloadHelper() {
        downladerArray = new Downloader[MAXTHREAD];
    }

    public int addTask(DeviceInfoEx deviceInfoEx, int channelNo, CloudFile cloudFile) {
        // Returns ERROER_PERAMETER for a missing device, file or file id, and ERROER_TASK_IN_QUEUE
        // for a duplicate, before any file is created.
        if (deviceInfoEx == null || cloudFile == null || TextUtils.isEmpty(cloudFile.getFileId()))
            return ERROER_PERAMETER;
        if (isTaskInQueue(deviceInfoEx, channelNo, cloudFile)) {
            return ERROER_TASK_IN_QUEUE;
        }
        TaskBean bean = new TaskBean(deviceInfoEx, channelNo, cloudFile);
        try {
            // If file creation throws, the task is not added.
            bean.setFilePath(generateFilePath(LocalInfo.getInstance().getFilePath(), cloudFile.getFileId()));
            bean.setThumbnailPath(generateThumbnailPath(bean.getFilePath()));
            LogUtil.debugLog(TAG, "filePath = " + bean.getFilePath() + "\nthumbnailPath = " + bean.getThumbnailPath());
        } catch (IOException e) {
            e.printStackTrace();
            return ERROER_PERAMETER;
        }

        // 最大任务数
        int waitAndRuningCount = waitArray.size();

        for (TaskBean taskBean : workArray) {
            if (taskBean.getState() != Conf.State_FINISH) {
                waitAndRuningCount++;
            }
        }

        if (waitAndRuningCount >= MAX_TASK) {
            if (bean.getFilePath() != null) {
                new File(bean.getFilePath()).delete();
            }
            return ERROR_TASK_MAX;
        }

        // The file is entered in the image database before its download starts, together with its
        // thumbnail path, channel and cloud file id.
        Uri capturePictrue = DatabaseUtil.insertImageDatabase(LocalInfo.getInstance().getContext(), null, bean.getDeviceInfoEx().getDeviceID(), null, bean.getFilePath(),bean.getThumbnailPath(), 1, bean.getChannelNo(),
                bean.getCloudFile().getFileId(), false);
        LogUtil.debugLog(TAG, "capturePictrue insertImageDatabase:" + capturePictrue + ",\npath = " + bean.getFilePath());
        waitArray.add(bean);

        // Starts the task at once if its slot is idle or empty.
        refreshDownloaderArray();

        return 0;
    }

    /**
     * Matches by cloud file id only. Any waiting task counts as a duplicate, and so does a working
     * task still in State_DOWNLOAD. A finished, paused or failed file can therefore be added
     * again.
     */
    private boolean isTaskInQueue(DeviceInfoEx deviceInfoEx, int channelNo, CloudFile cloudFile) {
        if (deviceInfoEx != null) {
            synchronized (workArray) {
                synchronized (waitArray) {
                    for (TaskBean taskBean : waitArray) {
                        if (taskBean.getCloudFile().getFileId().equals(cloudFile.getFileId())) {
                            return true;
                        }
                    }

                    for (TaskBean taskBean : workArray) {
                        if (taskBean.getCloudFile().getFileId().equals(cloudFile.getFileId())
                                && taskBean.getState() == Conf.State_DOWNLOAD) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * An idle downloader gets the next waiting task and is resumed through recovery; if nothing
     * waits, it is killed and its slot cleared. An empty slot gets a new, started Downloader only
     * when a task waits. A busy downloader is left alone.
     */
    private synchronized void refreshDownloaderArray() {

        for (int i = 0; i < MAXTHREAD; i++) {
            if ((downladerArray[i] != null) && (downladerArray[i].isIdle())) {
                if (!waitArray.isEmpty()) {
                    TaskBean bean = waitArray.get(0);
                    waitArray.remove(0);
                    workArray.add(bean);
                    downladerArray[i].assignTask(bean, myDownloadListener);
                    downladerArray[i].recovery();
                } else {
                    downladerArray[i].kill();
                    downladerArray[i] = null;
                }
            } else {
                if ((downladerArray[i] == null) && (!waitArray.isEmpty())) {
                    TaskBean bean = waitArray.get(0);
                    waitArray.remove(0);
                    workArray.add(bean);
                    downladerArray[i] = new Downloader();
                    downladerArray[i].assignTask(bean, myDownloadListener);
                    downladerArray[i].start();
                }
            }
        }
    }

    public void stop() {
        for (Downloader downloader : downladerArray) {
            if (downloader != null) {
                downloader.kill();
            }
        }
    }

    /**
     * The same count that addTask checks against the cap: all waiting tasks plus working tasks not
     * in State_FINISH.
     */
    public int getDownloadCountInQueue() {
        int result = waitArray.size();

        for (TaskBean taskBean : workArray) {

            if (taskBean.getState() != Conf.State_FINISH) {
                result++;
            }
        }

        return result;
    }

    public void cancelTask(TaskBean taskBean) {

        // A running task is only marked State_CANCEL here and stays in its list. A task that is
        // not downloading is removed from waitArray and passed straight to the canceled callback.
        // That callback drops it from workArray if it was there, notifies, refreshes and recounts.
        if (taskBean.getState() == Conf.State_DOWNLOAD) {
            taskBean.setState(Conf.State_CANCEL);
        } else {
            waitArray.remove(taskBean);
            myDownloadListener.canceled(taskBean);
        }
    }

    public void reDownLoad(TaskBean bean) {
        // Only tasks in State_FILEERROR are retried. The task is reset with init and queued again
        // at the end of waitArray, provided it still has a device, a cloud file and a file id.
        if (bean.getState() == Conf.State_FILEERROR) {
            workArray.remove(bean);
            bean.init();
            if (bean.getDeviceInfoEx() != null && bean.getCloudFile() != null
                    && !TextUtils.isEmpty(bean.getCloudFile().getFileId())) {
                waitArray.add(bean);

                refreshDownloaderArray();
            } else {
                LogUtil.debugLog(TAG, "参数错误，未添加到下载列表");
            }
        }
    }

    public CloundDownloadListener getCloundDownloadListener() {
        return cloundDownloadListener;
    }

    public void setCloundDownloadListener(CloundDownloadListener cloundDownloadListener) {
        this.cloundDownloadListener = cloundDownloadListener;
    }

    public Downloader.MyDownloadListener getListener() {
        return listener;
    }

    public void setListener(Downloader.MyDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Finds a task by its local file path, searching waiting tasks first and then working ones;
     * returns null when none matches.
     */
    public TaskBean getTaskBean(String bigImagePath) {

        for (TaskBean taskBean : waitArray) {
            if (taskBean.getFilePath().equals(bigImagePath)) {
                return taskBean;
            }
        }
        for (TaskBean taskBean : workArray) {
            if (taskBean.getFilePath().equals(bigImagePath)) {
                return taskBean;
            }
        }
        return null;
    }

    /**
     * Drops the task from whichever list holds it, without refreshing downloaders or reporting
     * counts.
     */
    public void removeTask(TaskBean task) {
        boolean remove = waitArray.remove(task);
        if (!remove) {
            workArray.remove(task);
        }
    }

    /**
     * Example: workArray holds one downloading, one paused and one finished task, and two tasks
     * wait. The result is countChangged(1, 2, 4), because pauseCount includes the downloading task
     * and the total adds the waiting ones.
     */
    private void countChanged() {

        int downloadCount = 0;
        int pauseCount = 0;

        synchronized (workArray) {
            for (TaskBean taskBean : workArray) {
                if (taskBean.getState() == Conf.State_DOWNLOAD) {
                    downloadCount++;
                    pauseCount++;
                } else if (taskBean.getState() != Conf.State_FINISH) {
                    pauseCount++;
                }
            }
        }
        if (cloundDownloadListener != null) {
            cloundDownloadListener.countChangged(downloadCount, waitArray.size(), waitArray.size() + pauseCount);
        }
    }

    /**
     * Builds dir/yyyyMMdd/yyyyMMddHHmmssSSS_fileId.mp4 from the current time and creates the empty
     * file. Returns null when either argument is null, and the thumbnail path is then null too.
     */
    private String generateFilePath(String dir, String CloudFileId) throws IOException {
        if (dir == null || CloudFileId == null)
            return null;

        File file = new File(dir);
        if (!file.exists()) {
            // A failed mkdir is only logged. If the folder is still missing, createNewFile below
            // throws IOException, which addTask turns into ERROER_PERAMETER.
            if (!file.mkdir()) {
                LogUtil.errorLog(TAG, "mkdir failed");
            }
        }

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts January as 0, hence the +1.
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DATE);

        String folder;
        folder = String.format("%s/%04d%02d%02d", dir, year, month, date);
        File folderFile = new File(folder);
        if (!folderFile.exists()) {
            if (!folderFile.mkdir()) {
                LogUtil.errorLog(TAG, "mkdir failed");
            }
        }

        String fileName = "";
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        int ms = c.get(Calendar.MILLISECOND);

        fileName = String.format("/%04d%02d%02d%02d%02d%02d%03d_%s.mp4", year, month, date, hour, minute, second, ms, CloudFileId);

        String filePath = folder + fileName;

        File capFile = new File(filePath);
        if (!capFile.exists()) {
            capFile.createNewFile();
        }
        return filePath;
    }

    /**
     * Places the thumbnail in a thumbnails folder beside the video and swaps .mp4 for .jpeg, e.g.
     * /v/d/a_1.mp4 gives /v/d/thumbnails/a_1.jpeg. A null path, or one without a slash, gives
     * null.
     */
    public static String generateThumbnailPath(String filePath) {

        String thumbnailPath = null;

        if (filePath != null) {
            int index = filePath.lastIndexOf("/");
            if (index != -1) {

                String dir = filePath.substring(0, index + 1);
                String thumbnailsDirPath = dir + "thumbnails";

                File file = new File(thumbnailsDirPath);
                if (!file.exists()) {
                    if (!file.mkdir()) {
                        LogUtil.errorLog(TAG, "mkdir failed");
                    }
                }
                thumbnailPath = thumbnailsDirPath + "/" + filePath.substring(index + 1).replace(".mp4", ".jpeg");

                LogUtil.debugLog(TAG, "generateThumbnailPath thumbnail path:" + thumbnailPath);

            }
        }
        return thumbnailPath;
    }

    /**
     * countChangged receives the number of downloading tasks, the number of waiting tasks, and
     * waiting tasks plus all unfinished working tasks.
     */
    public interface CloundDownloadListener {
        void countChangged(int downloadingCount, int waitingCount, int totalCount);
    }

}
