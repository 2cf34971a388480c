/*
 * Final screen of password retrieval: it signs the user in with the stored credentials and routes
 * to the next screen. Without an OAuth extra, it logs in directly. With one, it first binds the
 * third-party account read from OpenAccessInfoKeeper, then logs in with that account's user id and
 * access token. Login success opens MainTabActivity. Failures route to the login, verification or
 * account-bind screen depending on the error code.
 */
package com.calteza.annkevision.pre.password;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.calteza.annkevision.login.AccountBindActivity;
import com.calteza.annkevision.login.VerifyCodeActivity;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.open.common.OpenAccessInfo;
import com.calteza.annkevision.open.common.OpenAccessInfoKeeper;
import com.calteza.annkevision.open.common.OpenService;
import com.calteza.annkevision.pre.BaseActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.pre.model.user.LoginInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

public class RetrieveSuccessWelcomeActivity extends BaseActivity implements RetrieveSuccessWelcomeActivityContract.View {

    /**
     * Tag for the error logs written on unexpected codes.
     */
    private static String TAG = "RetrieveSuccessWelcomeActivity";

    @Bind(R.id.loading_progress)
    ProgressBar mWaitingBar = null;
    /**
     * Filled in getData and read again in handleAutoLoginSuccess.
     */
    private LocalInfo mLocalInfo = null;
    private String mUserName = null;
    private String mPassword = null;
    /**
     * A null value selects the plain login path in onCreate; handleBindFail and
     * handleAutoLoginFail also use it for the already-bound message.
     */
    private String mOAuth;
    private RetrieveSuccessWelcomeActivityPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setWindowSecure(getWindow());
        setContentView(R.layout.retrieve_success_welcome_page);

        mPresenter = new RetrieveSuccessWelcomeActivityPresenter(this);
        ButterKnife.bind(this);

        // Must run before the branch below, because it fills mUserName and mPassword.
        getData();


        mOAuth = getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH");
        if(mOAuth == null){
            doLogin(mUserName, mPassword, null, LocalInfo.getInstance().getRegonText());
        } else{
            // The bind account is the region prefix joined directly to the stored user name.
            doBind(LocalInfo.getInstance().getRegonText()+mUserName, mPassword);
        }
    }

    private void getData() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        mLocalInfo = LocalInfo.getInstance();
        if (mLocalInfo != null) {
            mLocalInfo.setScreenWidthHeight(width, height);
            // Stores the bar height as 25 density-independent pixels rounded up: density 1.5 gives
            // ceil(37.5) = 38, and density 2.0 gives 50.
            mLocalInfo.setNavigationBarHeight((int) (Math.ceil(25 * metric.density)));
            // If LocalInfo is null, the user name and password stay null.
            mUserName = mLocalInfo.getUserName();
            mPassword = mLocalInfo.getPassword();
        }
    }

    private void doLogin(String userName, String password, String oAuth, String regonText) {
        //弹出等待框
        showWaitBar();

        // The verification code slot is always null here; the region and OAuth values are passed
        // in swapped order relative to this method's parameters, matching the contract's order.
        mPresenter.doLogin(userName, password, null, regonText, oAuth);
    }

    @Override
    public void handleBindSuccess() {
        hideWaitBar();
        OpenAccessInfo info = OpenAccessInfoKeeper.read(this, getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        // The second login uses the OAuth user id and access token as credentials, with the auth
        // type as the OAuth value and an empty region.
        doLogin(info.getUserId(), info.getAccessToken(), info.getAuthType(), "");
    }

    @Override
    public void handleBindFail(int errCode) {
        hideWaitBar();
        // Most bind failures return to AccountBindActivity with a toast. 101015 goes to
        // verification instead, and 106002 is handed to the hardware error handler.
        switch (errCode) {
            case 99991:
                Utils.showToast(this, R.string.binding_fause_network);
                toAccountBindActivity();
                break;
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
                // The already-bound toast appears only if the OAuth extra resolves to a known
                // type, but the return to account binding happens either way.
                OpenService.OAuthType type = OpenService.OAuthType.getOAuthType(mOAuth);
                if (type != null) {
                    Utils.showToast(this, getString(R.string.third_already_binded, getString(type.getTextResId())));
                }
                toAccountBindActivity();
                break;
            default:
                Utils.showToast(this, R.string.binding_fause_exception, errCode);
                toAccountBindActivity();
                LogUtil.errorLog(TAG, "default, errCode:" + errCode);
        }
    }

    @Override
    public void handleAutoLoginSuccess(LoginInfo loginInfo) {
        hideWaitBar();
        //如果关闭了消息推送,则重启程序时,不再连接服务器
        if (mLocalInfo.isMessagePush()) {
            AndroidpnUtils.startPushServer(this);
        }
        Intent intent = new Intent(this,
                MainTabActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void handleAutoLoginFail(int errCode) {
        hideWaitBar();
        // Network, server and unknown failures go back to login. The verification, hardware and
        // third-party codes are routed the same way as in handleBindFail.
        switch (errCode) {
            case 99991://无网络连接
                showToast(R.string.auto_login_fail_network_exception);
                toLoginActivity();
                break;
            case 99999:
                showToast(R.string.auto_login_fail_server_exception);
                toLoginActivity();
                break;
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
                OpenService.OAuthType type = OpenService.OAuthType.getOAuthType(mOAuth);
                if (type != null) {
                    Utils.showToast(this, getString(R.string.third_already_binded, getString(type.getTextResId())));
                }
                toAccountBindActivity();
                break;
            default:
                showToast(R.string.auto_login_fail, errCode);
                toLoginActivity();
                LogUtil.errorLog(TAG, "handleLoginFail->unknown error, errCode:" + errCode);
                break;
        }
    }

    private void showWaitBar() {
        if (mWaitingBar != null) {
            mWaitingBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideWaitBar() {
        if (mWaitingBar != null) {
            // INVISIBLE keeps the bar's layout space, so the page does not shift when loading
            // ends.
            mWaitingBar.setVisibility(View.INVISIBLE);
        }
    }

    private void doBind(String userName, String password) {
        OpenAccessInfo info = OpenAccessInfoKeeper.read(this, getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        // Sends the third-party auth type, user id and access token together with the local
        // account to the presenter.
        mPresenter.bind(info.getAuthType(), info.getUserId(), info.getAccessToken(), userName, password);
    }

    private void toLoginActivity() {
        ActivityUtils.goToLogin(this);
        finish();
    }

    private void toAccountBindActivity() {
        Intent intent = new Intent(this, AccountBindActivity.class);
        // If AccountBindActivity is already in the task, the activities above it are cleared
        // rather than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
        finish();
    }

    private void toVerifyActivity() {
        Bundle bundle = new Bundle();
        // Passes the stored credentials so the verification screen can retry the login.
        bundle.putString("userName", mUserName);
        bundle.putString("password", mPassword);
        bundle.putString("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        Intent intent = new Intent(this, VerifyCodeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
