/*
 * Keeps one task's FTP upload files in a queue, passes them to a one-thread WorkFactory team, and
 * turns file and worker callbacks into totals, progress and events for a single
 * UploadManagerTaskLisenter. startUpload must run first: it creates the team, and addFtpUploadPath
 * only queues files after that, handing each to the team's work line while the status is not STOP.
 * uploadFileEnd and removeUploadFileInQueue keep uploadFilesCount, uploadFilesSize and
 * uploadFilesTransferredSize in step with the queue, and progress is reported only when the whole
 * percent changes. Successful files are written to the uploadlog table, which getUploadLog reads
 * back for this taskId.
 */
package com.calteza.annkevision.fileupdate.util;

import android.content.ContentValues;
import android.database.Cursor;

import com.videogo.util.LogUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 上传任务管理类
 * 
 * 
 */
public class UploadTaskManager implements UploadFileLisenter, ReadLisenter
{

    /**
     * 上传任务监听接口
     * 
     */
    public interface UploadManagerTaskLisenter
    {

        /**
         * 一个上传任务开始
         * 
         * @param manager
         */
        void uploadWorkBegin(UploadTaskManager manager);

        /**
         * 任务上传进度
         * 
         * @param manager
         */
        void uploadProgress(UploadTaskManager manager);

        /**
         * 文件开始上传
         * 
         * @param manager
         * @param updatefile
         */
        void uploadBegin(UploadTaskManager manager, UploadFile updatefile);

        /**
         * 文件获取进度
         * 
         * @param manager
         * @param updatefile
         */
        void uploadUpdate(UploadTaskManager manager, UploadFile updatefile);

        /**
         * 文件上传出错
         * 
         * @param manager
         * @param updatefile
         */
        void uploadError(UploadTaskManager manager, UploadFile updatefile);

        /**
         * 文件上传结束
         * 
         * @param manager
         * @param updatefile
         */
        void uploadEnd(UploadTaskManager manager, UploadFile updatefile);

        /**
         * 所有上传完成
         * 
         * @param manager
         */
        void uploadAllWorkDone(UploadTaskManager manager);
    }

    private static final String TAG = "UploadTaskManager";

    /**
     * Prefixed to taskId to form the WorkFactory team identity; assembleTeam returns an existing
     * team for a known identity, so managers built with the same taskId share one team and its
     * work line.
     */
    private static final String FTP_WORK_TEAM_ID_PREFIX = "ftpupload_";
    /**
     * Static, so it is one lock for every UploadTaskManager instance: it orders status changes
     * against adding and removing worker tasks, and start or stop calls on different managers are
     * serialized.
     */
    private static final Object STATUS_LOCK = new Object();

    // ----上传任务管理状态
    /**
     * 初始化和停止的状态
     */
    public static final int STOP = 0x0000;
    /**
     * 启动的状态
     */
    public static final int START = 0x0001;

    // ----上传任务管理自带状态
    /**
     * 上传停止暂停无任务
     */
    public static final int SUSPEND_NO_WORK = 0x0004;
    /**
     * 上传停止暂停有任务
     */
    public static final int SUSPEND_HAS_WORK = 0x0005;
    /**
     * 上传启动等待无任务
     */
    public static final int WAIT_WORK = 0x0003;

    // -----------------------------------

    /**
     * 上传任务里面的上传文件个数
     */
    public int uploadFilesCount = 0;

    /**
     * 上传文件全部大小
     */
    public long uploadFilesSize = 0;
    /**
     * 上传文件已经传输的大小
     */
    public long uploadFilesTransferredSize = 0;

    /**
     * Files of this task, newest first because addUploadFile inserts at index 0; guarded by
     * synchronizing on the Vector itself. Successfully finished files stay here, other finished
     * files are removed.
     */
    private Vector<UploadFile> uploadFileQueue = new Vector<UploadFile>();

