/*
 * This is the last step of email registration. The user chooses a user name and password, the
 * screen checks them locally, and then it asks the presenter to register them with the address,
 * code and area received from the previous step. The same checks run when focus leaves a field, as
 * feedback only, and again on the complete button. There the first failing check stops the flow
 * and moves focus to the bad field. The presenter answers through handleRegisterSuccess, which
 * opens a welcome screen, or through handleRegisterFail, which maps the server's error code to a
 * message.
 */
package com.calteza.annkevision.pre.register.registerforemail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.password.RetrieveSuccessWelcomeActivity;
import com.calteza.annkevision.pre.BaseActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;

public class RegisterEmailThreeStep extends BaseActivity implements View.OnClickListener,
		RegisterEmailThreeStepContract.View {

	private static final String TAG = "RegisterStepThree";
	private static final int USER_NAME_MIN_LENGTH = 4;
	private static final int PWD_MIN_LENGTH = 6;

	/**
	 * Public keys: one for the password handed to the welcome screen, one for the user name read
	 * from preferences.
	 */
	public static final String PASSWORD_KEY = "pwd_key";
	public static final String USERNAME = "user_name_key";
	private static final String USER_TYPE_KEY = "user_type";
	private static final String PHONE_NO_KEY = "phone_no_key";
	private static final String SMS_CODE_KEY = "sms_code_key";

	@Bind(R.id.cancel_btn)
	Button mCancelBtn;
	@Bind(R.id.username_et)
	EditText mUserName;
	@Bind(R.id.password_et)
	EditText mPwd;
	@Bind(R.id.confirmpsw_et)
	EditText mRePwd;
	@Bind(R.id.complete_btn)
	Button mComplete;
	@Bind(R.id.area_edit)
	TextView mAreaId;

	/**
	 * Filled by getData from the intent extras. They stay null when the activity starts without
	 * extras.
	 */
	private String mSmsCode;
	private String mPhoneNo;
	/**
	 * Stays null unless the intent carries an areaItem extra. When it does, its name is shown in
	 * the area field.
	 */
	private AreaItem areaItem = null;

	private RegisterEmailThreeStepPresenter mPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setWindowSecure(getWindow());
		((CustomApplication) getApplication()).addSingleActivity(getLocalClassName(), this);
		setContentView(R.layout.register_step_three);
		mPresenter = new RegisterEmailThreeStepPresenter(this);
		// getData writes into mAreaId, so it must run after binding.
		ButterKnife.bind(this);
		getData();
		setListerners();
		initForm();
	}

	/**
	 * 获取上一页传输过来的验证码信息 {@hide}
	 */
	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mSmsCode = bundle.getString(SMS_CODE_KEY);
			mPhoneNo = bundle.getString(PHONE_NO_KEY);
			areaItem = (AreaItem)bundle.getSerializable("areaItem");
		}
		if (areaItem != null) {
			mAreaId.setText(areaItem.getName());
		}

	}

	/**
	 * 获取已经保持在应用缓存中的用户名 {@hide}
	 */
	private void initForm() {
		SharedPreferences sp = getSharedPreferences("videoGo", MODE_PRIVATE);

		// Prefills a user name stored earlier in the "videoGo" preferences, or empty text when
		// there is none.
		String userName = sp.getString(USERNAME, "");
		mUserName.setText(userName);
	}

	/**
	 * 监听 {@hide}
	 */
	private void setListerners() {
		mCancelBtn.setOnClickListener(this);
		mComplete.setOnClickListener(this);
		mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Checks only when focus leaves the field. The boolean result is ignored, so this
				// just shows a toast and blocks nothing.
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
	 * 检查用户名格式是否合理 {@hide}
	 */
	private boolean checkUserName(String username) {
		boolean result = false;
		// Checks run in order and only the first failure is reported. For example, "abc" fails on
		// length (3 < 4), while "1234" passes the length check but fails as all digits.
		if ("".equals(username)) {
			showToast(R.string.user_name_is_null);
		} else if (username.length() < USER_NAME_MIN_LENGTH) {
			showToast(R.string.user_name_too_short);
		} else if (ValidateUtil.isAllDigit(username)) {
			showToast(R.string.user_name_all_digit);
		} else if (ValidateUtil.isUserNameAllUnderline(username)) {
			showToast(R.string.user_name_all_underline);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 检查密码格式是否合理 {@hide}
	 */
	private boolean checkPwd(String pwd) {
		boolean result = false;
		// Order matters here as well. "aaaaaa" is long enough and is reported as same characters,
		// not all letters, because that check comes first. "abcdef" reaches the all-letter check,
		// and "abc123" passes.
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
			result = true;
		}
		return result;
	}

	/**
	 * 处理按钮点击 {@hide}
	 */
	@Override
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

	/**
	 * 对用户输入的数据进行检查 {@hide}
	 */
	private void completRegister() {

		String username = mUserName.getText().toString();
		String pwd = mPwd.getText().toString();
		String rePwd = mRePwd.getText().toString();

		// Each branch stops at the first problem: user name, then password, then the confirmation
		// match, then network reachability. The request is sent only when all of them pass.
		if (!checkUserName(username)) {
			userNameEtReq();
		} else if (!checkPwd(pwd)) {
			pwdEtReq();
		} else if (!pwd.equals(rePwd)) {
			showToast(R.string.password_no_equals);
			rePwdEtReq();
		} else if (!ValidateUtil.detectorNetwork(this)) {
			showToast(R.string.verify_user_name_fail_network_exception);
		} else {
			// getInt yields 0 when the user type extra is absent. The area id becomes text by
			// concatenating it with an empty string.
			int userType = getIntent().getExtras().getInt(USER_TYPE_KEY);
			mPresenter.registerUserForEmail(mUserName.getText().toString(), mPwd.getText().toString(), userType,mPhoneNo,mSmsCode,""+areaItem.getId());
		}
	}

	/**
	 * 设置确认密码编辑输入框焦点 {@hide}
	 */
	private void rePwdEtReq() {
		mRePwd.requestFocus();
		// Moving the selection to its own end collapses any highlighted range into a caret at that
		// point.
		mRePwd.setSelection(mRePwd.getSelectionEnd());
	}

	/**
	 * 设置注册密码编辑输入框焦点 {@hide}
	 */
	private void pwdEtReq() {
		mPwd.requestFocus();
		mPwd.setSelection(mPwd.getSelectionEnd());
	}

	/**
	 * 设置用户名称编辑输入框焦点 {@hide}
	 */
	private void userNameEtReq() {
		mUserName.requestFocus();
		mUserName.setSelection(mUserName.getSelectionEnd());
	}

	/**
	 * Activity终止选择框
	 */
	private void showAbortDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.register_abort_dialog_content));
		builder.setTitle(getString(R.string.register_abort_dialog_title));
		builder.setPositiveButton(getString(R.string.register_abort_dialog_sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!RegisterEmailThreeStep.this.isFinishing()) {
							dialog.dismiss();
						}
						SharedPreferences sp = getSharedPreferences("videoGo", MODE_PRIVATE);
						// Wipes every key in the "videoGo" preferences, the saved user name
						// included, and writes the change before going to login.
						sp.edit().clear().commit();
						ActivityUtils.goToLogin(RegisterEmailThreeStep.this);
					}
				});
		builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!RegisterEmailThreeStep.this.isFinishing()) {
							dialog.dismiss();
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 处理注册失败的基本情况 对后台返回的错误码进行对应处理 {@hide}
	 */
	@Override
	public void handleRegisterFail(int errCode) {
		switch (errCode) {
		// 99991, 99999, 101002 and 101011 get specific messages that include the code. Only 101002
		// also moves focus to the user name field. Any other code gets the generic message and an
		// error log entry.
		case 99991:
			showToast(R.string.register_fail_network_exception, errCode);
			break;
		case 99999:
			showToast(R.string.register_fail_server_exception, errCode);
			break;
		case 101002:
			showToast(R.string.user_name_is_exist, errCode);
			userNameEtReq();
			break;

		case 101011:
			showToast(R.string.verify_code_error, errCode);
			break;
		default:
			showToast(R.string.register_fail, errCode);
			LogUtil.errorLog(TAG, "handleRegisterFail->unkown error, errCode:" + errCode);
			break;
		}
	}

	/**
	 * 处理注册成功 启动欢迎页面 {@hide}
	 */
	@Override
	public void handleRegisterSuccess() {
		// Gives the welcome screen the step-one value under the phone key, the password as typed,
		// and the login extra from this screen's intent. This activity is not finished here.
		Intent intent = new Intent(this,RetrieveSuccessWelcomeActivity.class);
		intent.putExtra(PHONE_NO_KEY, mPhoneNo);
		intent.putExtra(PASSWORD_KEY, mPwd.getText().toString());
		intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
		startActivity(intent);
	}
}
