/*
 * Shows the update prompt for a new client version passed in the launching intent, then either
 * downloads the package and hands it to the system installer or installs a package already on
 * external storage. The dialog is built once and filled from the RemoteVersion, and its buttons
 * drive everything else. The negative button starts the download or the install. The positive
 * button postpones the update or, for a forced update, cancels any download and runs
 * ForceLogOutAsyncTask. UpdateAsyncTask streams the file and reports progress through
 * handleDownLoadProgress, and its result together with the shared mDownLoadStatus decides between
 * installing, reporting an error and deleting a partial file.
 */
package com.calteza.annkevision.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.videogo.common.HikAsyncTask;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.util.LogUtil;
import com.videogo.util.MemoryUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 发现新版本后的升级处理类
 * 
 */
public class UpdateActivity extends RootActivity {
    private static final String TAG = "UpdateActivity";

    /**
     * Registered under the local class name in onCreate, and handed to ForceLogOutAsyncTask on a
     * forced exit.
     */
    private CustomApplication appObj;
    /**
     * Set to null by the dismiss listener, and later code checks it before dismissing or drawing
     * progress, so a closed dialog is neither dismissed again nor updated.
     */
    private AlertDialog mDialog;
    private View contentView;
    private TextView content;
    private TextView ratio;
    private ProgressBar progressBar;
    private UpdateAsyncTask updateTask;

    // 下载状态：3 未下载/已取消，4 下载中，5 下载完成，6 下载异常
    private volatile int mDownLoadStatus = 3;
    /**
     * When true, the negative button installs the package at the fixed downloads path instead of
     * downloading it.
     */
    private boolean mIsApkExist = false;
    private boolean isForce = false;
    private RemoteVersion version = null;
    /**
     * Expected package size in bytes, taken from the RemoteVersion and used as the divisor for
     * download progress.
     */
    private long mPackageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appObj = (CustomApplication) getApplication();
        appObj.addSingleActivity(getLocalClassName(), this);

        // Must run before showUpdateDialog, which reads version; an intent without extras leaves
        // version null.
        getData();

