/*
 * Runs the login that follows a successful retrieve step, or binds a third-party account first and
 * then logs in. onCreate must call getData before doLogin or doBind, because getData creates the
 * UI-thread handler and loads the saved user name and password from LocalInfo. Network work runs
 * on new background threads, and each result is posted back to MyHandler as a Message whose arg1
 * carries the error code. The handler then hides the progress bar and moves to the main tabs,
 * login, account-bind or verify-code screen, and each of these calls finish(). autoLogin stores
 * the credentials through saveData before it tries to log in.
 */
package com.calteza.annkevision.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.calteza.annkevision.R;
import com.calteza.annkevision.login.AccountBindActivity;
import com.calteza.annkevision.login.VerifyCodeActivity;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.open.common.OpenAccessInfo;
import com.calteza.annkevision.open.common.OpenAccessInfoKeeper;
import com.calteza.annkevision.open.common.OpenService;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.util.ShortcutUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

public class RetrieveSuccessWelcomeActivity extends RootActivity {
    private static String TAG = RetrieveSuccessWelcomeActivity.class.getSimpleName();

    private Handler mHandler = null;

    private int userType;

    private ProgressBar mWaitingBar = null;

    private CustomApplication mAppObj = null;
    private LocalInfo mLocalInfo = null;
    private String mUserName = null;
    private String mPassword = null;
    private String mOAuth;

    private static final int MSG_AUTO_LOGIN_SUCCESS = 0;
    private static final int MSG_AUTO_LOGIN_FAIL = 1;
    private static final int MSG_GET_SERVER_INFO_FAIL = 2;
    private static final int MSG_BIND_SUCCESS       = 3;
    private static final int MSG_BIND_FAIL          = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setWindowSecure(getWindow());
        setContentView(R.layout.retrieve_success_welcome_page);
        findViews();