    /**
     * Set only to STOP or START here, and read and written under STATUS_LOCK.
     */
    private int status = STOP;

    private String taskId = "";

    /**
     * Stays null until the first startUpload, and addUploadFile refuses files while it is null, so
     * startUpload must run before files can be queued.
     */
    private WorkFactory factory = null;

    private UploadManagerTaskLisenter uploadManagerTaskLisenter = null;

    /**
     * One worker thread, so the team runs files one after another in the order they reach the work
     * line.
     */
    private static final int FTP_WORKER_COUNT = 1;

    // 数据 用来写日志
    private DBOperator database = null;

    // 旧的进度，限制进行更新
    private int oldPercent = 0;

    /**
     * 任务管理构造器,taskId用来作为任务工人标示
     * 
     * @param taskId
     */
    public UploadTaskManager(String taskId, DBOperator database)
    {
        super();
        this.taskId = taskId;
        this.database = database;
    }

    /**
     * 计算上传百分比
     * 
     * @return 返回上传的百分比，100为上传完成
     */
    private synchronized int caculateUploadPecent()
    {
        // Long arithmetic before the cast, e.g. 250 of 1000 bytes gives 250*100/1000 = 25; an
        // empty total gives 0 instead of dividing by zero.
        int v = 0;
        if (uploadFilesSize != 0)
        {
            v = (int) (uploadFilesTransferredSize * 100 / uploadFilesSize);
        }
        return v;
    }

    /**
     * Resetting oldPercent makes the following refresh report the current percent again if it is
     * above 0, before the start of work is announced.
     */
    public void taskBegin(WorkFactory.WorkerTeam operateTeam, WorkFactory.WorkTask task)
    {
        // 重置oldPercent
        oldPercent = 0;
        // 重置进度
        refreshUploadProcess();
        if (uploadManagerTaskLisenter != null)
        {
            uploadManagerTaskLisenter.uploadWorkBegin(this);
        }
    }

    public void taskOn(WorkFactory.WorkerTeam operater, WorkFactory.WorkTask task)
    {

    }

    public void taskEnd(WorkFactory.WorkerTeam operater, WorkFactory.WorkTask task)
    {

        // Fires uploadAllWorkDone only when no counted files remain; removeUploadFileInQueue also
        // calls this with null arguments to reach the same check.
        if (isUploadWorkDone())
        {
            if (uploadManagerTaskLisenter != null)
            {
                uploadManagerTaskLisenter.uploadAllWorkDone(this);
            }
            // 进行一次复位
            uploadFilesCount = 0;
            // With the count reset, this refresh notifies only if the percent differs from the
            // last reported one.
            refreshUploadProcess();
        }
    }

    @Override
    public void readSize(int isNormalRead, long transferSize, long size)
    {
        // Adds the third argument to the running total; the second is not used here.
        uploadFilesTransferredSize = uploadFilesTransferredSize + size;
        // 刷新进度
        refreshUploadProcess();
    }

    /**
     * 刷新上传进度
     */
    private void refreshUploadProcess()
    {
        if (uploadManagerTaskLisenter != null)
        {
            // Whole percents are compared, so 249 to 250 of 1000 bytes (24 to 25) is reported but
            // 250 to 259 (25 to 25) is not; oldPercent only moves while a listener is set, and
            // getUploadPercent returns it.
            int currentPecent = caculateUploadPecent();
            // 如果差大于等于1，就通知进度
            if (Math.abs(oldPercent - currentPecent) >= 1)
            {
                uploadManagerTaskLisenter.uploadProgress(this);
                // 保存进度。
                oldPercent = currentPecent;
            }
        }
    }

    @Override
    public void uploadFileBegin(UploadFile updatefile)
    {
        if (uploadManagerTaskLisenter != null)
        {
            uploadManagerTaskLisenter.uploadBegin(this, updatefile);
        }
    }