        // Assigns content, ratio and progressBar, which showUpdateDialog uses, so it has to come
        // first.
        createDialog();
        showUpdateDialog();
    }

    private void getData() {
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            version = bundle.getParcelable("client_version_info");
            mIsApkExist = bundle.getBoolean("update_is_exist");
            isForce = bundle.getBoolean("update_force");
        }
    }

    private void createDialog() {
        mDialog = new AlertDialog.Builder(this).create();
        contentView = LayoutInflater.from(this).inflate(R.layout.update_notify, null);
        mDialog.setTitle(getString(R.string.update_dialog_title));
        mDialog.setView(contentView);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming every key, back included, means only the dialog's buttons can close
                // it.
                return true;
            }
        });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.debugLog(TAG, "onDismiss");
                mDialog = null;
            }
        });
        content = (TextView) contentView.findViewById(R.id.content);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress);
        ratio = (TextView) contentView.findViewById(R.id.ratio);
    }

    /**
     * Writes the mShowing field declared in Dialog, the superclass of AlertDialog. Setting it to
     * false makes the dismiss that follows a button click find the dialog not showing, so the
     * dialog stays open. Setting it to true first lets an explicit dismiss close it.
     */
    private void setDialogShowing(boolean show) {
        try {
            Class<?> clazz = mDialog.getClass();

            // mShowing 字段定义在父类中
            Class<?> superclazz = clazz.getSuperclass();

            // 获取该类中的字段
            Field field = superclazz.getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(mDialog, show);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示升级提示框
     */
    private void showUpdateDialog() {
        // Progress views stay hidden until the first progress report makes them visible.
        ratio.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        mPackageSize = version.getApkSize();
        // The change log comes with literal backslash-n pairs, which are turned into real line
        // breaks here.
        String changeLog = version.getChangLog().replace("\\n", "\n");
        content.setText(getString(R.string.update_content_version) + "\n"
                + getString(R.string.update_packagesize) + Utils.bytes2MB(mPackageSize) + "\n"
                + getString(R.string.update_changelog) + "\n" + changeLog);

        if (!mIsApkExist) {
            // 正式开始下载
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getText(R.string.update_download_now), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 禁止对话框的关闭
                            setDialogShowing(false);

                            // startDownloads can finish the activity and return without starting a
                            // task when storage is not mounted or less than 100 MB is free.
                            startDownloads(version.getApkUrl());
                            // 下载线程已建立不允许重复下载
                            mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                        }
                    });
        } else {
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getText(R.string.update_intstall_now), new DialogInterface.OnClickListener() {
                        // The installed file is the one a download writes to and delHistoryFile
                        // removes, so both paths use the same location.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 禁止对话框的关闭
                            setDialogShowing(false);

                            // 直接安装已有升级包
                            installApk("file://" + Environment.getExternalStorageDirectory() + "/"
                                    + Environment.DIRECTORY_DOWNLOADS + "/Ezviz.apk");
                        }
                    });
        }

        // 如果是强制升级版本
        if (isForce) {
            // 指定强制按钮行为
            mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.update_exit),
                    new DialogInterface.OnClickListener() {
                        // Restores mShowing first so that the dismiss below really closes the
                        // dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 恢复对话框可关闭状态
                            setDialogShowing(true);

                            // 判断下载线程是否已建立
                            if (mDownLoadStatus == 4) {
                                // Only status 4 has a running task to stop. Resetting it to 3
                                // makes onPostExecute neither install nor show the error toast; it
                                // only deletes the partial file.
                                cancelUpdateTask();
                                mDownLoadStatus = 3;
                            }
                            LogUtil.debugLog("update", "exit");

                            if (!isFinishing()) {
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }
                            }
                            // This path does not call finish itself; the logout task finishes this
                            // activity and then ends the process.
                            ForceLogOutAsyncTask forceTask = new ForceLogOutAsyncTask(appObj,
                                    UpdateActivity.this);
                            forceTask.execute();
                        }
                    });

        } else {
            // 非强制状态下点击后关闭
            mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.update_next_time),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 判断下载线程是否已建立
                            if (mDownLoadStatus == 4) {
                                cancelUpdateTask();
                                mDownLoadStatus = 3;
                            }
                            // The listener nulls mDialog on dismiss, so the null check guards
                            // against a second dismiss.
                            if (!isFinishing()) {
                                if (mDialog != null) {
                                    setDialogShowing(true);
                                    mDialog.dismiss();
                                }
                            }
                            finish();
                        }
                    });
        }

        mDialog.show();
    }

    /**
     * 点击下载，开始下载软件包
     * 
     * @throws IllegalArgumentException 相应的异常处理
     */
    private void startDownloads(String url) throws IllegalArgumentException {
        // Removes any old package so that the new download writes a fresh file.
        delHistoryFile();

        // 检查下载目录存在（若文件夹不存在，创建文件夹）
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs also returns false when the directory already exists, so this log line does not
        // by itself mean the directory is missing.
        boolean ret = directory.mkdirs();
        if (!ret) {
            LogUtil.errorLog(TAG, "DIRECTORY_DOWNLOADS not created");
        }

        // 检查存储卡
        boolean isSDCardError = !Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (isSDCardError) {
            Utils.showToast(this, R.string.images_manager_no_SDCard);
            if (!isFinishing()) {
                if (mDialog != null) {
                    setDialogShowing(true);
                    mDialog.dismiss();
                }
            }
            finish();
            return;
        }

        // 检查剩余空间是否不少于100MB
        if (MemoryUtil.getUnusedMemoryByte() < 100 * 1024 * 1024) {
            if (!isFinishing()) {
                if (mDialog != null) {
                    setDialogShowing(true);
                    mDialog.dismiss();
                }
            }
            finish();
            return;
        }

        // Set before the task starts, so the postpone and exit buttons can cancel it right away.
        mDownLoadStatus = 4;
        // AsyncTask扩展
        updateTask = new UpdateAsyncTask();
        updateTask.execute();
    }

    /**
     * 安装apk
     */
    protected void installApk(String url) {
        // 检查存储卡
        boolean isSDCardError = !Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (isSDCardError) {
            Utils.showToast(this, R.string.images_manager_no_SDCard);
        } else {
            Intent intent = new Intent();
            // NEW_TASK lets the installer start in its own task, since this activity finishes
            // right after.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(url), "application/vnd.android.package-archive");
            startActivity(intent);
        }
        // The dialog is closed and the activity finished whether or not the installer was started.
        if (!isFinishing()) {
            if (mDialog != null) {
                setDialogShowing(true);
                mDialog.dismiss();
            }
        }
        finish();
    }

    /**
     * 安装apk_new
     */
    protected void installApk(File file) {
        // 检查存储卡
        boolean isSDCardError = !Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (isSDCardError) {
            Utils.showToast(this, R.string.images_manager_no_SDCard);
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
        }
        if (!isFinishing()) {
            if (mDialog != null) {
                setDialogShowing(true);
                mDialog.dismiss();
            }
        }
        finish();
    }

    /**
     * 升级包下载进度回调
     * 
     * @param dwsize 已下载数据大小
     */
    private void handleDownLoadProgress(long dwsize) {
        // After the dialog has been dismissed, progress reports are ignored.
        if (mDialog != null) {
            ratio.setVisibility(View.VISIBLE);
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // 计算包百分比（不保留小数）
            String ratioString = Utils.calcPercent(dwsize, mPackageSize);
            // 设置文件进度
            if (mPackageSize != 0) {
                // For example, 5,242,880 of 10,485,760 bytes gives 100 × 5,242,880 / 10,485,760 =
                // 50. When mPackageSize is 0, neither the bar nor the text is updated.
                int progress = (int) (100 * dwsize / mPackageSize);
                // If more bytes arrive than mPackageSize (for example 110 of 100, giving 110),
                // both the bar and the text are capped at 100%.
                if (progress > 100) {
                    progressBar.setProgress(100);
                    ratio.setText("100%");
                } else {
                    progressBar.setProgress(progress);
                    ratio.setText(ratioString);
                }
            }
        }
    }

    /**
     * 异常提示，退出
     */
    private void dealDownloadException() {
        // Called from onPostExecute only when the download ended with status 6.
        Utils.showToast(this, R.string.download_error);
        if (!isFinishing()) {
            if (mDialog != null) {
                setDialogShowing(true);
                mDialog.dismiss();
            }
        }
        finish();
    }

    /**
     * 删除已存在的升级包
     */
    private void delHistoryFile() {
        // The same fixed path the task writes to and the install-now button reads from.
        File file = new File(Environment.getExternalStorageDirectory() + "/"
                + Environment.DIRECTORY_DOWNLOADS + "/Ezviz.apk");
        if (file.exists()) {
            boolean ret = file.delete();
            if (!ret) {
                LogUtil.errorLog(TAG, "delete failed");
            }
        }
    }

    /**
     * 终止下载
     */
    public void cancelUpdateTask() {
        Utils.showToast(this, R.string.download_canceled);
        // Cancellation is cooperative: the task checks the flag after each chunk is written, so at
        // most one more chunk is stored.
        updateTask.setInterceptDownload(true);
    }

    @Override
    public void finish() {
        // Every finish, whatever the path, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Downloads the package from version's URL to the fixed downloads path and returns that File,
     * with mDownLoadStatus showing whether it completed.
     */
    private class UpdateAsyncTask extends HikAsyncTask<String, Long, File> {
        /**
         * Volatile because the UI thread sets it while the download loop reads it.
         */
        private volatile boolean isInterceptDownload = false;

        public UpdateAsyncTask() {
        }

        public void setInterceptDownload(boolean isInterceptDownload) {
            this.isInterceptDownload = isInterceptDownload;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            handleDownLoadProgress(values[0]);
        }

        @Override
        protected void onPostExecute(File result) {
            // Installs only when status is 5, which the loop sets only on reaching the end of the
            // stream.
            if (result != null && result.exists() && mDownLoadStatus == 5) {
                installApk(result);
            } else {
                // A cancelled, failed or missing download lands here; the partial file is always
                // deleted, but the error toast appears only for status 6.
                delHistoryFile();
                if (mDownLoadStatus == 6) {
                    dealDownloadException();
                }
            }
        }

        @Override
        protected File doInBackground(String... params) {
            URL apkUrl;
            InputStream inStream = null;
            FileOutputStream fileOut = null;
            long dwnSize = 0;
            File file = null;
            try {
                // Repeats the status set in startDownloads, in case the task is started some other
                // way.
                mDownLoadStatus = 4;
                apkUrl = new URL(version.getApkUrl());
                HttpURLConnection conn = (HttpURLConnection) apkUrl.openConnection();
                conn.connect();
                inStream = conn.getInputStream();
                String filepath = Environment.getExternalStorageDirectory() + "/"
                        + Environment.DIRECTORY_DOWNLOADS + "/Ezviz.apk";
                file = new File(filepath);
                fileOut = new FileOutputStream(file);
                // Reads in 1 KB chunks and adds each positive count to dwnSize.
                byte[] buf = new byte[1024];
                int numRead = 0;
                long beginTime = System.currentTimeMillis();
                while (true) {
                    numRead = inStream.read(buf);
                    if (numRead > 0) {
                        dwnSize += numRead;
                    }
                    long endTime = System.currentTimeMillis();
                    // Limits progress reports to one about every 200 ms, whatever the chunk rate.
                    if (endTime - beginTime > 200) {
                        publishProgress(dwnSize);
                        beginTime = endTime;
                    }
                    // A read of zero or fewer bytes is treated as the end of the file. The status
                    // becomes 5 and a final report brings the bar to its end value.
                    if (numRead <= 0) {
                        mDownLoadStatus = 5;
                        publishProgress(dwnSize);
                        break;
                    }
                    fileOut.write(buf, 0, numRead);
                    // 取消下载
                    if (isInterceptDownload) {
                        // Leaves the status as the canceller set it (3), so onPostExecute discards
                        // the file.
                        break;
                    }
                }
            } catch (MalformedURLException e) {
                // A bad URL and I/O errors are handled alike, with status 6 leading to the error
                // toast and deletion of the file.
                e.printStackTrace();
                mDownLoadStatus = 6;
            } catch (IOException e) {
                e.printStackTrace();
                mDownLoadStatus = 6;
            } finally {
                // Both streams are closed on every exit from the loop, including cancel and
                // exceptions.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fileOut != null) {
                    try {
                        fileOut.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The File is returned even after a failure or cancel; onPostExecute relies on
            // mDownLoadStatus, not on the return value alone.
            return file;
        }
    }
}