        getData();
        // A null extra selects the plain login path, and any value selects bind-then-login. mOAuth
        // is read again later to name the provider in error toasts.
        mOAuth = getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH");
        if (null == mOAuth) {
            // userType comes from the "user_type" extra and defaults to -1. Only 0 logs in without
            // a region prefix; any other value, including a missing extra, passes the saved region
            // text.
            if (userType == 0) {
                doLogin(mUserName, mPassword, null, null);
            }else{
                doLogin(mUserName, mPassword, null, LocalInfo.getInstance().getRegonText());
            }


        }else{
            // Binding prefixes the region text to the user name here, while the login path adds
            // the prefix inside autoLogin.
            doBind(LocalInfo.getInstance().getRegonText() +mUserName, mPassword);
        }
    }


    private void findViews() {
        mWaitingBar = (ProgressBar) findViewById(R.id.loading_progress);
    }


    /**
     * The wait bar is shown on the UI thread before the thread starts, because autoLogin runs off
     * the main thread and must not touch views. Its result comes back only through sendMessage.
     */
    private void doLogin(final String username, final String password, final String oAuth, final String regonText) {
        showWaitBar();

        new Thread(new Runnable() {
            @Override
            public void run() {
                autoLogin(username, password, oAuth, regonText);
            }
        }).start();
    }

    /**
     * Runs after oAuthBind returns true. It reads the OAuth record again with the intent extra and
     * logs in using the third-party user id as the name, the access token as the password and the
     * auth type as oAuth. The region argument is non-null, so autoLogin takes its prefix branch.
     */
    private void handleBindSuccess() {
        hideWaitBar();
        OpenAccessInfo oAuthInfo =  OpenAccessInfoKeeper.read(this, getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        doLogin(oAuthInfo.getUserId(), oAuthInfo.getAccessToken(), oAuthInfo.getAuthType(), "");
    }

    /**
     * arg1 is the error code from doBind. It stays 100000 when oAuthBind returns false without
     * throwing, and that value falls to the default branch.
     */
    private void handleBindFail(Message msg) {
        hideWaitBar();
        int errCode = msg.arg1;

        switch (errCode) {

            case 101015:
                toVerifyActivity();
                break;
            case 106002:
                ActivityUtils.handleHardwareError(this, null);
                break;
            case 109103:
                Utils.showToast(this, R.string.third_password_error);
                toAccountBindActivity();
                break;
            case 109104:
                Utils.showToast(this, R.string.third_unsupport);
                toAccountBindActivity();
                break;
            case 109105:
                // getOAuthType can return null, in which case no toast appears, but the user is
                // still sent to the bind screen.
                OpenService.OAuthType oAuthType = OpenService.OAuthType.getOAuthType(mOAuth);
                if(oAuthType != null){
                    Utils.showToast(this, getString(R.string.third_already_binded, getString(oAuthType.getTextResId())));
                }
                toAccountBindActivity();
                break;
            case 99991:
                Utils.showToast(this, R.string.binding_fause_network);
                toAccountBindActivity();
                break;
            default:
                Utils.showToast(this, R.string.binding_fause_exception, errCode);
                toAccountBindActivity();
                LogUtil.errorLog(TAG, "default, errCode:" + errCode);
                break;

        }
    }


    /**
     * Push starts only when message push is enabled in LocalInfo. finish() removes this screen so
     * Back from the main tabs does not return here.
     */
    private void handleAutoLoginSuccess() {
        hideWaitBar();

        if (mLocalInfo.isMessagePush()) {
            AndroidpnUtils.startPushServer(RetrieveSuccessWelcomeActivity.this);
        }

        // 主界面
        Intent homeIntent = new Intent(this, MainTabActivity.class);
        startActivity(homeIntent);

        finish();
    }


    /**
     * 自动登录失败处理
     *
     * @param errCode 错误码
     */
    private void handleAutoLoginFail(int errCode) {
        // 隐藏正在登录对话框
        hideWaitBar();
        // The first five cases match handleBindFail. The network, server and unknown cases go back
        // to the login screen instead of the bind screen.
        switch (errCode) {
            case 101015:
                toVerifyActivity();
                break;
            case 106002:
                ActivityUtils.handleHardwareError(this, null);
                break;
            case 109103:
                Utils.showToast(this, R.string.third_password_error);
                toAccountBindActivity();
                break;
            case 109104:
                Utils.showToast(this, R.string.third_unsupport);
                toAccountBindActivity();
                break;
            case 109105:
                OpenService.OAuthType oAuthType = OpenService.OAuthType.getOAuthType(mOAuth);
                if(oAuthType != null){
                    Utils.showToast(this, getString(R.string.third_already_binded, getString(oAuthType.getTextResId())));
                }
                toAccountBindActivity();
                break;

            case 99991:
                showToast(R.string.auto_login_fail_network_exception);
                toLoginActivity();
                break;
            case 99999:
                showToast(R.string.auto_login_fail_server_exception);
                toLoginActivity();
                break;
            default:
                showToast(R.string.auto_login_fail, errCode);
                toLoginActivity();
                // Reached, for example, when login returns null without throwing, which leaves
                // errCode at 100000.
                LogUtil.errorLog(TAG, "handleLoginFail->unknown error, errCode:" + errCode);
                break;
        }
    }

    /**
     * Built in getData on the UI thread, so the no-argument Handler constructor ties it to the
     * main looper. Worker-thread results therefore run here, where views can be changed.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_LOGIN_FAIL:
                    handleAutoLoginFail(msg.arg1);
                    break;
                case MSG_AUTO_LOGIN_SUCCESS:
                    handleAutoLoginSuccess();
                    break;

                case MSG_GET_SERVER_INFO_FAIL:
                    // Only shows a toast and does not navigate, so the screen stays open.
                    showToast(R.string.get_server_info_eror, msg.arg1);
                    break;
                case MSG_BIND_SUCCESS:
                    handleBindSuccess();
                    break;

                case MSG_BIND_FAIL:
                    handleBindFail(msg);
                    break;
                default:
                    break;
            }
        }
    }

    private void getData(){
        mHandler = new MyHandler();

        // Must be read before saveData runs, because saveData uses it to choose the login type.
        userType = getIntent().getIntExtra("user_type", -1);
        mAppObj = (CustomApplication) this.getApplication();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        mLocalInfo = LocalInfo.getInstance();
        if (mLocalInfo != null) {
            mLocalInfo.setScreenWidthHeight(width, height);
            // The navigation bar height is a fixed 25dp turned into pixels and rounded up; for
            // example, density 2.75 gives ceil(68.75) = 69.
            mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * metric.density));
            // 以前保存的用户名和密码
            mUserName = mLocalInfo.getUserName();
            mPassword = mLocalInfo.getPassword();

        }
    }


    /**
     * 显示等待对话框
     */
    private void showWaitBar() {
        if (mWaitingBar != null) {
            mWaitingBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideWaitBar() {
        if (mWaitingBar != null) {
            mWaitingBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 保存一些数据
     */
    private void saveData(String username, String password, String oAuth, String regonText) {
        if (mLocalInfo != null) {
            mLocalInfo.setUserName(username);
            mLocalInfo.setPassword(password);
            mLocalInfo.setRegonText(regonText);
            mLocalInfo.setOAuth(oAuth);
            if (userType == 0) {
                mLocalInfo.setLoginType(2);
            }else{
                mLocalInfo.setLoginType(1);
            }


        }


    }


    private void autoLogin(String username, String password, String oAuth, String regionText) {
        // 保存登录信息
        saveData(username, password, oAuth, regionText);
        String xsToken = null;
        // 100000 stays as the reported code when login returns null without an exception.
        int errCode = 100000;
        try {
            if (regionText == null) {
                xsToken = LoginCtrl.getInstance().login(username, password, null);
            }else{
                // With regionText "" the login name equals the username. That is the case
                // handleBindSuccess sets up.
                xsToken = LoginCtrl.getInstance().login(regionText + username, password, null);
            }




        } catch (VideoGoNetSDKException e) {
            errCode = e.getErrorCode();
        }

        // 登录成功
        if (xsToken !=
                null)

        {
            // 清除原来的缓存数据
            Utils.clearData();
            //更新微门户快捷方式
            ShortcutUtils.updateUserMicroportalShortcut();
            // Set only after the old cached data has been cleared, so the new token is not wiped.
            mLocalInfo.setLoginInfo(xsToken, username, password);
            try {
                // A failure to fetch the camera list is only printed and does not block the
                // success message.
                CameraListCtrl.getInstance().getAllCameraList();
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }
            // errCode is still the starting value here, and handleAutoLoginSuccess ignores arg1.
            sendMessage(MSG_AUTO_LOGIN_SUCCESS, errCode);
        }

        // 登录失败
        else

        {
            sendMessage(MSG_AUTO_LOGIN_FAIL, errCode);
        }
    }

    private void doBind(final String username, final String password) {
        new Thread() {
            @Override
            public void run() {
                boolean result = false;
                int errorCode = 100000;

                try {
	            	// Reads the OAuth record under the key given in the intent extra. Only a
	            	// VideoGoNetSDKException is caught, so errorCode stays 100000 unless one is
	            	// thrown.
	            	OpenAccessInfo oAuthInfo= OpenAccessInfoKeeper.read(RetrieveSuccessWelcomeActivity.this, getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
                    result = LoginCtrl.getInstance().oAuthBind(username, password, oAuthInfo.getAuthType(), oAuthInfo.getUserId(), oAuthInfo.getAccessToken());
                } catch (VideoGoNetSDKException e) {
                    errorCode = e.getErrorCode();
                }

                if (result) {
                    // Posts to mHandler straight from the worker thread. Unlike sendMessage, it
                    // does not check for null, so it relies on getData having created the handler.
                    mHandler.obtainMessage(MSG_BIND_SUCCESS).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_BIND_FAIL, errorCode, 0).sendToTarget();
                }

            }
        }

                .

                        start();
    }

    /**
     * Message.obtain() takes a Message from the shared pool, and the message is dropped without
     * being sent if the handler does not exist yet.
     */
    private void sendMessage(int what, int arg1) {
        if (mHandler != null) {

            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 跳转到登录页面
     */
    private void toLoginActivity() {
        ActivityUtils.goToLogin(this);
        finish();
    }


    /**
     * 跳转到账户绑定画面
     */
    private void toAccountBindActivity() {
        Intent intent = new Intent(RetrieveSuccessWelcomeActivity.this, AccountBindActivity.class);
        // If AccountBindActivity is already in the task, CLEAR_TOP removes the activities above it
        // instead of stacking a new one. The OAuth extra is passed on so that screen can bind
        // again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
        finish();
    }

    /**
     * 跳转到验证画面
     */
    private void toVerifyActivity() {
        // Passes the saved user name and password without any region prefix, along with the OAuth
        // extra, so the verify screen can try the same account again.
        Bundle bundle = new Bundle();
        bundle.putString("userName", mUserName);
        bundle.putString("password", mPassword);
        bundle.putString("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        Intent intent = new Intent(this, VerifyCodeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

}
