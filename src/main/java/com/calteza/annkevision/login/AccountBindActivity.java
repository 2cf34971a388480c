/*
 * Lets a user who arrived through a third-party sign-in tie that sign-in to an existing account,
 * entering either a user name or a region code plus phone number, and a password. A tap on bind,
 * or a phone-number extra at start, runs BindAccountTask. That task calls LoginCtrl.oAuthBind with
 * the OAuth user id and access token stored for the OAuth key. On success, doLogin logs in with
 * those two values on a plain thread and posts the outcome to MyHandler on the main thread. Error
 * codes from either stage lead to toasts, a verify-code screen, a hardware dialog or a return to
 * login, and one wait dialog covers both stages.
 */
package com.calteza.annkevision.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AreaSelectActivity;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.open.common.OpenAccessInfo;
import com.calteza.annkevision.open.common.OpenAccessInfoKeeper;
import com.calteza.annkevision.open.common.OpenService;
import com.calteza.annkevision.pre.password.RetrievePwdStepOne;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.util.ShortcutUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.MMAlert;
import com.videogo.widget.WaitDialog;

/**
 * Serves as the click listener for every button wired in setListener; onClick tells them apart by
 * view id.
 */
public class AccountBindActivity extends RootActivity implements View.OnClickListener {
    private final static String TAG = "AccountBindActivity";

    private final static int MSG_LOCAL_VALIDATE_USER_NAME_FAIL = 3;
    private final static int MSG_LOCAL_VALIDATE_PASSWORD_FAIL = 4;
    /**
     * doLogin posts MSG_LOGIN_SUCCESS, or MSG_LOGIN_FAIL with the error code in arg1, and
     * MyHandler dispatches on these values.
     */
    private final static int MSG_LOGIN_SUCCESS = 5;
    private final static int MSG_LOGIN_FAIL = 6;
    private final static int MSG_GET_SERVER_INFO_FAIL = 8;

    /**
     * Id for the deprecated showDialog and onCreateDialog pair; shown when either the bind or the
     * login returns code 106002.
     */
    private static final int DLG_SET_HARDWARE = 1110;

    /**
     * Request code for the region picker; onActivityResult reads the chosen AreaItem only for this
     * code together with RESULT_OK.
     */
    private final static int AREA_REQUEST = 1;

    private EditText mUserNameEt = null;
    private EditText mPasswordEt = null;
    /**
     * Set by bind from the fields and read later by toVerifyCodeActivity and handleHardwareError,
     * so those screens get the values last submitted, not the current field text.
     */
    private String mUserName = null;
    private String mPassword = null;
    private TextView mForgetPswTv = null;
    private Button mBindButton = null;

    private Button mCancelButton;

    private CustomApplication mAppObj = null;// 应用上下文
    private LocalInfo mLocalInfo = null;// 本地信息工具
    private MyHandler mMsgHandler = null;
    private WaitDialog mWaitDlg = null;

    private TextView mTelCodeBtn;
    private EditText mRegonEdit;
    private TextView mChangeLoginTypeBtn;
    /**
     * Value 1 shows the region row and the phone hint, value 2 hides it and uses the name hint; it
     * starts at 2, and the change-type button toggles between the two.
     */
    private int loginType = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setWindowSecure(getWindow());
        ((CustomApplication) getApplication()).addSingleActivity(getLocalClassName(), this);

        setContentView(R.layout.account_bind_page);

