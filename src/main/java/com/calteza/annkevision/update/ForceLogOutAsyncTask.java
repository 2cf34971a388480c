/*
 * Shuts the app down after a forced update is refused: in the background it stops the download
 * helper and logs out, then on completion it finishes the application's registered activities and
 * the main tab, sends the calling activity's task to the back, finishes that activity and kills
 * the process.
 */
package com.calteza.annkevision.update;

import android.app.Activity;

import com.calteza.annkevision.localmgt.download.DownloadHelper;
import com.calteza.annkevision.main.CustomApplication;
import com.videogo.common.HikAsyncTask;
import com.videogo.login.LoginCtrl;

/**
 * 强制下线任务
 * 
 */
public class ForceLogOutAsyncTask extends HikAsyncTask<Void, Integer, Integer> {
    private static final String TAG = "ForceLogOutAsyncTask";

    private static final int MSG_CAMERALIST_LOGOUT_SUCCESS = 0;

    private CustomApplication appObj = null;
    private Activity activity = null;

    public ForceLogOutAsyncTask(CustomApplication appObj, Activity activity) {
        this.appObj = appObj;
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // doInBackground always returns MSG_CAMERALIST_LOGOUT_SUCCESS, so this branch runs after
        // each normal completion.
        if (result == MSG_CAMERALIST_LOGOUT_SUCCESS) {
            appObj.finishAllSingleActivitys();

            if (appObj.getMainTabActivity() != null) {
                appObj.getMainTabActivity().finish();
            }

            activity.moveTaskToBack(true);

            activity.finish();

            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        DownloadHelper.getInstance().stop();

        LoginCtrl.getInstance().logout(appObj, false);
        return MSG_CAMERALIST_LOGOUT_SUCCESS;
    }

}
