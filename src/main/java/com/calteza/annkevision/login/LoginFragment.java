/*
 * Drives the login screen. It collects a user name and password, with a region phone code in front
 * of the name when the login type is 1, checks them locally, and runs the network login on a
 * background thread. The result goes back to MyHandler as a message. onCreateView wires the views,
 * renderUI switches between type 1 (region controls shown) and type 2 (hidden), and onResume
 * refills the fields from LocalInfo. doLogin is the single entry for both password logins and
 * third-party auth results arriving through the second handler. The worker thread writes the
 * timing fields, and handleLoginSuccess reads them after the success message arrives.
 */
package com.calteza.annkevision.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AreaSelectActivity;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.message.LeaveMessageListActivity;
import com.calteza.annkevision.message.MessageActivity;
import com.calteza.annkevision.open.common.OpenAccessInfo;
import com.calteza.annkevision.open.common.OpenAccessInfoKeeper;
import com.calteza.annkevision.open.common.OpenService;
import com.calteza.annkevision.pre.password.RetrievePwdStepOne;
import com.calteza.annkevision.register.RegisterSelectUserType;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.util.ShortcutUtils;
import com.calteza.annkevision.widget.HikGuideView;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.login.LoginCtrl;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.MMAlert;
import com.videogo.widget.ResizeLinearLayout;
import com.videogo.widget.WaitDialog;

public class LoginFragment extends Fragment implements View.OnClickListener, OpenService.OnAuthListener {

    /**
     * Request code for the area picker started from onClick; onActivityResult matches it to read
     * the chosen AreaItem.
     */
    private static final int AREA_REQUEST = 1;

    private static final String IS_DEBUG	= "is_debug";
    private static final String USERNAME	= "username";
    private static final String PWD			= "pwd";

    /**
     * 主页
     */
    private ResizeLinearLayout mParentView = null;

    /**
     * 用户名
     */
    private EditText mUserNameEt = null;

    /**
     * 密码
     */
    private EditText mPasswordEt = null;

    /**
     * 登陆按钮
     */
    private Button mLoginButton = null;

    /**
     * 立即注册
     */
    private TextView mRegisterTv = null;

    /**
     * 忘记密码
     */
    private TextView mForgetPswTv = null;

    /**
     * Region phone code field. Its trimmed text is prepended to the user name in doLogin, and
     * renderUI shows it only for login type 1.
     */
    private EditText mRegonEdit = null;

    /**
     * 返回按钮
     */
    private ImageButton backGuideBtn = null;

    /**
     * 等待对话框，用于请求服务器
     */
    private WaitDialog mWaitDlg = null;

    /**
     * 用户名
     */
    private String mUserName = null;

    /**
     * 密码
     */
    private String mPassword = null;

    /**
     * 第三方登录时候,后台返回的pass
     */
    private String mOAuth = null;

    /**
     * Cleared in onPause and only read in setUIData, where a non-null value makes the fields blank
     * instead of restoring saved credentials.
     */
    private String wXinToken = null;

    /**
     * 本地存储用户信息的类
     */
    private LocalInfo mLocalInfo = null;

    /**
     * 是否自动填入已保存的密码
     */
    private boolean mAutoLogin = true;

    /**
     * Created in init. Receives login results from the worker thread and keyboard events from
     * mParentView, and drops all of them once the fragment has no activity.
     */
    private MyHandler mMsgHandler = null;

    /**
     * 推送消息的扩展字段
     */
    private String mNotificationExt = null;

    /**
     * 推送消息内容
     */
    private String mNotificationMessage = null;
    
    /** 选择区号按钮 */
    private TextView mTelCodeBtn = null;
    /** 切换登陆类型按钮 */
    private TextView mChangeLoginTypeBtn = null;
    /** 根据不同的登陆类型，切换UI样式 */
    private int loginType = 2;
    
    /**
     * Millisecond timestamps written by the login thread and subtracted in handleLoginSuccess. For
     * example, start 1000, login 1400, user info 1410 and camera list 2100 give 400, 10 and 690,
     * totalling 1100.
     */
    private long mLoginStart;
    private long mLoginRequest;
    private long mUserInfoRequest;
    private long mCameraListRequest;
    @SuppressWarnings("unused")
    private String mEmail;
    /**
     * When non-null, every onActivityResult call is forwarded to it; the auth-complete branch of
     * the handler field sets it back to null.
     */
    private OpenService mOpenService;
    private static final int REQUEST_CODE_PICK_AACOUNT = 1000;
    private static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1001;
    static String GPLUS_SCOPE = "https://www.googleapis.com/auth/plus.login";
    private static final String SCOPE =
            "oauth2: https://www.googleapis.com/auth/userinfo.profile " + GPLUS_SCOPE;
    private static final String AUTH_SCOPE =
            "https://www.googleapis.com/auth/userinfo.profile";