        // renderUI runs last because it touches every view and may call bind straight away, which
        // needs the wait dialog from init and the fields from findViews.
        init();
        findViews();
        setListener();
        renderUI();
    }

    private void init() {
        mAppObj = (CustomApplication) getApplication();
        mLocalInfo = LocalInfo.getInstance();
        mMsgHandler = new MyHandler();
        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // Not cancelable, so the back key cannot hide it while the bind or login is still running;
        // only the code's own dismiss calls close it.
        mWaitDlg.setCancelable(false);

        getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH");
    }

    private void findViews() {
        mUserNameEt = (EditText) findViewById(R.id.username_et);
        mPasswordEt = (EditText) findViewById(R.id.password_et);
        mForgetPswTv = (TextView) findViewById(R.id.forgetPsw_tv);
        mBindButton = (Button) findViewById(R.id.bind_btn);
        mCancelButton = (Button) findViewById(R.id.cancel_btn);

        mTelCodeBtn = (TextView) findViewById(R.id.tel_code_btn);
        mRegonEdit = (EditText) findViewById(R.id.regon_edit);
        mChangeLoginTypeBtn = (TextView) findViewById(R.id.changeLoginType);
    }

    private void setListener() {
        mForgetPswTv.setOnClickListener(this);
        mBindButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        mChangeLoginTypeBtn.setOnClickListener(this);
        mTelCodeBtn.setOnClickListener(this);
    }

    private void renderUI() {
        // Phone mode restores the region text kept in LocalInfo and opens the keyboard on the
        // region field, ahead of the number field.
        if(loginType == 1) {
            mTelCodeBtn.setVisibility(View.VISIBLE);
            mRegonEdit.setText(LocalInfo.getInstance().getRegonText());
            mChangeLoginTypeBtn.setText(R.string.login_type_name);
            mRegonEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.regon_line).setVisibility(View.VISIBLE);
            mUserNameEt.setHint(R.string.login_type_phone_hint);
            mRegonEdit.requestFocus();
            InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mRegonEdit, 0);
        }else if(loginType == 2) {
            mTelCodeBtn.setVisibility(View.GONE);
            mChangeLoginTypeBtn.setText(R.string.login_type_phone);
            mRegonEdit.setVisibility(View.GONE);
            mRegonEdit.setText("");
            findViewById(R.id.regon_line).setVisibility(View.GONE);
            mUserNameEt.setHint(R.string.login_type_name_hint);
            mUserNameEt.requestFocus();
            InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mUserNameEt, 0);
        }
        
        // renderUI also runs on every login-type switch, after onClick has dropped these extras.
        mUserNameEt.setText(getIntent().getStringExtra("phone_no_key"));
        mPasswordEt.setText(getIntent().getStringExtra("pwd_key"));
        mRegonEdit.setText(getIntent().getStringExtra("regon"));
        // A non-empty phone number extra starts the bind at once, without a tap.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("phone_no_key"))) {
            bind();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                onBackPressed();
                break;
            case R.id.tel_code_btn: {
                // Passes AreaSelectActivity.REGIONNUM_REQUEST as its requestCode extra; the choice
                // comes back through onActivityResult under AREA_REQUEST.
                Intent areaSelectIntent = new Intent(this, AreaSelectActivity.class);
                areaSelectIntent.putExtra("requestCode", AreaSelectActivity.REGIONNUM_REQUEST);
                startActivityForResult(areaSelectIntent, AREA_REQUEST);
            }
            break;
            case R.id.changeLoginType:
                // Only 1 and 2 are ever assigned to loginType, so this always flips between the
                // two modes.
                if(loginType == 1) {
                    loginType = 2;
                }else if(loginType == 2){
                    loginType = 1;
                }

                // The fields are cleared, and the opening extras dropped, before renderUI so the
                // previous mode's input does not carry over as the hint changes.
                mUserNameEt.setText("");
                mRegonEdit.setText("");
                getIntent().removeExtra("phone_no_key");
                getIntent().removeExtra("pwd_key");
                getIntent().removeExtra("regon");
                renderUI();
                break;
            case R.id.forgetPsw_tv:
                gotoForgetPswActivity();
                break;
            case R.id.bind_btn:
                bind();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancels and other request codes change nothing, and neither does a result without an
        // AreaItem.
        if(requestCode == AREA_REQUEST && resultCode == RESULT_OK) {
            AreaItem tmpItem = (AreaItem) data.getSerializableExtra("areaItem");
            if(tmpItem != null) {
                mRegonEdit.setText(tmpItem.getTelephoneCode());
                // Puts the cursor after the code so further typing appends to it.
                mRegonEdit.setSelection(tmpItem.getTelephoneCode().length());
                mUserNameEt.requestFocus();
                // The keyboard for the user name field is opened 300 ms later through a new
                // main-thread Handler, after focus has already moved there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(mUserNameEt, 0);
                    }
                }, 300);

            }
        }
    }

    private void gotoForgetPswActivity() {
        // Item 0 of forget_pwd_array starts recovery for type 2 (name) and item 1 for type 1
        // (phone), the same numbering as loginType.
        MMAlert.showAlert(this, null,
                getResources().getStringArray(R.array.forget_pwd_array), null, new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch(whichButton) {
                            case 0:
                                selectForgetType(2);
                                break;
                            case 1:
                                selectForgetType(1);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * The parameter shadows the loginType field. The typed user name is forwarded only when the
     * chosen recovery type matches the current input mode, so a phone number is not passed as a
     * user name or the reverse. The region text goes along only for type 1, and the OAuth extra is
     * passed on as well.
     */
    private void selectForgetType(int loginType) {
        mUserName = mUserNameEt.getText().toString().trim();
        Bundle bundle = new Bundle();
        if(loginType == this.loginType) {
            bundle.putString("userName", mUserName);
        }
        bundle.putInt("loginType", loginType);
        if(loginType == 1) {
            bundle.putString("regonText", mRegonEdit.getText().toString().trim());
        }
        Intent intent = new Intent(this, RetrievePwdStepOne.class);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
    }

    /**
     * Reached on code 101015 from either the bind or the later login; in both cases it hands on
     * mUserName and mPassword as last set by bind, plus the OAuth extra.
     */
    private void toVerifyCodeActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("userName", mUserName);
        bundle.putString("password", mPassword);
        bundle.putString("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        Intent intent = new Intent(this, VerifyCodeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    /**
     * 绑定
     */
    private void bind() {
        mUserName = mUserNameEt.getText().toString().trim();
        if (mUserName.equals("")) {
            Utils.showToast(this, R.string.login_user_name_is_null);
            userNameReqFocus();
        } else {
            mPassword = mPasswordEt.getText().toString();
            if (mPassword.equals("")) {
                Utils.showToast(this, R.string.login_password_is_null);
                pwdReqFocus();
            } else if (!ConnectionDetector.isNetworkAvailable(this)) {
                Utils.showToast(this, R.string.binding_fause_network);
            } else {
                new BindAccountTask(this).execute(mUserName, mPassword,
                        getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"), mRegonEdit.getText().toString());
            }
        }
    }

    /**
     * Runs the bind off the main thread and yields 0 on success or an error code, which
     * onPostExecute turns into either a login or an onError case.
     */
    private class BindAccountTask extends HikAsyncTask<String, Void, Integer> {
        private String mUsername;
        private String mPassword;
        private String mOAuth;
        private String mRegion;
        private Context mContext;

        public BindAccountTask(Context context) {
            super();
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mWaitDlg.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 99996 when oAuthBind returns false without throwing; onError has no case for
            // that code, so the user sees the generic bind-failure toast with 99996.
            int result = 99996;
            mUsername = params[0];
            mPassword = params[1];
            mOAuth = params[2];
            mRegion = params[3];
            try {
                OpenAccessInfo info = OpenAccessInfoKeeper.read(mContext, mOAuth);
                // The account string is the region text prefixed to the user name, e.g. region
                // "86" and number "1234567" give "861234567". In name mode the region is normally
                // empty, so the name passes unchanged.
                boolean bindResult = LoginCtrl.getInstance().oAuthBind(mRegion + mUsername, mPassword,
                      mOAuth,
                      info.getUserId(), info.getAccessToken());
                if (bindResult)
                    result = 0;
            } catch (VideoGoNetSDKException e) {
                result = e.getErrorCode();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mWaitDlg.dismiss();
            if (result == 0) {
                // The stored info is read again here, and its user id and access token, not the
                // typed name and password, are what doLogin saves and logs in with.
                OpenAccessInfo info = OpenAccessInfoKeeper.read(mContext, mOAuth);

                doLogin(info.getUserId(), info.getAccessToken(), mOAuth);
            } else {
                onError(result);
            }
        }

        /**
         * Codes with their own case get a specific toast, and some of them also refocus a field.
         * 101015 opens the verify-code screen and 106002 shows the hardware dialog, while any
         * other code shows binding_fause_exception with the number. The activity stays open in
         * every case, so the user can edit and retry.
         */
        protected void onError(int result) {
            switch (result) {
                case 101013:
                    Utils.showToast(AccountBindActivity.this, R.string.login_user_name_error);
                    userNameReqFocus();
                    break;
                case 101014:
                    Utils.showToast(AccountBindActivity.this, R.string.login_password_error);
                    pwdReqFocus();
                    break;
                case 101015:
                    toVerifyCodeActivity();
                    break;
                case 101016:
                    Utils.showToast(AccountBindActivity.this, R.string.login_fail_user_freeze);
                    userNameReqFocus();
                    break;
                case 109101:
                    Utils.showToast(AccountBindActivity.this, R.string.Too_many_failed_attempts);
                    userNameReqFocus();
                    break;
                case 109104:
                    Utils.showToast(AccountBindActivity.this, R.string.third_unsupport);
                    break;
                case 109105: {
                    // For 109105 a toast appears only when mOAuth maps to a known OAuthType, whose
                    // display text fills the message; otherwise nothing is shown.
                    OpenService.OAuthType oAuthType = OpenService.OAuthType.getOAuthType(mOAuth);
                    if (oAuthType != null)
                        Utils.showToast(AccountBindActivity.this, getString(R.string.third_already_binded, getString(oAuthType.getTextResId())));
                }
                break;
                case 109103:
                    Utils.showToast(AccountBindActivity.this, R.string.third_password_error);
                    break;
                case 106002:
                    showDialog(DLG_SET_HARDWARE);
                    break;
                case 99991:
                    Utils.showToast(AccountBindActivity.this, R.string.binding_fause_network);
                    break;
                default:
                    Utils.showToast(AccountBindActivity.this, R.string.binding_fause_exception, result);
                    break;
            }
        }
    }

    private void saveData(String userName, String password, String oAuth) {

        // Does nothing when mLocalInfo is null.
        if (mLocalInfo != null) {
            mLocalInfo.setUserName(userName);
            mLocalInfo.setPassword(password);
            mLocalInfo.setOAuth(oAuth);
        }
    }

    /**
     * 登录操作
     */
    private void doLogin(final String userName, final String password, final String oAuth) {
        // The values are saved before the login starts. The network call then runs on a new
        // Thread, and its result returns through mMsgHandler so that the UI work happens on the
        // main thread.
        saveData(userName, password, oAuth);
        mWaitDlg.show();
        new Thread() {
            @Override
            public void run() {
                String serviceNo = null;
                // Stays 100000 when login returns null without throwing, which handleLoginFail
                // reports through its default case.
                int errorCode = 100000;
                try {
                    serviceNo = LoginCtrl.getInstance().login(userName, password, null);
                } catch (VideoGoNetSDKException e) {
                    errorCode = e.getErrorCode();
                }
                if (serviceNo != null) {
                    // After a login, local data is cleared, the shortcut is updated and the login
                    // info is stored before the camera list is loaded. A camera-list error is only
                    // printed, and success is still posted.
                    Utils.clearData();
                    ShortcutUtils.updateUserMicroportalShortcut();
                    
                    mLocalInfo.setLoginInfo(serviceNo, userName, password);

                    try {
                        CameraListCtrl.getInstance().getAllCameraList();
                    } catch (VideoGoNetSDKException e) {
                        errorCode = e.getErrorCode();
                        e.printStackTrace();
                    }
                    mMsgHandler.obtainMessage(MSG_LOGIN_SUCCESS).sendToTarget();
                } else {
                    mMsgHandler.obtainMessage(MSG_LOGIN_FAIL, errorCode, 0).sendToTarget();
                }
            }
        }.start();
    }
    
    private void pwdReqFocus() {
        mPasswordEt.requestFocus();
        // Collapses any selection to its end so the next keystroke inserts rather than replacing
        // selected text.
        mPasswordEt.setSelection(mPasswordEt.getSelectionEnd());
    }
    
    private void userNameReqFocus() {
        mUserNameEt.requestFocus();
        mUserNameEt.setSelection(mUserNameEt.getSelectionEnd());
    }

    /**
     * Hands the last submitted name and password to ActivityUtils.handleHardwareError, then closes
     * this screen.
     */
    private void handleHardwareError() {
        Bundle bundle = new Bundle();
        bundle.putString("account", mUserName);
        bundle.putString("password", mPassword);
        ActivityUtils.handleHardwareError(this, bundle);
        finish();
    }

    /**
     * 本地校验-密码校验失败回调
     */
    private void handleLocalValidatePswFail(int errCode) {
        // 410007 gets the empty-password toast; any other code shows the password-error toast with
        // that code and is logged.
        switch (errCode) {
            case 410007:
                Utils.showToast(this, R.string.login_password_is_null);
                break;
            default:
                Utils.showToast(this, R.string.login_password_error, errCode);
                LogUtil.errorLog(TAG, "handleLocalValidatePswFail->unknown error, errCode:" + errCode);
                break;
        }
    }

    /**
     * 本地校验-用户名校验失败回调
     */
    private void handleLocalValidateUserNameFail(int errCode) {
        // 410001 gets the empty-name toast; any other code shows the name-error toast with that
        // code and is logged.
        switch (errCode) {
        case 410001:
            Utils.showToast(this, R.string.login_user_name_is_null);
            break;
        default:
            Utils.showToast(this, R.string.login_user_name_error, errCode);
            LogUtil.errorLog(TAG, "handleLocalValidateUserNameFail->unknown error, errCode:" + errCode);
            break;
        }
    }

    private void dismissWaitDlg() {
        // A result posted by the login thread can arrive once the activity is already finishing;
        // in that case the dialog is left alone.
        if (!isFinishing()) {
            mWaitDlg.dismiss();
        }
    }

    /**
     * 登录成功回调
     */
    private void handleLoginSuccess() {
        dismissWaitDlg();

        // Starts the push server only when message push is enabled in LocalInfo, then opens the
        // main tab and finishes, so back does not return here.
        if (mLocalInfo.isMessagePush()) {
            AndroidpnUtils.startPushServer(this);
        }
        ActivityUtils.goToMainTab(this);
        finish();
    }

    /**
     * 登录失败回调
     */
    private void handleLoginFail(Message msg) {
        // Unlike onError, most codes here end by going to the login screen and finishing this one.
        // 101015 opens the verify-code screen and 106002 shows the hardware dialog, and both leave
        // this activity open.
        dismissWaitDlg();
        int errCode = msg.arg1;
        switch (errCode) {
            case 101013:
                Utils.showToast(this, R.string.login_user_name_error);
                gotoLoginActivity();
                break;
            case 101014:
                Utils.showToast(this, R.string.login_password_error);
                gotoLoginActivity();
                break;
            case 101015:
                toVerifyCodeActivity();
                break;
            case 101016:
                Utils.showToast(this, R.string.login_fail_user_freeze);
                gotoLoginActivity();
                break;
            case 106002:
                // 强制升级硬件设定
                showDialog(DLG_SET_HARDWARE);
                break;
            case 99991:
                Utils.showToast(this, R.string.login_fail_network_exception);
                gotoLoginActivity();
                break;
            case 99999:
                Utils.showToast(this, R.string.login_fail_server_exception);
                gotoLoginActivity();
                break;

            default:
                Utils.showToast(this, R.string.login_fail, errCode);
                gotoLoginActivity();
                LogUtil.errorLog(TAG, "default, errCode:" + errCode);
                break;
        }
    }

    private void gotoLoginActivity() {
        ActivityUtils.goToLogin(this);
        finish();
    }

    
    /**
     * 接收器
     * */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCAL_VALIDATE_USER_NAME_FAIL:
                    handleLocalValidateUserNameFail(msg.arg1);
                    userNameReqFocus();
                    break;

                case MSG_LOCAL_VALIDATE_PASSWORD_FAIL:
                    handleLocalValidatePswFail(msg.arg1);
                    pwdReqFocus();
                    break;

                case MSG_GET_SERVER_INFO_FAIL:
                    Utils.showToast(AccountBindActivity.this, R.string.get_server_info_eror, msg.arg1);
                    break;

                case MSG_LOGIN_SUCCESS:
                    handleLoginSuccess();
                    break;

                case MSG_LOGIN_FAIL:
                    handleLoginFail(msg);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        // Only DLG_SET_HARDWARE builds a dialog, and any other id returns null. The verify-now
        // button runs handleHardwareError, which finishes the activity, while the cancel button
        // and the cancel listener only close the dialog.
        Dialog dlg = null;
        switch (id) {
            case DLG_SET_HARDWARE: // 强制升级硬件
                dlg = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.hardware_verfy_tip))
                .setNegativeButton(R.string.hardware_verfy_now, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handleHardwareError();
                    }

                }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .create();
            default:
                break;
        }

        return dlg;
    }

    @Override
    @Deprecated
    protected void onPrepareDialog(int id, Dialog dlg) {
        switch (id) {
            case DLG_SET_HARDWARE:
                if (dlg != null) {
                    // removeDialog drops the cached instance, so each later showDialog goes
                    // through onCreateDialog again; the dialog passed in is still the one shown,
                    // with its message centered.
                    removeDialog(DLG_SET_HARDWARE);
                    TextView tv = (TextView) dlg.findViewById(android.R.id.message);
                    tv.setGravity(Gravity.CENTER);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity unhandled by a view hide the soft keyboard of whichever
        // view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

}
