/*
 * Collects a user name and a password entered twice for an account whose phone number and SMS code
 * come from the launching Intent, checks them locally, then submits the registration on a worker
 * thread. onCreate reads the extras first and then binds views, listeners and the saved user name.
 * The worker thread reports back only through sendMessage, which posts to MyHandler on the UI
 * thread. The handler closes the wait dialog, then either stores login data and opens the welcome
 * screen or turns the error code into a toast. Cancelling goes through a confirm dialog that
 * clears the saved registration preferences.
 */
package com.calteza.annkevision.register.onestep;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.login.LoginActivity;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.password.RetrieveSuccessWelcomeActivity;
import com.videogo.main.RootActivity;
import com.videogo.register.RegistInfo;
import com.videogo.register.RegisterCtrl;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.WaitDialog;

public class RegisterSetPasswdStep extends RootActivity implements View.OnClickListener {
    private static final String TAG = "RegisterStepThree";

    private static final int PWD_MIN_LENGTH = 6;
    private static final int USER_NAME_MIN_LENGTH = 4;
    private static final int AREA_SELECT_RESULT = 0x56;

    public static final String PASSWORD_KEY = "pwd_key";
    public static final String PHONE_NO_KEY = "phone_no_key";
    public static final String USERNAME = "user_name_key";
    /**
     * Name of the private SharedPreferences file that initForm reads the user name from and
     * showAbortDialog clears.
     */
    public static final String REG_INFO = "videoGo";
    
    private Button mCancelBtn;
    private Button mComplete;
    private EditText mUserName;
    private EditText mPwd;
    private EditText mRePwd;
    private String mPhoneNo;
    private TextView mAreaId;
    private AreaItem areaItem = null;

    private String mSmsCode;
    private Dialog mWaitDlg;
    protected final static int MSG_SERVER_VALIDATE_USER_NAME_SUCCESS = 1;
    protected final static int MSG_SERVER_VALIDATE_USER_NAME_FAIL = 2;
    protected final static int MSG_LOCAL_VALIDATE_USER_NAME_FAIL = 3;
    protected final static int MSG_LOCAL_VALIDATE_PASSWORD_FAIL = 4;
    /**
     * Only MSG_REGISTER_USER_SUCCESS and MSG_REGISTER_USER_FAIL are posted by this class, and they
     * are the only values MyHandler acts on.
     */
    protected final static int MSG_REGISTER_USER_SUCCESS = 2;
    protected final static int MSG_REGISTER_USER_FAIL = 3;

    private static final String SMS_CODE_KEY = "sms_code_key";
    private static final String USER_TYPE_KEY = "user_type";

