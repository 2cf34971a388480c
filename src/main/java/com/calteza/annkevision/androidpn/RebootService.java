/*
 * Keeps retrying a login from the stored credentials after the receiver starts this service, and
 * once it succeeds refreshes the camera list and starts push again. onStart launches at most one
 * retry thread at a time and only when the push and boot-push settings are on. The thread stops
 * the service when it finishes, and onDestroy interrupts any thread still running.
 */
package com.calteza.annkevision.androidpn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calteza.annkevision.util.ShortcutUtils;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.login.LoginCtrl;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

/**
 * 此服务用于程序关闭 重新登录账号
 *
 */
public class RebootService extends Service {

    private static final String LOGTAG = LogUtil.makeLogTag(RebootService.class);

    /**
     * The running retry thread, if any; onStart checks it to avoid starting a second one, and
     * onDestroy interrupts and clears it.
     */
    private Thread mRebootThread;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debugLog(LOGTAG, "onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtil.debugLog(LOGTAG, "onStart");
        final LocalInfo localInfo = LocalInfo.getInstance();
        // A start request that finds push and boot push enabled launches a retry thread unless one is running.
        if (localInfo != null && localInfo.isMessagePush() && localInfo.isBootReceivePush()
                && (mRebootThread == null || !mRebootThread.isAlive())) {
            mRebootThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // retry every 5 seconds until login succeeds
                    while (!Thread.currentThread().isInterrupted()) {
                        LogUtil.errorLog(LOGTAG, "reboot start push");
                        // Without a network the login is skipped and the loop just sleeps and
                        // tries again.
                        if (ConnectionDetector.isNetworkAvailable(getApplicationContext())) {
                            try {
                                // A login that throws VideoGoNetSDKException is logged and retried
                                // after the sleep; a null id without an exception also falls
                                // through to the sleep.
                                String id = LoginCtrl.getInstance().login(localInfo.getUserName(), localInfo.getPassword(), null);
                                UserInfo userInfo = AccountMgtCtrl.getInstance().getUserInfo();
                                // Success needs a non-null id, user info whose type is not 2 and
                                // the local logged-in flag. The shortcut and login info are then
                                // updated, the camera list is fetched (a failure there does not
                                // stop the rest) and the push server is started before the service
                                // stops itself.
                                if (id != null && userInfo != null && userInfo.getUserType() != 2 && localInfo.getIsLogin()) {
                                    ShortcutUtils.updateUserMicroportalShortcut();
                                    localInfo.setLoginInfo(id, null, null);
                                    try {
                                        CameraListCtrl.getInstance().getAllCameraList();
                                    } catch (VideoGoNetSDKException e) {
                                        e.printStackTrace();
                                    }
                                    AndroidpnUtils.startPushServer(localInfo.getContext());
                                    LogUtil.errorLog(LOGTAG, "reboot to start push  login OK");
                                    RebootService.this.stopSelf();
                                    break;
                                } else if (id != null && (!localInfo.getIsLogin()
                                        || (userInfo != null && userInfo.getUserType() == 2))) {
                                    // A returned id with no local login, or with a type-2 user,
                                    // ends the retries without starting push.
                                    RebootService.this.stopSelf();
                                    break;
                                }
                            } catch (VideoGoNetSDKException e) {
                                LogUtil.errorLog(LOGTAG, "login failed");
                                e.printStackTrace();
                            }
                        }
                        try {
                            // An interrupt during the sleep, such as the one onDestroy sends,
                            // clears the interrupted flag and throws, so the break is what ends
                            // the loop in that case.
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            });
            mRebootThread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRebootThread != null) {
            // The loop notices the interrupt only at its while check or inside the sleep.
            mRebootThread.interrupt();
            mRebootThread = null;
        }
        LogUtil.debugLog(LOGTAG, "onDestroy");
    }
}