    @Override
    public void uploadFileUpdate(UploadFile updatefile)
    {
        if (uploadManagerTaskLisenter != null)
        {
            uploadManagerTaskLisenter.uploadUpdate(this, updatefile);
        }
    }

    @Override
    public void uploadFileError(UploadFile updatefile)
    {
        if (uploadManagerTaskLisenter != null)
        {
            uploadManagerTaskLisenter.uploadError(this, updatefile);
        }
    }

    @Override
    public void uploadFileEnd(UploadFile updatefile)
    {
        // 只处理仍在队列中的文件
        if (!isFileInquen(updatefile))
        {
            return;
        }

        synchronized (uploadFileQueue)
        {
            // Decremented for success and failure alike; a successful file keeps its place in the
            // queue, which is why removeUploadFileInQueue does not decrement it again.
            uploadFilesCount--;
        }

        // 上传状态为3时写入日志，否则从队列删除
        if (updatefile.uploadState == UploadFile.UPLOAD_SUCCESS)
        {
            // The file stays queued with its size and transferred bytes still counted, so the
            // percent can reach 100.
            writeUploadLog(updatefile);
        }
        else
        {
            // 任务结束了，就把上传文件从列表删除
            synchronized (uploadFileQueue)
            {
                if (uploadFileQueue.remove(updatefile))
                {
                    // Removing an unfinished file takes its bytes out of both totals, e.g. a
                    // 400-byte file that failed after 100 bytes takes 400 off the size and 100 off
                    // the transferred count.
                    uploadFilesSize = uploadFilesSize - updatefile.getFileSize();
                    // 需要把之前传输的值减去
                    uploadFilesTransferredSize = uploadFilesTransferredSize - updatefile.getUploadSize();
                }
            }
        }

        if (uploadManagerTaskLisenter != null)
        {
            uploadManagerTaskLisenter.uploadEnd(this, updatefile);
        }
        refreshUploadProcess();
        LogUtil.debugLog(TAG, "uploadFileEnd....fileName = " + updatefile.getFileRealName() + "," + "status = "
                + updatefile.uploadState);
    }

    /**
     * 启动上传,恢复上传
     */
    public void startUpload()
    {
        synchronized (UploadTaskManager.STATUS_LOCK)
        {

            // Only a stopped manager assembles the team and re-queues files; calling this while
            // started just leaves status at START.
            if (status == STOP)
            {
                if (factory == null)
                {
                    factory = WorkFactory.getInstance();
                    // start launches only workers not yet started, so reusing an existing team
                    // here starts nothing twice.
                    factory.assembleTeam(FTP_WORK_TEAM_ID_PREFIX + taskId, FTP_WORKER_COUNT).start();
                }
                synchronized (uploadFileQueue)
                {
                    for (UploadFile task : uploadFileQueue)
                    {
                        synchronized (task)
                        {
                            // 状态为7的文件重新加入工作队列
                            if (task.uploadState == UploadFile.UPLOAD_WAIT_COMMAND)
                            {
                                factory.addWorkTask(FTP_WORK_TEAM_ID_PREFIX + taskId, task);
                            }
                        }
                    }
                }
            }
            status = START;
        }
    }

    /**
     * 停止上传
     */
    public void stopUpload()
    {
        synchronized (UploadTaskManager.STATUS_LOCK)
        {

            if (status != STOP)
            {
                if (factory != null)
                {
                    // Drops tasks still waiting in the work line; a file the worker already took
                    // is no longer in the line and is only reached by the cancelUpload call below.
                    factory.clearWorkTask(FTP_WORK_TEAM_ID_PREFIX + taskId);
                }
            }
            synchronized (uploadFileQueue)
            {
                for (UploadFile task : uploadFileQueue)
                {
                    // Called for every queued file, including ones that already finished.
                    task.cancelUpload(0);
                }
                // Emptying the queue makes uploadFileEnd ignore later callbacks from the cancelled
                // files.
                uploadFileQueue.clear();
                uploadFilesCount = 0;
                uploadFilesSize = 0;
                uploadFilesTransferredSize = 0;
                // With every total at zero this reports 0 only if a non-zero percent was reported
                // before.
                refreshUploadProcess();
            }
            // The team and its thread are kept; the next startUpload reuses them because factory
            // is no longer null.
            status = STOP;
        }
    }