    /**
     * Built in onCreate on the UI thread, so it is bound to the main looper and its handleMessage
     * runs there; sendMessage drops results while it is still null.
     */
    private MyHandler mMsgHandler = null;
    private CustomApplication mAppObj = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setWindowSecure(getWindow());
        ((CustomApplication) getApplication()).addSingleActivity(
                this.getLocalClassName(), this);
        setContentView(R.layout.register_new_set_passwd);
        mAppObj = (CustomApplication) getApplication();
        mMsgHandler = new MyHandler();
        // getData must run before findViews, because findViews reads areaItem to fill the area
        // field.
        getData();
        findViews();
        setListerners();
        initForm();
    }

    /*
     * 获取通过Intent传递过来的数据
     */
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, mSmsCode and mPhoneNo stay null.
        if (bundle != null) {
            mSmsCode = bundle.getString(SMS_CODE_KEY);
            mPhoneNo = bundle.getString(PHONE_NO_KEY);
        }
        // Null when the Intent carries no area; completRegister then refuses to submit and asks
        // for an area.
        areaItem = (AreaItem) getIntent().getSerializableExtra("areaItem");
    }
    
    private void initForm() {
        SharedPreferences sp = getSharedPreferences(REG_INFO,
                MODE_PRIVATE);
        // Prefills the name stored under USERNAME, or an empty string when nothing has been saved.
        mUserName.setText(sp.getString(USERNAME, ""));
    }
    
    private void setListerners() {
        mCancelBtn.setOnClickListener(this);
        mComplete.setOnClickListener(this);
        // Checks on focus loss only show a toast, and the boolean result is ignored;
        // completRegister runs the same checks again before submitting.
        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String username = mUserName.getText().toString();
                    checkUserName(username);
                }
            }
        });
        
        mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String pwd = mPwd.getText().toString();
                    checkPwd(pwd);
                }
            }
        });
    }
    
    /**
     * Rules are tried in order and only the first failure is shown. For example, "ab" is reported
     * as too short, while "1234" meets the 4-character minimum but is reported as all digits.
     */
    private boolean checkUserName(String username) {
        boolean valid = false;
        if ("".equals(username)) {
            showToast(R.string.user_name_is_null);
        } else if (username.length() < USER_NAME_MIN_LENGTH) {
            showToast(R.string.user_name_too_short);
        } else if (ValidateUtil.isAllDigit(username)) {
            showToast(R.string.user_name_all_digit);
        } else if (ValidateUtil.isUserNameAllUnderline(username)) {
            showToast(R.string.user_name_all_underline);
        } else {
            valid = true;
        }
        return valid;
    }
    
    /**
     * Rules are tried in order and only the first failure is shown. For example, "aaaaaa" fails
     * the same-character rule before the digit or letter rules are reached, "123456" is reported
     * as all digits, and "abc123" passes.
     */
    private boolean checkPwd(String pwd) {
        boolean valid = false;
        if ("".equals(pwd)) {
            showToast(R.string.password_is_null);
        } else if (pwd.length() < PWD_MIN_LENGTH) {
            showToast(R.string.password_too_short);
        } else if (ValidateUtil.isPwdCharsAllSame(pwd)) {
            showToast(R.string.password_same_character);
        } else if (ValidateUtil.isAllDigit(pwd)) {
            showToast(R.string.pwd_all_digit);
        } else if (ValidateUtil.isAllLetter(pwd)) {
            showToast(R.string.pwd_all_letter);
        } else {
            valid = true;
        }
        return valid;
    }

    private void findViews() {
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mComplete = (Button) findViewById(R.id.complete_btn);
        mPwd = (EditText) findViewById(R.id.password_et);
        mRePwd = (EditText) findViewById(R.id.confirmpsw_et);
        mUserName = (EditText) findViewById(R.id.username_et);
        mAreaId = (TextView) findViewById(R.id.area_edit);
        if (areaItem != null) {
            mAreaId.setText(areaItem.getName());
        }
        
        // Not cancelable, so the user cannot close it while registration runs; only MyHandler
        // dismisses it, whatever message arrives.
        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.setCancelable(false);
    }
  
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel_btn:
            showAbortDialog();
            break;
        case R.id.complete_btn:
            completRegister();
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Each failed check shows one message and stops. The first three also move focus to the field
     * at fault; the network and area checks only show a toast.
     */
    private void completRegister() {
        String username = mUserName.getText().toString();
        String pwd = mPwd.getText().toString();
        String rePwd = mRePwd.getText().toString();
        if (!checkUserName(username)) {
            userNameEtReq();
        } else if (!checkPwd(pwd)) {
            pwdEtReq();
        } else if (!pwd.equals(rePwd)) {
            showToast(R.string.password_no_equals);
            rePwdEtReq();
        } else if (!ValidateUtil.detectorNetwork(this)) {
            showToast(R.string.verify_user_name_fail_network_exception);
        }
        else if (areaItem == null) {
            showToast(R.string.please_select_area);
        }
        else {
            mWaitDlg.show();
            // Bundle.getInt returns 0 when the key is absent.
            int userType = getIntent().getExtras().getInt(USER_TYPE_KEY);
            RegistInfo registInfo = new RegistInfo();
            registInfo.setVcode(mSmsCode);
            registInfo.setUserName(mUserName.getText().toString());
            registInfo.setPassword(mPwd.getText().toString());
            // The area telephone code is joined directly to the local number with no separator,
            // e.g. "44" and "7000123" give "447000123".
            registInfo.setPhoneNum(areaItem.getTelephoneCode()+mPhoneNo);
            registInfo.setUserType(userType);
            registInfo.setmAreaId(areaItem.getId());
            registInfo.setRegType(1);
            // The network call runs off the UI thread, and its outcome reaches the UI only through
            // the handler message.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        /*
                         * 注册
                         */
                        if (RegisterCtrl.getInstance().registUser(registInfo)) {
                            sendMessage(MSG_REGISTER_USER_SUCCESS);
                        } else {
                            // A plain false result leaves arg1 at 0, so handleRegisterFail falls
                            // to its default branch and logs code 0.
                            sendMessage(MSG_REGISTER_USER_FAIL);
                        }
                    } catch (VideoGoNetSDKException e) {
                        // The SDK error code travels in arg1 for handleRegisterFail to use.
                        sendMessage(MSG_REGISTER_USER_FAIL, e.getErrorCode());
                    }
                }
            }).start();
        }
    }
    
    private void rePwdEtReq() {
        mRePwd.requestFocus();
        // Places the caret at the end of any current selection, collapsing it.
        mRePwd.setSelection(mRePwd.getSelectionEnd());
    }
    
    private void pwdEtReq() {
        mPwd.requestFocus();
        mPwd.setSelection(mPwd.getSelectionEnd());
    }
    
    private void userNameEtReq() {
        mUserName.requestFocus();
        mUserName.setSelection(mUserName.getSelectionEnd());
    }
    
    private void sendMessage(int msgCode) {
        if (mMsgHandler != null) {
            // Message.obtain reuses a pooled message, with arg1 left at 0.
            Message msg = Message.obtain();
            msg.what = msgCode;
            mMsgHandler.sendMessage(msg);
        }
    }
    
    private void sendMessage(int msgCode, int errCode) {
        if (mMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgCode;
            msg.arg1 = errCode;
            mMsgHandler.sendMessage(msg);
        }
    }
    
    private void showAbortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.register_abort_dialog_content));
        builder.setTitle(getString(R.string.register_abort_dialog_title));
        builder.setPositiveButton(
                getString(R.string.register_abort_dialog_sure),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses only while the activity is still alive.
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }

                        SharedPreferences sp = getSharedPreferences(REG_INFO,
                                MODE_PRIVATE);
                        // Clears every key in REG_INFO, including the saved user name, so the next
                        // registration starts empty; commit writes synchronously.
                        sp.edit().clear().commit();

                        Intent intent = new Intent(RegisterSetPasswdStep.this,
                                LoginActivity.class);
                        // If LoginActivity is already in the task, every activity above it, this
                        // one included, is finished.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

        builder.setNegativeButton(
                getString(R.string.register_abort_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

        builder.create().show();
    }
    
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Closed before the switch, so even an unmatched message removes the wait dialog.
            mWaitDlg.dismiss();
            switch (msg.what) {
            case MSG_REGISTER_USER_SUCCESS:
                handleRegisterSuccess();
                break;
            case MSG_REGISTER_USER_FAIL:
                handleRegisterFail(msg.arg1);
                break;
                
            default:
                break;
            }
        }
    }
    
    private LocalInfo localInfo=null;
    /**
     * The caller passes mPhoneNo as user_name. The method also stores the area telephone code and
     * login type 1, so areaItem must be non-null, which completRegister ensures before submitting.
     */
    private void saveUserData(String user_name, String pwd) {
        localInfo = LocalInfo.getInstance();
        if (localInfo != null ) {
            localInfo.setUserName(user_name);
            localInfo.setPassword(pwd);
            localInfo.setRegonText(areaItem.getTelephoneCode());
            localInfo.setLoginType(1);
        }
    }
    
    private void handleRegisterFail(int errCode) {
        // Four codes map to their own message strings; any other code shows the generic failure
        // text and is logged. Every branch passes the code to showToast as well.
        switch (errCode) {
        case 101002:
            showToast(R.string.user_name_is_exist, errCode);
            // Only the case with the user-name-exists message returns focus to the name field.
            userNameEtReq();
            break;
        case 101011:
            showToast(R.string.verify_code_error, errCode);
            break;
        case 99991:
            showToast(R.string.register_fail_network_exception, errCode);
            break;
        case 99999:
            showToast(R.string.register_fail_server_exception, errCode);
            break;
        default:
            showToast(R.string.register_fail, errCode);
            LogUtil.errorLog(TAG, "handleRegisterFail->unkown error, errCode:"+errCode);
            break;
        }
    }
    
    private void handleRegisterSuccess() {
        // User data is saved before the welcome screen opens. The OAuth extra is forwarded
        // unchanged, and is null when the launching Intent lacks it. This activity is not finished
        // here.
        saveUserData(mPhoneNo,mPwd.getText().toString());
        
        Intent intent = new Intent(this, RetrieveSuccessWelcomeActivity.class);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
    }
}
