/*
 * Shows a picture verification code and then signs the user in, or first binds an external OAuth
 * account, using that code together with the stored or passed-in credentials. onCreate must read
 * the credentials in getData before initUI starts the image download, because the download uses
 * the user name. Image loading, login and binding each run on a plain background thread and post a
 * message code to MyHandler. MyHandler then runs the matching handle* method on the UI thread. The
 * fields for user name, password, entered code and downloaded image are shared between the UI
 * thread and these workers.
 */
package com.calteza.annkevision.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.main.MainTabActivity;
import com.calteza.annkevision.open.common.OpenAccessInfo;
import com.calteza.annkevision.open.common.OpenAccessInfoKeeper;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.util.ShortcutUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

import java.io.IOException;

/**
 * A single onClick serves the cancel, confirm, reset and clear views that findViews registers with
 * this activity.
 */
public class VerifyCodeActivity extends RootActivity  implements View.OnClickListener{

    private static final String TAG = "VerifyCodeActivity" ;

    /**
     * While the image downloads, this bar is visible and the image view is hidden;
     * handleLoadImageSuccess swaps them back.
     */
    private ProgressBar mVeriyCodeImgBar = null ;
    private ImageView mVerifyCodeImgIv = null;
    private Button mCancelBtn = null ;
    private Button mCertainBtn = null ;
    private TextView mResetTextView = null ;
    private EditText mVerifyCodeEt = null ;

    /**
     * Written by the download thread and read only in handleLoadImageSuccess, after
     * MSG_LOAD_IMAGE_SUCCESS has been posted.
     */
    private Drawable mVerifyCodeImg = null ;
    
    /**
     * Stays null until onCreate builds it, and both sendMessage overloads drop the message while
     * it is null.
     */
    private MyHandler mMsgHandler = null ;

    private Bundle mBundle = null ;
    private String mUserName = null ;
    private String mPassword = null ;
    /**
     * Taken from the "login_again" extra, default false. It decides where cancel and login errors
     * go, and whether a successful login opens MainTabActivity.
     */
    private Boolean mIsLoginAgain = false ;
    
    private WaitDialog mWaitDlg = null ;
    /**
     * Set by login() just before doLogin or doBind, so a bind that then falls through to doLogin
     * reuses the same code.
     */
    private String mVerifyCode = "";