    /**
     * 设置任务管理类监听器
     * 
     * @param uploadlisener
     */
    public void setUploadManagerTaskLisenter(UploadManagerTaskLisenter uploadlisener)
    {
        uploadManagerTaskLisenter = uploadlisener;
        LogUtil.errorLog("setUploadManagerTaskLisenter", taskId);
    }

    /**
     * 所有工作做完
     * 
     * @return true 返回所有工作做完，false未做完
     */
    public boolean isUploadWorkDone()
    {
        LogUtil.debugLog(TAG, "uploadFilesCount = " + uploadFilesCount);
        // A count at or below zero counts as done.
        return uploadFilesCount <= 0;
    }

    /**
     * 暂停上传
     */
    public void suspendUpload()
    {
    }

    /**
     * 恢复上传
     */
    public void continueUpload()
    {
    }

    /**
     * 增加FTP上传文件
     * 
     * @param filePath
     * @param serverInfo
     * @return FtpUploadFile
     * @throws FileNotFoundException
     */
    public UploadFile addFtpUploadPath(String filePath, FtpServerInfo serverInfo, Object tag) throws FileNotFoundException
    {
        // A null path returns null without queuing; the returned file is not in the queue when
        // startUpload has not yet run, since the result of addUploadFile is not checked.
        UploadFile f = null;
        if (filePath != null)
        {
            f = new FtpUploadFile(filePath);
            ((FtpUploadFile) f).setDeviceID(taskId);
            ((FtpUploadFile) f).setFtpServerInfo(serverInfo);
            f.setUploadManager(this);
            f.tag = tag;
            addUploadFile(f);
        }
        return f;
    }

    /**
     * 添加到上传队列，已启动时同时加入工作队列
     * 
     * @param updatefile
     * @return
     */
    private boolean addUploadFile(UploadFile updatefile)
    {
        // Rejected until startUpload has created the factory.
        if (updatefile == null || factory == null)
        {
            return false;
        }

        LogUtil.debugLog(TAG, "addFtpUploadPath \u5f53\u524d\u4e0a\u4f20\u961f\u5217\u91cc\u9762\u6709" + uploadFilesCount + "\u4e2a\u6570\u636e");
        synchronized (uploadFileQueue)
        {
            updatefile.setUploadLisenter(this);
            // Inserted at the head, so the queue lists the newest file first while the work line
            // stays first-in first-out.
            uploadFileQueue.add(0, updatefile);
            uploadFilesCount++;
            uploadFilesSize = uploadFilesSize + updatefile.getFileSize();
            // 刷新
            refreshUploadProcess();
        }

        synchronized (UploadTaskManager.STATUS_LOCK)
        {
            if (status != STOP)
            {
                // While stopped, the file only waits in the queue; startUpload hands it over later
                // only if its state is UPLOAD_WAIT_COMMAND.
                factory.addWorkTask(FTP_WORK_TEAM_ID_PREFIX + taskId, updatefile);
            }
        }

        // Returns false on every path, whether or not the file was queued.
        return false;
    }

