/*
 * Login screen that reads an account name, a password and, in one mode, a region code, checks them
 * locally and hands them to LoginPresenter, which reports back through handleLoginSuccess or
 * handleLoginFail. onCreate binds the views and creates the presenter, onResume fills the fields
 * from LocalInfo, and onPause saves what was typed unless an OAuth token is stored. loginType
 * switches between two layouts: 1 shows the area-code button and region field, and 2 hides them
 * and clears the region. On success it stores the login, fetches the camera list, routes to a
 * message screen or the main tab, and finishes.
 */
package com.calteza.annkevision.pre.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AreaSelectActivity;
import com.calteza.annkevision.login.AccountConfirmActivity;
import com.calteza.annkevision.login.HikGuideActivity;
import com.calteza.annkevision.login.VerifyCodeActivity;
import com.calteza.annkevision.message.LeaveMessageListActivity;
import com.calteza.annkevision.message.MessageActivity;
import com.calteza.annkevision.pre.BaseActivity;
import com.calteza.annkevision.pre.password.RetrievePwdStepOne;
import com.calteza.annkevision.pre.register.RegisterSelectUserType;
import com.calteza.annkevision.util.ActivityUtils;
import com.calteza.annkevision.util.ShortcutUtils;
import com.calteza.annkevision.widget.HikGuideView;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.pre.model.user.LoginInfo;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener,LoginContract.View {
	public static final String TAG = "LoginActivity";
	/**
	 * Request code for AreaSelectActivity; onActivityResult matches on it to copy the chosen
	 * telephone code into the region field.
	 */
	private static final int AREA_REQUEST = 1;
	@Bind(R.id.parentView)
    ResizeLinearLayout mParentView = null;
    @Bind(R.id.username_et)
	public EditText mUserNameEt = null;
    @Bind(R.id.password_et)
	public EditText mPasswordEt = null;
    @Bind(R.id.login_btn)
	public Button mLoginButton = null;
    @Bind(R.id.registernow_tv)
	public TextView mRegisterTv = null;

    @Bind(R.id.forgetPsw_tv)
	public TextView mForgetPswTv = null;
    @Bind(R.id.regon_edit)
	public EditText mRegonEdit = null;
    @Bind(R.id.back_guide_btn)
	public ImageButton backGuideBtn = null;


	// 区号
    @Bind(R.id.tel_code_btn)
	public TextView mTelCodeBtn = null;
    @Bind(R.id.changeLoginType)
	public TextView mChangeLoginTypeBtn = null;// 切换登录
    @Bind(R.id.scroll_view)
	public ScrollView scroll;
	public WaitDialog mWaitDlg = null;
	public String mUserName;
	public String mPassword;
	private String mOAuth;
	/**
	 * Starts as 2 and is replaced by the stored value in init. onClick toggles only between 1 and
	 * 2, so any other stored value makes the toggle and renderUI do nothing.
	 */
	public int loginType = 2;
	private static final String PWD = "pwd";
	private static final String USERNAME = "username";
	private static final String IS_DEBUG = "is_debug";
	private static final String SHIPIN7_TOOLS = "shipin7_tools";
	private static final String SHIPIN7TOOS_PKG_NAME = "monkey.yao.ship7tools";
	public LocalInfo mLocalInfo;
	/**
	 * Timestamps taken around loginPresenter.doLogin; handleLoginSuccess subtracts them to report
	 * how long each stage took.
	 */
	private long mLoginStart;
	private long mLoginRequest;
	/**
	 * Copied from the launching intent in init. After a successful login they pick the next
	 * screen, and they are also passed on to the hardware verification flow.
	 */
	public String mNotificationExt = null;
	public String mNotificationMessage = null;

	private LoginPresenter loginPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_page);
		init();
		setListener();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setUIData();
	}

	@Override
	protected void onPause() {
		  		super.onPause();
		// Input is saved only when no OAuth token is stored. The username and region are trimmed,
		// but the password is kept exactly as typed.
		if (TextUtils.isEmpty(mLocalInfo.getOAuth())) {
			mUserName = mUserNameEt.getText().toString().trim();
			mPassword = mPasswordEt.getText().toString();
			loginPresenter.saveData(mUserName, mPassword, mOAuth, mRegonEdit.getText().toString().trim());
		}
	}
	
	/**
	 * 初始化数据和视图
	 */
	private void init() {
		mLocalInfo = LocalInfo.getInstance();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mNotificationExt = bundle.getString("NOTIFICATION_EXT");
			mNotificationMessage = bundle.getString("NOTIFICATION_MESSAGE");
		}
		if (mLocalInfo != null) {
			loginType = mLocalInfo.getLoginType();
		}
		// Binding must come before renderUI, which reads the bound views, and before setListener,
		// which onCreate calls afterwards.
		ButterKnife.bind(this);
		renderUI();
		loginPresenter =new LoginPresenter(this);
	}

	/**
	 * 绑定监听器
	 */
	private void setListener() {
		mLoginButton.setOnClickListener(this);
		mRegisterTv.setOnClickListener(this);
		mForgetPswTv.setOnClickListener(this);
		backGuideBtn.setOnClickListener(this);
		mTelCodeBtn.setOnClickListener(this);
		mChangeLoginTypeBtn.setOnClickListener(this);
		// ResizeLinearLayout reports when the keyboard shows and hides; these callbacks keep its
		// showing flag in step, so the scroll-down runs once per pop-up.
		mParentView.setListener(new ResizeLinearLayout.KeyboardPopupListener() {

			@Override
			public void onKeyboardPopUp() {
				LoginActivity.this.handleKeyboardPopup();
			}

			@Override
			public void onKeyboardeHide() {
				LoginActivity.this.handleKeyboardHide();
			}
		});
	}
	
	/**
	 * 处理软键盘弹出的时候
	 */
	private void handleKeyboardPopup() {
		// While the flag is set, repeated pop-up notifications do nothing until handleKeyboardHide
		// resets it.
		if (!mParentView.isShowing()) {
			// Focus is recorded before scrolling because fullScroll(FOCUS_DOWN) can move focus to
			// the bottom view. The posted runnable puts focus back on the username if it had it,
			// and otherwise on the password field.
			final boolean lastForcused = mUserNameEt.isFocused();
			mParentView.setShowing(true);
			// Posting delays the scroll until after the pending layout pass, so it reaches the
			// bottom of the resized view.
			scroll.post(new Runnable() {
				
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
	
	/**
	 * 处理软键盘隐藏的时候
	 */
	private void handleKeyboardHide() {
		mParentView.setShowing(false);
	}

	@OnClick(R.id.login_btn)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel_code_btn:
			Intent areaSelectIntent = new Intent(this,AreaSelectActivity.class);
			areaSelectIntent.putExtra("requestCode", AreaSelectActivity.REGIONNUM_REQUEST);
			startActivityForResult(areaSelectIntent ,AREA_REQUEST);
			break;
		// Toggling clears the username and region but not the password field. renderUI then shows
		// or hides the region controls for the new type.
		case R.id.changeLoginType:
			if (loginType == 1) {
				loginType = 2;
			} else if (loginType == 2) {
				loginType = 1;
			}
			mUserName = "";
			mPassword = "";
			mUserNameEt.setText("");
			mRegonEdit.setText("");
			renderUI();
			break;
		case R.id.forgetPsw_tv:// 忘记密码
			HikStat.onEvent(this, HikAction.LOGIN_forgetPsd);
			toForgetPswActivity();
			break;
		case R.id.login_btn:// 登录
			HikStat.onEvent(this, HikAction.LOGIN_login);
			login();
			break;
		// Opens the fourth guide page and finishes this activity, removing it from the back stack.
		case R.id.back_guide_btn:
			Intent intent = new Intent(this, HikGuideActivity.class);
			intent.putExtra("pos", HikGuideView.PAGE_FOUR);
			startActivity(intent);
			finish();
			break;
		case R.id.registernow_tv:// 立即注册
			HikStat.onEvent(this, HikAction.LOGIN_reg);
			intent = new Intent(this, RegisterSelectUserType.class);
			startActivity(intent );
			overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
			break;
		}
	}

	private void setUIData() {
		if (mLocalInfo != null) {
			// When an OAuth token is stored, the fields are blanked instead of restored. mOAuth is
			// refreshed in both cases and later decides whether a wrong-username error leads to
			// account confirmation.
			if (TextUtils.isEmpty(mLocalInfo.getOAuth())) {
				mUserName = mLocalInfo.getUserName();
				mPassword = mLocalInfo.getPassword();
			} else {
				mUserNameEt.setText("");
				mPasswordEt.setText("");
				mUserName = "";
				mPassword = "";
			}
			mOAuth = mLocalInfo.getOAuth();
		}
		
		mUserNameEt.setText(mUserName);
		if (mUserName != null) {
			mUserNameEt.setSelection(mUserName.length());
		}
		
		// A missing stored password becomes an empty string, so setSelection gets a valid length
		// of zero. The username cursor is placed only when the username is non-null.
		if (mPassword == null) {
			mPassword = "";
		}
		mPasswordEt.setText(mPassword);
		mPasswordEt.setSelection(mPassword.length());
	}
	
	/**
	 * 配置用户界面
	 */
	private void renderUI() {
		// Type 1 shows the area-code button, the region field and its divider, fills the region
		// from LocalInfo and focuses it. Type 2 hides and empties them and focuses the username.
		// Each branch asks the input method to show the keyboard on the field it focused.
		if (loginType == 1) {
			mTelCodeBtn.setVisibility(View.VISIBLE);
			mRegonEdit.setText(LocalInfo.getInstance().getRegonText());
			mChangeLoginTypeBtn.setText(R.string.login_type_name);
			mRegonEdit.setVisibility(View.VISIBLE);
			findViewById(R.id.regon_line).setVisibility(View.VISIBLE);
			mUserNameEt.setHint(R.string.login_user_name_et_hint);
			mRegonEdit.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mRegonEdit, 0);

		} else if (loginType == 2) {
			mTelCodeBtn.setVisibility(View.GONE);
			mChangeLoginTypeBtn.setText(R.string.login_type_phone);
			mRegonEdit.setVisibility(View.GONE);
			mRegonEdit.setText("");
			findViewById(R.id.regon_line).setVisibility(View.GONE);
			mUserNameEt.setHint(R.string.login_type_name_hint);
			mUserNameEt.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mUserNameEt, 0);

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity first dismisses the wait dialog, whatever the request code.
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
		}
		switch (requestCode) {
		case AREA_REQUEST :
			if (resultCode == RESULT_OK) {
				// Example: choosing an area whose telephone code is "86" sets the region field to
				// 86, puts the cursor after the 6, and then moves focus to the username.
				AreaItem tmpItem = (AreaItem) data.getSerializableExtra("areaItem");
				if (tmpItem != null) {
					mRegonEdit.setText(tmpItem.getTelephoneCode());
					mRegonEdit.setSelection(tmpItem.getTelephoneCode().length());
					mUserNameEt.requestFocus();
					// The keyboard is shown 300 ms later, on the username field that has just
					// taken focus, rather than at once.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(mUserNameEt, 0);
						}
					}, 300);
				}
			}

			break;
		default:

			break;
		}

	}

	private void toForgetPswActivity() {
		// The first menu entry opens recovery for type 2 and the second for type 1; any other
		// selection does nothing.
		MMAlert.showAlert(this, null, getResources().getStringArray(R.array.forget_pwd_array), null, new MMAlert.OnAlertSelectId() {
			
			@Override
			public void onClick(int whichButton) {
				switch (whichButton) {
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
	 * 进入找回密码页面
	 */
	private void selectForgetType(int loginType) {
		// The loginType parameter hides the field of the same name. The typed username is passed
		// on only when the chosen recovery type equals the current login type, and the trimmed
		// region text only for type 1. Example: with the current type 2, choosing the second entry
		// (type 1) sends loginType 1 and the region text but no username.
		mUserName = mUserNameEt.getText().toString().trim();
		Bundle bundle = new Bundle();
		if (loginType == this.loginType) {
			bundle.putString("userName", mUserName);
		}
		bundle.putInt("loginType", loginType);
		if (loginType == 1) {
			bundle.putString("regonText", mRegonEdit.getText().toString().trim());
		}
		Intent intent = new Intent(this, RetrievePwdStepOne.class);
		intent.putExtras(bundle);
		startActivity(intent );
		overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
	}
	
	
	
	/**
	 * 点击登录
	 */
	@SuppressLint("WorldReadableFiles")
	private void login() {
		boolean isDebug = false;
		int debugFlag = 0;
		SharedPreferences preferences = null;
		
		if (isDebug && debugFlag != 0) {
			mUserName = preferences.getString(USERNAME, "");
			LogUtil.debugLog("account", "mUserName->"+mUserName);
		} else {
			mUserName = mUserNameEt.getText().toString().trim();
		}
		
		// Checks run in order: empty username, then empty password, then network availability.
		// Each failure shows a toast, and only the first two move focus. The username is trimmed;
		// the password is not.
		if (TextUtils.isEmpty(mUserName)) {
			showToast(R.string.login_user_name_is_null);
			userNameReqFocus();
		} else {
			if (isDebug && debugFlag != 0) {
				mPassword = preferences.getString(PWD, "");
				LogUtil.debugLog("account", "mPassword loaded");
			} else {
				mPassword = mPasswordEt.getText().toString();
			}
			if (TextUtils.isEmpty(mPassword)) {
				showToast(R.string.login_password_is_null);
				pwdReqFocus();
			} else if(!ConnectionDetector.isNetworkAvailable(this)){
				showToast(R.string.login_fail_network_exception);
			} else {
				// doLogin gets an empty OAuth string. The presenter puts the region text in front
				// of the username, so in type 2, where renderUI emptied the region field, the
				// account is the username alone.
				mLoginStart = System.currentTimeMillis();
				loginPresenter.doLogin(mUserName,mPassword,"",mRegonEdit.getText().toString().trim(),loginType);
				mLoginRequest = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * Setting the selection to the current selection end shrinks any selected range to a cursor at
	 * its end.
	 */
	private void pwdReqFocus() {
		mPasswordEt.requestFocus();
		mPasswordEt.setSelection(mPasswordEt.getSelectionEnd());
	}
	
	private void userNameReqFocus() {
		mUserNameEt.requestFocus();
		mUserNameEt.setSelection(mUserNameEt.getSelectionEnd());
	}

	@Override
	public void handleLoginFail(int errorCode) {
		// Code 101013 leads to account confirmation only when setUIData loaded an OAuth token;
		// otherwise it is handled like the other input errors. Codes without their own case show a
		// generic failure toast with the number and are logged.
		switch (errorCode)
		{
			case 101013: //用户名错误
				if(mOAuth != null && mOAuth.length() != 0){ // 使用第三方账号
					gotoAccountConfirm(mOAuth);
				}else{
					Utils.showToast(this, R.string.login_user_name_error);
					userNameReqFocus();
				}
				break;
				
			case 101014: //密码错误
				Utils.showToast(this, R.string.login_password_error);
				pwdReqFocus();
				break;
				
			case 101015: //需要验证码
				toVerifyCodeActivity();
				break;
				
			case 101016: //用户被冻结 
				Utils.showToast(this, R.string.login_fail_user_freeze);
				userNameReqFocus();
				break;
				
			case 99999: //服务器异常 
				Utils.showToast(this, R.string.login_fail_server_exception);
				break;
			
			case 99991: //网络异常
				Utils.showToast(this, R.string.login_fail_network_exception);
				break;
				
			// The dialog's verify button goes to hardware verification, which finishes this
			// activity. Cancel and dismissing with back do nothing else.
			case 106002:
				// 硬件设备告警
				AlertDialog builder = new AlertDialog.Builder(this)
						.setMessage(getString(R.string.hardware_verfy_tip))
						.setNegativeButton(R.string.hardware_verfy_now,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										handleHardwareError();
									}
								})
						.setPositiveButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {

							}
						})
						.create();
				builder.show();
				break;
				
			default:
				Utils.showToast(this, R.string.login_fail, errorCode);
				LogUtil.errorLog(TAG, "default, errCode:" + errorCode);
				break;
		}
	}

	@Override
	public void handleLoginSuccess(LoginInfo loginInfo) {
		// Utils.clearData runs first. setLoginInfo then records the returned index code together
		// with the username and password that login sent.
		Utils.clearData();
		ShortcutUtils.updateUserMicroportalShortcut();
		mLocalInfo.setLoginInfo(loginInfo.getUserDto().getIndexCode(),mUserName,mPassword);
		long mUserInfoRequest = System.currentTimeMillis();
		try
		{
			// The camera list is fetched directly inside this callback. A VideoGoNetSDKException
			// is only printed, and navigation continues.
			CameraListCtrl.getInstance().getAllCameraList();
		}
		catch (VideoGoNetSDKException e)
		{
			e.printStackTrace();
		}
		long mCameraListRequest = System.currentTimeMillis();
		
		// Example: start 1000, request 1040, user info 1300 and camera list 1900 give 40, 260 and
		// 600 ms, 900 in total. The userinfo span runs from doLogin returning to the start of this
		// callback.
		long login = mLoginRequest - mLoginStart;
		long userinfo = mUserInfoRequest - mLoginRequest;
		long cameraList = mCameraListRequest - mUserInfoRequest;
		Utils.showLog(this, "登陆：" + login + "\n获取用户信息：" + userinfo + "\n获取摄像机列表：" + cameraList + "\n共耗时：" + (login + userinfo + cameraList));
		
		if (mLocalInfo.isMessagePush()) {
			AndroidpnUtils.startPushServer(this);
		}
		
		// The first comma-separated item of the notification extras picks the target. "1,..."
		// opens MessageActivity and "2,..." opens LeaveMessageListActivity; a non-number or any
		// other value falls back to the main tab. Both extras are forwarded and CLEAR_TOP is set.
		if (mNotificationExt != null && !"".equals(mNotificationExt)) {
			String[] extArray = mNotificationExt.split(",");
			int type = -1;
			if (extArray.length > 0) {
				try {
					type = Integer.parseInt(extArray[0]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			if (type == 1 || type == 2) {
				Intent intent = new Intent(this, (type == 1) ? MessageActivity.class : LeaveMessageListActivity.class);
				intent.putExtra("NOTIFICATION_MESSAGE", mNotificationMessage);
				intent.putExtra("NOTIFICATION_EXT", mNotificationExt);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				ActivityUtils.goToMainTab(this);
			}
		} else {
			ActivityUtils.goToMainTab(this);
		}
		// Every success path ends by finishing this activity.
		finish();
	}

	/**
	 * 跳转至硬件设备验证页面
	 */
	private void handleHardwareError() {
		// The credentials login sent and both notification extras are handed on, and then this
		// screen finishes.
		Bundle data = new Bundle();
		data.putString("account", mUserName);
		data.putString("password", mPassword);
		data.putString("NOTIFICATION_EXT", mNotificationExt);
		data.putString("NOTIFICATION_MESSAGE", mNotificationMessage);
		ActivityUtils.handleHardwareError(this, data);
		finish();
	}
	
	/**
	 *  进入第三方账号注册流程
	 * @param oauth
	 */
	private void gotoAccountConfirm(String oauth){
		Intent intent = new Intent(this, AccountConfirmActivity.class);
		intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", oauth);
		startActivity(intent);
	}

	/**
	 * 进入验证码页面
	 */
	private void toVerifyCodeActivity() {
		// mUserName and mPassword hold the values login last sent, and they go unchanged to the
		// verify-code screen.
		Bundle data = new Bundle();
		data.putString("userName", mUserName);
		data.putString("password", mPassword);
		Intent intent = new Intent(this, VerifyCodeActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}
}