    /**
     * 本地信息
     */
    private LocalInfo mLocalInfo = null ;
    /**
     * The clear button is shown only while the code field holds text.
     */
    private View deleteImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // 用来标记当前window的内容为secure。对当前window的所有内容不允许截屏和录制，即不允许在屏幕中预览该window或者用屏幕驱动对其录制。
        Utils.setWindowSecure(getWindow());
        ((CustomApplication) getApplication()).addSingleActivity(getLocalClassName(), this);
        setContentView(R.layout.pic_verifycode_page);
        // Built on the UI thread in onCreate, so messages posted from the worker threads are
        // handled on that thread.
        mMsgHandler = new MyHandler();  // 初始化Handler
        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // The dialog cannot be dismissed by the user, so every login or bind result handler
        // dismisses it before acting.
        mWaitDlg.setCancelable(false);
        // getData must run before initUI, since loadingImage builds its request from mUserName and
        // mLocalInfo.
        getData();  // 获得用户名、密码
        findViews();    // 查找控件
        initUI();   // 设置UI
        initEditTextClickListener();
    }

    private void initEditTextClickListener() {
        mVerifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs on every edit, so the clear button hides again once the field is emptied by
                // typing or by setText("").
                if (TextUtils.isEmpty(s)) {
                    deleteImage.setVisibility(View.GONE);
                } else {
                    deleteImage.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Reads "userName", "password" and "login_again" from the intent extras.
     */
    private void getData() {
        // 本地信息
        mLocalInfo = LocalInfo.getInstance();
        mBundle = getIntent().getExtras() ;  // 获得bundle
        if (null != mBundle) {
            mUserName = mBundle.getString("userName");   // 获得username
            mPassword = mBundle.getString("password");  // 获得password
            mIsLoginAgain = mBundle.getBoolean("login_again", false);
        }
        else {
            LogUtil.errorLog(TAG, "getData->mBundle is null") ;
        }
        // If either value is empty, both are replaced by the stored pair. For example, a passed
        // user name with an empty password ends up as the stored user name and stored password.
        if (TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(mUserName)) {
            mUserName = mLocalInfo.getUserName() ;
            mPassword = mLocalInfo.getPassword() ;
        }
    }
    
    /**
     * Each view is looked up only after setContentView, and the lookups must come before initUI
     * and initEditTextClickListener use them.
     */
    private void findViews() {
        mVeriyCodeImgBar = (ProgressBar) findViewById(R.id.verify_code_bar);
        mVerifyCodeImgIv = (ImageView) findViewById(R.id.verify_image_iv);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(this) ;
        mCertainBtn = (Button) findViewById(R.id.certain_btn);
        mCertainBtn.setOnClickListener(this) ;
        mResetTextView = (TextView) findViewById(R.id.reset_tv);
        mResetTextView.setOnClickListener(this) ;
        mVerifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
        deleteImage = findViewById(R.id.delete_image);
        deleteImage.setOnClickListener(this);

    }
    
    private void initUI() {
        // 加载图片
        loadingImage();
    }

    /**
     * 下载图片
     */
    public void loadingImage() {
        // When the network is unavailable, only a toast is shown, and the progress bar stays
        // visible with the image hidden until the user taps reset.
        mVeriyCodeImgBar.setVisibility(View.VISIBLE);
        mVerifyCodeImgIv.setVisibility(View.GONE); // 图片不可见
        // 判断网络状态
        if (!ConnectionDetector.isNetworkAvailable(VerifyCodeActivity.this)) {
            showToast(R.string.load_image_fail_network_exception);
        } else {
            // 开线程，从网络上获取验证码图片资源
            new Thread() {
                @Override
                public void run() {
                    // 从网络来，获得验证码图片资源
                    mVerifyCodeImg = LoginCtrl.getInstance().loadImageCode(mLocalInfo.getServAddr(), mLocalInfo.getRegonText() + mUserName);
                    // The image is requested for the region text prefixed to the user name, the
                    // same combined name that doLogin sends.
                    if (null != mVerifyCodeImg) {
                        sendMessage(MSG_LOAD_IMAGE_SUCCESS);
                    }
                    else {
                        sendMessage(MSG_LOAD_IMAGE_FAIL);
                    }
                }
            }.start() ;
        }
    }

    /**
     * Posts a message with only a code, used for outcomes that carry no extra data.
     */
    private void sendMessage(int msgCode) {
        if (mMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgCode;
            mMsgHandler.sendMessage(msg);
        }
    }

    /**
     * arg1 carries the error code that handleLoginFail receives through MyHandler.
     */
    private void sendMessage(int msgCode, int arg1) {
        if (mMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgCode;
            msg.arg1 = arg1;
            mMsgHandler.sendMessage(msg);
        }
    }

    /**
     * 处理加载图片成功的消息
     */
    private void handleLoadImageSuccess() {
        // Runs on the UI thread, so the drawable fetched by the worker can be set on the view
        // here.
        mVeriyCodeImgBar.setVisibility(View.GONE);  // 进度不可见
        mVerifyCodeImgIv.setImageDrawable(mVerifyCodeImg);  // 显示图片
        mVerifyCodeImgIv.setVisibility(View.VISIBLE);
    }

    /**
     * 处理加载图片失败的消息
     */
    private void handleLoadImageFail() {
        showToast(R.string.load_image_fail);
    }

    /**
     * 处理绑定成功的消息
     */
    private void handleBindSuccess() {
        // After a successful bind, login continues with the same credentials and code; doLogin
        // shows the wait dialog again.
        mWaitDlg.dismiss();
        doLogin();
    }

    /**
     * 处理绑定失败的消息
     * @param errCode
     */
    private void handleBindFail(int errCode) {
        mWaitDlg.dismiss();
        // Every code except 106002 shows a toast and returns to AccountBindActivity; 106002 goes
        // to the hardware error path instead.
        switch (errCode) {
        case 106002:
            handleHardwareError();
            break;
        case 99991:
            Utils.showToast(VerifyCodeActivity.this, R.string.binding_fause_network);
            toAccountBindActivity();
            break;
        case 101013:
            Utils.showToast(VerifyCodeActivity.this, R.string.login_user_name_error);
            toAccountBindActivity();
            break;
        case 101014:
            Utils.showToast(VerifyCodeActivity.this, R.string.login_password_error);
            toAccountBindActivity();
            break;
        case 101015:
            showToast(R.string.user_name_password_error);
            toAccountBindActivity();
            break;
        default:
            // Unlisted codes, including the default 100000 from doBind, appear in the toast and
            // the log.
            Utils.showToast(VerifyCodeActivity.this,
                    R.string.binding_fause_exception, errCode);
            toAccountBindActivity();
            LogUtil.errorLog(TAG, "default, errCode:" + errCode);
            break;
        }
    }
    
    /**
     * 登录成功处理
     */
    private void handleLoginSuccess() {
        mWaitDlg.dismiss() ;
        // On a first login, push is started if enabled and the main tabs open. On a repeat login,
        // push restarts only when the user name differs from the previous user's. Both paths
        // finish this screen.
        if (!mIsLoginAgain) {
            // 启动推送服务
            if(mLocalInfo.isMessagePush()) {
                AndroidpnUtils.startPushServer(this);
            }
            
            Intent intent = new Intent(VerifyCodeActivity.this, MainTabActivity.class) ;

            startActivity(intent);
        }
        
        else {
        	// 重新登陆界面输入的用户名与之前的登录用户不一致时
            if (!mUserName.equals(mLocalInfo.getPreUserName())) {
                // 需要重新启动推送服务
                if(mLocalInfo.isMessagePush()) {
                    AndroidpnUtils.startPushServer(this);
                }
            }
        }
        finish() ;
    }
    
    /**
     * 登录失败的处理。
     * @param errorCode
     */
    private void handleLoginFail(int errorCode) {
        // Every case except 106002 and 101011 leaves this screen through toLoginActivity.
        mWaitDlg.dismiss();
        switch (errorCode) {
        case 99999:
            showToast(R.string.login_fail_server_exception);
            toLoginActivity();
            break;
        case 106002:
            handleHardwareError();   // 硬件错误的处理
            break;
        case 101011:
            // This is the only branch that keeps the screen open so another code can be entered;
            // the image is not reloaded here, but the reset link fetches a new one.
            showToast(R.string.login_verify_code_error);
            break;
        case 101013:
            showToast(R.string.user_name_error);
            toLoginActivity();  // 用户名错误去登录界面
            break;
        case 101014:
            showToast(R.string.password_error);
            toLoginActivity();  // 密码错误去登录界面
            break;
        case 101015:
            showToast(R.string.user_name_password_error);
            toLoginActivity();  // 用户名密码错误去登录界面
            break;
        case 99991:
            showToast(R.string.login_fail_network_exception);
            toLoginActivity();  // 网络交互错误去登录界面
            break;
        default:
            showToast(R.string.login_fail, errorCode);
            toLoginActivity();
            LogUtil.errorLog(TAG, "handleLoginFail->unknown error, errCode:" + errorCode);
            break;
        }
    }
    
    /**
     * 硬件错误处理。
     */
    private void handleHardwareError() {
        // Passes the credentials under the keys "account" and "password" to the shared hardware
        // error handler.
        Bundle bundle = new Bundle();
        bundle.putString("account", mUserName);  // 用户名
        bundle.putString("password", mPassword);    // 密码
        ActivityUtils.handleHardwareError(this, bundle) ;
    }
    
    /**
     * 去登录界面
     */
    private void toLoginActivity() {
    	// 重新登录
        if (mIsLoginAgain) {
            Intent i = new Intent(this, LoginAgainActivity.class);
            startActivity(i);
        }
        // 第一次登录
        else {
            ActivityUtils.goToLogin(this);
        }
        finish() ;
    }

    /**
     * 去绑定界面
     */
    private void toAccountBindActivity() {
        Intent intent = new Intent(this, AccountBindActivity.class);
        // CLEAR_TOP clears any activities above an existing AccountBindActivity, and the OAuth
        // extra is forwarded so the bind screen keeps the same account id.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel_btn:
            // Cancel leaves through the same route as a login failure.
            toLoginActivity();
            break ;

        case R.id.certain_btn:
            login();
            break ;

        case R.id.reset_tv:
            // Reset downloads a fresh image and hides the old one while it loads.
            loadingImage();
            break;
        case R.id.delete_image:
            mVerifyCodeEt.setText("");
            deleteImage.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        // 获得验证码，除去多余空格
        mVerifyCode = mVerifyCodeEt.getText().toString().trim() ;
        // 验证码为空则提示
        if (mVerifyCode.equals("")) {
            showToast(R.string.login_verify_code_is_null) ;
        }
        // 判断网络状态,如果网络不可用则提示错误
        else if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(R.string.login_fail_network_exception) ;
        }
        // 登录
        else {
            // The presence of this extra picks the flow: with no OAuth id, the code is used to log
            // in directly; with one, the account is bound first.
            String oauthUUID = getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH");
            if (oauthUUID == null) {
                doLogin();
            } else {
                doBind();
            }
        }
    }

    /**
     * 登录操作
     */
    private void doLogin() {
        // The dialog is shown on the UI thread before the worker starts, and every login result
        // handler dismisses it.
        mWaitDlg.show();
        new Thread() {
            @Override
            public void run() {
                String resultStr = null;
                // This stays 100000 when login returns null without throwing, so handleLoginFail
                // falls to its default branch and shows that code.
                int errorCode = 100000;
                // 进行登录
                try {
                    resultStr = LoginCtrl.getInstance().login(mLocalInfo.getRegonText() + mUserName, mPassword, mVerifyCode);
                } catch (VideoGoNetSDKException e) {
                    // 通过异常获得错误码
                    errorCode = e.getErrorCode();
                }
                // A non-null result is the only success signal, and the result is stored by
                // setLoginInfo.
                if (null != resultStr) {
                    Utils.clearData();
                    //如果是重新登录判断改变了用户名,关闭先前用户的推送,提交当前用户的推送
                    if(mIsLoginAgain && !mUserName.equals(mLocalInfo.getPreUserName())) {
                        // When a repeat login switches to another user, the previous account's
                        // push registration is removed and its notifications are cleared. An
                        // IOException is only printed, and the login still succeeds.
                        try {
							AndroidpnUtils.unregisterPushAccount(VerifyCodeActivity.this);
							
						} catch (IOException e) {
							e.printStackTrace();
						}
                        
                        Utils.clearAllNotification(VerifyCodeActivity.this);
                    }
                    
                    // 更新用户桌面快捷方式
                    ShortcutUtils.updateUserMicroportalShortcut();
                    
                    //记录当前的登录成功的用户名、密码
                    mLocalInfo.setLoginInfo(resultStr, mUserName, mPassword); 
                    // Posted only after the login info is saved, so handleLoginSuccess and the
                    // screens it opens see the new user.
                    sendMessage(MSG_LOGIN_SUCCESS);
                } else {
                    sendMessage(MSG_LOGIN_FAIL, errorCode);
                }
            }
        }.start() ;
    }
    
    /**
     * 绑定操作
     */
    private void doBind() {
        mWaitDlg.show();
        new Thread() {
            @Override
            public void run() {
                // If oAuthBind returns false without throwing, the fail message carries 100000,
                // which reaches the default branch of handleBindFail.
                boolean success = false;
                int errorCode = 100000;
                try {
                    String oauthUUID = getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH");
                    // The stored OAuth data is looked up by the same id taken from the intent
                    // extra that login() checked.
                    OpenAccessInfo accessInfo = OpenAccessInfoKeeper.read(VerifyCodeActivity.this, oauthUUID);
                    success = LoginCtrl.getInstance()
                            .oAuthBind(mUserName, mPassword, accessInfo.getAuthType(), accessInfo.getUserId(), accessInfo.getAccessToken());
                } catch (VideoGoNetSDKException e) {
                	errorCode = e.getErrorCode() ;
                }
                if (success) {
                    mMsgHandler.obtainMessage(MSG_BIND_SUCCESS).sendToTarget();
                } else {
                    // The error code goes in arg1 and arg2 is 0; MyHandler reads only arg1.
                    mMsgHandler.obtainMessage(MSG_BIND_FAIL, errorCode, 0).sendToTarget();
                }
            }
        }.start();
    }

    /**
     * These codes link the worker threads to MyHandler, so each value must stay unique.
     */
    protected static final int MSG_LOAD_IMAGE_SUCCESS = 1 ;   // 加载图片成功
    protected static final int MSG_LOAD_IMAGE_FAIL = 2 ;   // 加载图片失败
    private static final int MSG_LOGIN_SUCCESS = 3;// 登录成功
    private static final int MSG_LOGIN_FAIL = 4;// 登录失败
    private static final int MSG_GET_SERVER_INFO_FAIL = 5; // 获取服务器信息失败
    private static final int MSG_BIND_SUCCESS = 6;// 绑定成功
    private static final int MSG_BIND_FAIL = 7;// 绑定失败
  
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LOAD_IMAGE_SUCCESS:
                handleLoadImageSuccess();
                break;
            case MSG_LOAD_IMAGE_FAIL:
                handleLoadImageFail();
                break;
            case MSG_LOGIN_SUCCESS:
                handleLoginSuccess();
                break;
            case MSG_LOGIN_FAIL:
                handleLoginFail(msg.arg1);
                break;
            case MSG_GET_SERVER_INFO_FAIL:
                loadingImage();
                // The image is reloaded, and the toast shows the code carried in arg1.
                showToast(R.string.get_server_info_eror, msg.arg1);
                break;
            case MSG_BIND_SUCCESS:
                handleBindSuccess();
                break;
            case MSG_BIND_FAIL:
                handleBindFail(msg.arg1);
                break;
            default:
                break;
            }
        }
    } 
}