    /**
     * 删除一个上传文件
     * 
     * @param f 所要移除的文件
     * @return
     */
    public boolean removeUploadFileInQueue(UploadFile f)
    {
        synchronized (UploadTaskManager.STATUS_LOCK)
        {
            if (status != STOP)
            {
                if (factory != null)
                {
                    // Taken off the work line first so the worker cannot pick it up after it
                    // leaves the queue; a file the worker already took is not affected by this
                    // call.
                    factory.removeWorkTask(FTP_WORK_TEAM_ID_PREFIX + taskId, f);
                }
            }
            synchronized (uploadFileQueue)
            {
                if (uploadFileQueue.remove(f))
                {
                    // 状态不是3时才减少计数
                    if (f.uploadState != UploadFile.UPLOAD_SUCCESS)
                    {
                        uploadFilesCount--;
                    }
                    uploadFilesSize = uploadFilesSize - f.getFileSize();
                    // 需要把之前传输的值减去，
                    uploadFilesTransferredSize = uploadFilesTransferredSize - f.getUploadSize();
                    // 刷新进度条
                    refreshUploadProcess();
                }
            }
        }
        // Runs the all-done check, so removing the last unfinished file fires uploadAllWorkDone.
        taskEnd(null, null);
        // Returns false on every path.
        return false;
    }

    /**
     * 返回已经上传的日志
     * 
     * @return List<UploadFile> 返回上传日志列表
     */
    public List<UploadFile> getUploadLog()
    {
        List<UploadFile> uploadLog = new ArrayList<UploadFile>();
        Cursor cursor = null;
        // Without a database the result is an empty list.
        if (database != null)
        {
            cursor = database.rawQuery("select * from uploadlog where deviceId=?;", new String[] {taskId});
        }
        if (cursor != null)
        {
            String path = null;
            while (cursor.moveToNext())
            {
                int n = cursor.getColumnIndex("path");
                // Rows are skipped when the cursor has no path column.
                if (n != -1)
                {
                    path = cursor.getString(n);
                    UploadFile f = new UploadFile();
                    f.setUploadPath(path);
                    f.uploadState = cursor.getInt(cursor.getColumnIndex("status"));
                    uploadLog.add(f);
                }
            }
            // The cursor is closed through DBOperator once all rows are read.
            database.close(cursor);
        }
        return uploadLog;

    }

    /**
     * 写入上传日志。
     * 
     * @param updatefile
     */
    public void writeUploadLog(UploadFile updatefile)
    {
        // Files without a path are not logged.
        if (updatefile != null && updatefile.getPath() != null)
        {
            ContentValues editData = new ContentValues();
            editData.put("deviceId", taskId);
            editData.put("path", updatefile.getPath());
            editData.put("status", updatefile.uploadState);
            database.insert("uploadlog", editData);
        }
    }

    /**
     * 获取队列中正在上传的文件
     * 
     * @return
     */
    public List<UploadFile> getUploadFilesInQueue()
    {

        // Returns the live Vector, not a copy; iterating it while another thread changes it can
        // throw ConcurrentModificationException unless done under its lock.
        return uploadFileQueue;

    }

    /**
     * 获取任务里面的任务id
     * 
     * @return
     */
    public String getTaskID()
    {
        return taskId;
    }

    /**
     * 返回上传列表
     * 
     * @return
     */
    public List<UploadFile> getUploadLogAndInQueueFiles()
    {
        List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
        List<UploadFile> uploadlogFiles = getUploadLog();
        uploadFiles.addAll(uploadlogFiles);
        // Logged files come first, then the queue; a successful file is both logged and still
        // queued, so it can appear in both parts.
        uploadFiles.addAll(uploadFileQueue);
        return uploadFiles;
    }

    /**
     * 获取任务上传百分比，取决于多少文件，不只看最后的文件，而是所有文件总和
     * 
     * @return
     */
    public int getUploadPercent()
    {
        // Returns the last reported percent, not a fresh calculation.
        return oldPercent;
    }

    /**
     * 判断文件是否存在队列中,这里需要同步。
     * 
     * @param updatefile
     * @return
     */
    private boolean isFileInquen(UploadFile updatefile)
    {
        synchronized (uploadFileQueue)
        {
            // Uses the Vector's lock so the check does not interleave with adds and removes made
            // under the same lock.
            return uploadFileQueue.contains(updatefile);
        }
    }

}