    private static final int AUTH_COMPLETE_HANDLER = 10001;
    private static final int TAOBAO_AUTH_HANDLER = 10000;

    /** 七枚小工具 */
    private static final String SHIPIN7TOOS_PKG_NAME = "monkey.yao.ship7tools";
    private static final String SHIPIN7_TOOLS = "shipin7_tools";
    private View contentView;
    private ScrollView scroll;
    private static final String TAG = "LoginActivity";

    /**
     * What-codes for MyHandler; they must stay distinct because handleMessage switches on them.
     */
    private static final int MSG_LOGIN_SUCCESS 					= 1;
    private static final int MSG_LOGIN_FAIL 					= 2;
    private static final int MSG_LOCAL_VALIDATE_USER_NAME_FAIL 	= 3;
    private static final int MSG_LOCAL_VALIDATE_PASSWORD_FAIL 	= 4;
    private static final int MSG_KEYBOARD_POPUP 				= 6;
    private static final int MSG_KEYBOARD_HIDE 					= 7;
    private static final int MSG_GET_SERVER_INFO_FAIL 			= 8;


    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. init creates mLocalInfo and mMsgHandler before the listeners can send
        // keyboard messages, and renderUI needs the views found by findViews. The saved login type
        // is loaded first so the first render matches it.
        contentView = inflater.inflate(R.layout.login_page, container, false);
        init();
        findViews(contentView);
        setListener();
        if(mLocalInfo != null){
            loginType = mLocalInfo.getLoginType();
        }
        renderUI();
        return contentView;
    }

    @Override
    public void onResume() {
        // Re-renders and refills on every resume. An exception from setUIData is printed and
        // swallowed so the resume still completes.
        super.onResume();
        renderUI();
        try {
            setUIData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // With the token gone, the next setUIData restores saved credentials unless an OAuth value
        // is stored in LocalInfo.
        wXinToken = null;
    }

    private void init() {
        mLocalInfo = LocalInfo.getInstance();

        // Push notification extras from the launching intent are kept for handleLoginSuccess,
        // which opens a message screen, and for handleHardwareError, which passes them on.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            mNotificationExt = bundle.getString("NOTIFICATION_EXT");
            mNotificationMessage = bundle.getString("NOTIFICATION_MESSAGE");
        }
        
        mMsgHandler = new MyHandler();

        mWaitDlg = new WaitDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // Not cancelable, so the user cannot close it while the login thread is still running; it
        // is closed in dismissWaitDlg and onActivityResult.
        mWaitDlg.setCancelable(false);
    }

    private void findViews(View view) {
        mParentView = (ResizeLinearLayout) view.findViewById(R.id.parentView);
        mUserNameEt = (EditText) view.findViewById(R.id.username_et);
        mUserNameEt.requestFocus();
        mPasswordEt = (EditText) view.findViewById(R.id.password_et);
        mLoginButton = (Button) view.findViewById(R.id.login_btn);
        mRegisterTv = (TextView) view.findViewById(R.id.registernow_tv);
        mForgetPswTv = (TextView) view.findViewById(R.id.forgetPsw_tv);
        backGuideBtn = (ImageButton) view.findViewById(R.id.back_guide_btn);
        // Hidden right after lookup; the back_guide_btn branch in onClick only responds while this
        // button is visible.
        backGuideBtn.setVisibility(View.GONE);
        mTelCodeBtn = (TextView) view.findViewById(R.id.tel_code_btn);
        mRegonEdit = (EditText) view.findViewById(R.id.regon_edit);
        mChangeLoginTypeBtn = (TextView) view.findViewById(R.id.changeLoginType);
        scroll = (ScrollView) view.findViewById(R.id.scroll_view);
    }

    private void setListener() {
        mLoginButton.setOnClickListener(this);
        mRegisterTv.setOnClickListener(this);
        mForgetPswTv.setOnClickListener(this);
        backGuideBtn.setOnClickListener(this);
        mTelCodeBtn.setOnClickListener(this);
        mChangeLoginTypeBtn.setOnClickListener(this);

        // Keyboard show and hide callbacks are turned into messages, so handleKeyboardPopup and
        // handleKeyboardHide run from MyHandler.
        mParentView.setListener(new ResizeLinearLayout.KeyboardPopupListener() {

            @Override
            public void onKeyboardPopUp() {
                sendMessage(MSG_KEYBOARD_POPUP);
            }

            @Override
            public void onKeyboardeHide() {
                sendMessage(MSG_KEYBOARD_HIDE);
            }
        });
    }

    private void setUIData() {
        if (mLocalInfo != null) {
            // Saved name, password and type are restored only when there is no stored OAuth value
            // and no wXinToken. Otherwise both fields and both strings are blanked, so a
            // third-party token never appears in the password field.
            if (TextUtils.isEmpty(mLocalInfo.getOAuth()) && wXinToken == null) {
                mUserName = mLocalInfo.getUserName();
                mPassword = mLocalInfo.getPassword();

                loginType = mLocalInfo.getLoginType();
            } else {
                mUserNameEt.setText("");
                mPasswordEt.setText("");
                mUserName = "";
                mPassword = "";
            }
            mOAuth = mLocalInfo.getOAuth();
        }

        mUserNameEt.setText(mUserName);
        // Puts the cursor after the name, e.g. index 3 for "abc". A null name leaves the cursor
        // where it is.
        if (mUserName != null) {
            mUserNameEt.setSelection(mUserName.length());
        }
        // Normalizing null to "" keeps the length call and setSelection below from failing.
        if (mPassword == null) {
            mPassword = "";
        }
        // With auto-fill off, the password is cleared, and focus moves to it only when a user name
        // is already present.
        if (!mAutoLogin) {
            mPasswordEt.setText("");
            if (!TextUtils.isEmpty(mUserName)) {
                pwdReqFocus();
            }
        } else {
            mPasswordEt.setText(mPassword);
            mPasswordEt.setSelection(mPassword.length());
        }
    }

    /**
     * Called by doLogin before the network request, so LocalInfo holds these values even when the
     * login fails. It also stores the current loginType, and stores the OAuth value, which is ""
     * for password logins and so overwrites an earlier third-party value.
     */
    private void saveData(String username, String password, String oAuth,String regonText) {
        if (mLocalInfo != null) {
            mLocalInfo.setUserName(username);
            mLocalInfo.setPassword(password);
            mLocalInfo.setLoginType(loginType);
            mLocalInfo.setRegonText(regonText);
            mLocalInfo.setOAuth(oAuth);
            mOAuth = oAuth;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item id 1 asks for confirmation before leaving; the super call still runs for every
        // item.
        switch (item.getItemId()) {
            case 1:
                popExitDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void popExitDialog() {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(getActivity());

        exitDialog.setTitle(R.string.login_exit);
        exitDialog.setMessage(R.string.login_dialog_content);

        // Confirming finishes every activity tracked by CustomApplication and then this one. The
        // negative button only closes the dialog.
        exitDialog.setPositiveButton(R.string.login_certain, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((CustomApplication)getActivity().getApplication()).finishAllSingleActivitys();
                getActivity().finish();
            }
        });

        exitDialog.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        exitDialog.show();
    }

    @Override
    public void onClick(View view) {
        Activity activity = getActivity();
        switch (view.getId()) {
            // 选择区号
            case R.id.tel_code_btn:
                Intent areaSelectIntent = new Intent(activity, AreaSelectActivity.class);
                areaSelectIntent.putExtra("requestCode", AreaSelectActivity.REGIONNUM_REQUEST);
                startActivityForResult(areaSelectIntent, AREA_REQUEST);
                break;
            case R.id.changeLoginType:
                // Toggles between 1 and 2; any other value is left as it is. The name and region
                // fields are cleared, but the password field text is not, although mPassword is
                // reset.
                if(loginType == 1){
                    loginType = 2;
                }else if(loginType == 2){
                    loginType = 1;
                }
                mUserName = "";
                mPassword = "";
                mUserNameEt.setText("");
                mRegonEdit.setText("");
                renderUI();
                break;
            case R.id.forgetPsw_tv:
                HikStat.onEvent(activity, HikAction.LOGIN_forgetPsd);
                toForgetPswActivity();
                break;
            case R.id.login_btn:
                HikStat.onEvent(activity, HikAction.LOGIN_login);
                login();
                break;

            // Opens the guide at its fourth page and finishes the login activity.
            case R.id.back_guide_btn: {
                Intent intent = new Intent(activity, HikGuideActivity.class);
                intent.putExtra("pos", HikGuideView.PAGE_FOUR);
                activity.startActivity(intent);
                activity.finish();
            }
            break;
            case R.id.registernow_tv:
                HikStat.onEvent(activity, HikAction.LOGIN_reg);
                Intent intent = new Intent(activity, RegisterSelectUserType.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                break;
            default:
                break;
        }
    }

    
    // 按登陆类型切换界面
	@SuppressWarnings("deprecation")
	private void renderUI() {
		// Type 1 shows the region controls, refills the region from LocalInfo, and focuses that
		// field with the keyboard shown. Type 2 hides the region field and clears it so nothing is
		// prepended in login(), then focuses the user name. Any other value changes nothing.
		if (loginType == 1) {
			mTelCodeBtn.setVisibility(View.VISIBLE);
			mRegonEdit.setText(LocalInfo.getInstance().getRegonText());
			mChangeLoginTypeBtn.setText(R.string.login_type_name);
			mRegonEdit.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.regon_line).setVisibility(
					View.VISIBLE);
			mUserNameEt.setHint(R.string.login_user_name_et_hint);
			mRegonEdit.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mRegonEdit, 0);
		} else if (loginType == 2) {
			mTelCodeBtn.setVisibility(View.GONE);
			mChangeLoginTypeBtn.setText(R.string.login_type_phone);
			mRegonEdit.setVisibility(View.GONE);
			mRegonEdit.setText("");
			contentView.findViewById(R.id.regon_line).setVisibility(View.GONE);
			mUserNameEt.setHint(R.string.login_type_name_hint);
			mUserNameEt.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mUserNameEt, 0);
		}
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The wait dialog is dismissed for every result, whatever the request code.
        mWaitDlg.dismiss();
        switch (requestCode) {
            case AREA_REQUEST:
                // A chosen area sets login type 1 and the code in LocalInfo, shows the code with
                // the cursor at its end, and opens the keyboard on the user name after a 300 ms
                // delay. The fragment's own loginType is not changed here.
                if (resultCode == Activity.RESULT_OK) {
                    AreaItem tmpItem = (AreaItem) data.getSerializableExtra("areaItem");
                    if (tmpItem != null) {
                        LocalInfo.getInstance().setLoginType(1);
                        LocalInfo.getInstance().setRegonText(tmpItem.getTelephoneCode());
                        mRegonEdit.setText(tmpItem.getTelephoneCode());
                        mRegonEdit.setSelection(tmpItem.getTelephoneCode().length());
                        mUserNameEt.requestFocus();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                InputMethodManager inputManager = (InputMethodManager) getActivity()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.showSoftInput(mUserNameEt, 0);
                            }

                        }, 300);
                    }
                }
                break;
        }
        // Results are also passed on for any request code, so a pending third-party auth flow can
        // see its own result.
        if (mOpenService != null) {
            mOpenService.loadOnActivityResult(requestCode, resultCode, data);
        }
    }

    // 忘记密码
    private void toForgetPswActivity() {

        // Menu index 0 leads to type 2 recovery and index 1 to type 1.
        MMAlert.showAlert(getActivity(), null, getResources().getStringArray(R.array.forget_pwd_array), null,
                new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {

                            case 0:
                                selectForgetType(2);
                                break;

                            case 1:
                                selectForgetType(1);
                                break;
                        }
                    }
                });
    }

    // 找回密码
    private void selectForgetType(int loginType) {
        // The parameter shadows the field. The typed name is passed only when the chosen type
        // equals the current one, and the region code only for type 1. For example, with current
        // type 2 and index 1 picked, type 1 is sent with the region code and no name.
        mUserName = mUserNameEt.getText().toString().trim();
        Bundle bundle = new Bundle();
        if (loginType == this.loginType) {
            bundle.putString("userName", mUserName);
        }
        bundle.putInt("loginType", loginType);
        if (loginType == 1) {
            bundle.putString("regonText", mRegonEdit.getText().toString().trim());
        }
        Activity activity = getActivity();
        Intent intent = new Intent(activity, RetrievePwdStepOne.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);

    }

    /**
     * Reached from handleLoginFail for one error code; it passes on the name and password from the
     * last attempt.
     */
    private void toVerifyCodeActivity() {
        Bundle bundle = new Bundle();
        bundle.putString("userName", mUserName);
        bundle.putString("password", mPassword);
        Intent intent = new Intent(getActivity(), VerifyCodeActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    /**
     * 登陆
     *
     */
    @SuppressLint("WorldReadableFiles")
    private void login() {
        boolean isDebug = false;
        SharedPreferences sp = null;
        if (isDebug && sp != null) {
            mUserName = sp.getString(USERNAME, "");
            LogUtil.debugLog("account", "mUserName->" + mUserName);
        } else {
            // The user name is trimmed but the password below is not, so spaces around the
            // password are kept.
            mUserName = mUserNameEt.getText().toString().trim();
        }
        // Checks run in order: name, then password, then network. Each failure shows a toast and
        // returns before anything is saved or sent.
        if (TextUtils.isEmpty(mUserName)) {
            Utils.showToast(getActivity(), R.string.login_user_name_is_null);
            userNameReqFocus();
            return;
        }
        if (isDebug && sp != null) {
            mPassword = sp.getString(PWD, "");
            LogUtil.debugLog("account", "mPassword loaded");
        } else
            mPassword = mPasswordEt.getText().toString();

        if (TextUtils.isEmpty(mPassword)) {
            Utils.showToast(getActivity(), R.string.login_password_is_null);
            pwdReqFocus();
            return;
        }

        if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
            Utils.showToast(getActivity(), R.string.login_fail_network_exception);
            return;
        }

        // An empty oAuth marks this as a password login; handleLoginFail later uses that value to
        // choose between a toast and AccountConfirmActivity.
        doLogin(mUserName, mPassword, "", mRegonEdit.getText().toString().trim());
    }

    private void doLogin(final String username, final String password, final String oAuth, final String regonText) {

        // Saving and showing the dialog happen on the calling thread; only the network work runs
        // on the new thread.
        saveData(username, password, oAuth, regonText);

        mWaitDlg.show();

        new Thread() {
            @Override
            public void run() {
                // Stays 100000 if login returns an empty name without throwing. No case in
                // handleLoginFail matches it, so its default toast is shown.
                int errorCode = 100000;
                String realUserName = null;
                try {
                    mLoginStart = System.currentTimeMillis();
                    // The region code is joined directly to the name, e.g. region "12" and name
                    // "3456" become "123456"; for type 2 the region text is empty.
                    realUserName = LoginCtrl.getInstance().login(regonText + username, password, null);
                    mLoginRequest = System.currentTimeMillis();
                } catch (VideoGoNetSDKException e) {
                    errorCode = e.getErrorCode();
                }
                // Success is decided by a non-empty returned name, not by the absence of an
                // exception.
                if (!TextUtils.isEmpty(realUserName)) {
                    //记录登录状态
                    Utils.clearData();
                    ShortcutUtils.updateUserMicroportalShortcut();

                    // Stores the name returned by the server together with the name and password
                    // as typed.
                    mLocalInfo.setLoginInfo(realUserName, username, password);

                    mUserInfoRequest = System.currentTimeMillis();
                    errorCode = 0;
                    //同时请求设备列表
                    try {
                    	CameraListCtrl.getInstance().getAllCameraList();
                    } catch (VideoGoNetSDKException e) {
                        errorCode = e.getErrorCode();
                        e.printStackTrace();
                    }
                    mCameraListRequest = System.currentTimeMillis();
                    // The oAuth value travels as msg.obj. The failure message also carries
                    // errorCode in arg1, which handleLoginFail switches on.
                    mMsgHandler.obtainMessage(MSG_LOGIN_SUCCESS, oAuth).sendToTarget();
                } else
                    mMsgHandler.obtainMessage(MSG_LOGIN_FAIL, errorCode, 0, oAuth).sendToTarget();
            }
        }.start();

    }

    private void pwdReqFocus() {
        mPasswordEt.requestFocus();
        // Collapses any selection to the cursor so the next keystroke does not replace selected
        // text.
        mPasswordEt.setSelection(mPasswordEt.getSelectionEnd());
    }

    private void userNameReqFocus() {
        mUserNameEt.requestFocus();
        mUserNameEt.setSelection(mUserNameEt.getSelectionEnd());
    }

    private void handleHardwareError() {

        // Passes the credentials and notification extras to ActivityUtils.handleHardwareError,
        // then finishes this activity.
        Bundle bundle = new Bundle();
        bundle.putString("account", mUserName);
        bundle.putString("password", mPassword);
        bundle.putString("NOTIFICATION_EXT", mNotificationExt);
        bundle.putString("NOTIFICATION_MESSAGE", mNotificationMessage);
        ActivityUtils.handleHardwareError(getActivity(), bundle);
        getActivity().finish();
    }

    private void sendMessage(final int msgCode) {
        // Messages are dropped if init has not yet created the handler.
        if (mMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = msgCode;
            mMsgHandler.sendMessage(msg);
        }
    }

    @SuppressWarnings("deprecation")
    private void handleKeyboardHide() {
        // Resetting the flag lets the next keyboard popup scroll again.
        mParentView.setShowing(false);
    }

    @SuppressWarnings("deprecation")
    private void handleKeyboardPopup() {
        // Acts only on the first popup since the last hide. ScrollView.fullScroll(FOCUS_DOWN) also
        // moves focus to the bottom view, so the field that had focus before is recorded and
        // focused again after the scroll.
        if (!mParentView.isShowing()) {
            final boolean lastForcused = mUserNameEt.isFocused();
            mParentView.setShowing(true);
            scroll.post(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    scroll.fullScroll(ScrollView.FOCUS_DOWN);
                    if (lastForcused) {
                        mUserNameEt.requestFocus();
                    } else {
                        mPasswordEt.requestFocus();
                    }
                }
            });
        }
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after the fragment has left its activity are ignored, because
            // every branch needs getActivity().
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    handleLoginSuccess();
                    break;
                case MSG_LOCAL_VALIDATE_USER_NAME_FAIL:
                    handleLocalValidateUserNameFail(msg.arg1);
                    userNameReqFocus();
                    break;
                case MSG_LOCAL_VALIDATE_PASSWORD_FAIL:
                    handleLocalValidatePswFail(msg.arg1);
                    pwdReqFocus();
                    break;
                case MSG_LOGIN_FAIL:
                    handleLoginFail(msg);
                    break;
                case MSG_KEYBOARD_POPUP:
                    handleKeyboardPopup();
                    break;
                case MSG_KEYBOARD_HIDE:
                    handleKeyboardHide();
                    break;
                case MSG_GET_SERVER_INFO_FAIL:
                    Utils.showToast(getActivity(), R.string.get_server_info_eror, msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleLocalValidatePswFail(final int errCode) {
        switch (errCode) {
            // 密码为空
            case 410007:
                Utils.showToast(getActivity(), R.string.login_password_is_null);
                break;

            default:
                // Any other code gets the generic password toast with the code, plus an error log.
                Utils.showToast(getActivity(), R.string.login_password_error, errCode);
                LogUtil.errorLog(TAG, "handleLocalValidatePswFail->unknown error, errCode:" + errCode);
                break;
        }
    }

    private void handleLocalValidateUserNameFail(final int errCode) {
        switch (errCode) {
            // 用户名为空
            case 410001:
                Utils.showToast(getActivity(), R.string.login_user_name_is_null);
                break;
            default:
                // Any other code gets the generic user name toast with the code, plus an error
                // log.
                Utils.showToast(getActivity(), R.string.login_user_name_error, errCode);
                LogUtil.errorLog(TAG, "handleLocalValidateUserNameFail->unknown error, errCode:" + errCode);
                break;
        }
    }

    @SuppressWarnings("deprecation")
    private void handleLoginSuccess() {
        dismissWaitDlg();

        // Durations come from the timestamps the worker thread set before posting this message;
        // they are shown through Utils.showLog.
        long login = mLoginRequest-mLoginStart;
        long userinfo = mUserInfoRequest-mLoginRequest;
        long cameraList = mCameraListRequest-mUserInfoRequest;
        Utils.showLog(getActivity(), "登陆："+login+"\n获取用户信息："+userinfo+"\n获取摄像机列表："+cameraList+"\n共耗时："+(login+userinfo+cameraList));

        // The push server starts only when message push is enabled in LocalInfo.
        if (mLocalInfo.isMessagePush()) {
            AndroidpnUtils.startPushServer(getActivity());
        }

        if ((mNotificationExt != null) && !("".equals(mNotificationExt))) {
            // Only the first comma-separated field is read, as an integer. "2,abc" opens
            // LeaveMessageListActivity, while "x,1" fails to parse, leaves type at -1, and goes to
            // the main tab.
            String[] exts = mNotificationExt.split(",");
            int type = -1;
            if (exts.length > 0) {
                try {
                    type = Integer.parseInt(exts[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // 1: 告警消息, 2: 留言消息
            if ((type == 1) || (type == 2)) {
                Intent intent = new Intent(getActivity(), (type == 1)
                        ? MessageActivity.class
                        : LeaveMessageListActivity.class);
                intent.putExtra("NOTIFICATION_MESSAGE", mNotificationMessage);
                intent.putExtra("NOTIFICATION_EXT", mNotificationExt);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            } else {
                ActivityUtils.goToMainTab(getActivity());
            }
        } else {
            ActivityUtils.goToMainTab(getActivity());
        }
        // The login activity is finished on every success path.
        getActivity().finish();

    }

    private void dismissWaitDlg() {
        Activity activity = getActivity();
        // Skips the dismiss when the activity is gone or finishing.
        if (activity != null && !activity.isFinishing()) {
            mWaitDlg.dismiss();
        }
    }

    public void handleLoginFail(final Message msg) {

        dismissWaitDlg();
        // arg1 holds the code from doLogin's worker thread; unmatched codes fall to the default
        // branch.
        final int errCode = msg.arg1;
        switch (errCode) {

            // 网络不可用
            case 99991:
                Utils.showToast(getActivity(), R.string.login_fail_network_exception);
                break;

            // 服务器异常
            case 99999:
                Utils.showToast(getActivity(), R.string.login_fail_server_exception);
                break;

            case 101013:

                // An empty oAuth (password login) gets a toast and focus on the name. A non-empty
                // oAuth (third-party login) opens account confirmation with that value.
                if (msg.obj == null || ((String) msg.obj).length() == 0) {
                    Utils.showToast(getActivity(), R.string.login_user_name_error);
                    userNameReqFocus();
                } else {
                    gotoAccountConfirm((String) msg.obj);
                }

                break;

            case 101014:
                Utils.showToast(getActivity(), R.string.login_password_error);
                pwdReqFocus();
                break;

            case 101015:
                toVerifyCodeActivity();
                break;
            case 101016:
                Utils.showToast(getActivity(), R.string.login_fail_user_freeze);
                userNameReqFocus();
                break;


            // The "verify now" negative button leads to handleHardwareError. The cancel button and
            // back-cancel only close the dialog.
            case 106002:
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(
                        getString(R.string.hardware_verfy_tip))
                        .setNegativeButton(R.string.hardware_verfy_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handleHardwareError();
                            }
                        }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // cancel
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // cancel
                            }
                        }).create();

                dialog.show();

                break;



            // Includes the 100000 value that doLogin keeps when login returns an empty name.
            default:
                Utils.showToast(getActivity(), R.string.login_fail, errCode);
                LogUtil.errorLog(TAG, "default, errCode:" + errCode);
                break;
        }
    }

    private void gotoAccountConfirm(String oauth) {
        Intent intent = new Intent(getActivity(), AccountConfirmActivity.class);
        // The OAuth value is handed over under this extra key.
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", oauth);
        getActivity().startActivity(intent);
    }

    @Override
    public void onComplete(OpenAccessInfo info) {
        // The auth result is not handled directly; it is posted to the handler field, which runs
        // the login from that handler's thread.
        Message msg = new Message();
        msg.obj = info;
        msg.what = AUTH_COMPLETE_HANDLER;
        handler.sendMessage(msg);
    }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AUTH_COMPLETE_HANDLER:
                    OpenAccessInfo info = (OpenAccessInfo) msg.obj;
                    // Clears the service, stores the access info, then logs in with the user id as
                    // name, the access token as password and the auth type as oAuth. saveData
                    // therefore stores the token as the password, and the non-empty OAuth makes
                    // setUIData blank the fields on the next resume.
                    mOpenService = null;
                    OpenAccessInfoKeeper.write(getActivity(), info);
                    doLogin(info.getUserId(), info.getAccessToken(), info.getAuthType(),mRegonEdit.getText().toString().trim());
                    break;
                case TAOBAO_AUTH_HANDLER:
                    // The other auth code only refreshes the fields from LocalInfo.
                    setUIData();
                    break;
            }
        };
    };

}
