/*
 * This is the first screen of email registration. The user types an email address, and the screen
 * asks the presenter for a verification code. On success it opens the second step and passes on
 * the address and the extras this screen was started with. The presenter reports back through
 * handleObtainVerifyCodeSuccess or handleObtainVerifyCodeFail. The cancel dialog clears the shared
 * preference file and returns to login.
 */
package com.calteza.annkevision.pre.register.registerforemail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.pre.BaseActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.restful.bean.resp.AreaItem;

public class RegisterEmailOneStep extends BaseActivity implements View.OnClickListener, RegisterEmailOneStepContract.View {

	@Bind(R.id.phone_no_tv)
	TextView mRegisterManner;
	@Bind(R.id.register_tv)
	TextView mRegisterTitle;
	@Bind(R.id.phone_no_et)
	EditText mPhoneEt;
	@Bind(R.id.next_btn)
	Button mNextButton;
	@Bind(R.id.cancel_btn)
	Button mCancel;
	@Bind(R.id.previous_btn)
	Button mPreButton;

	private RegisterEmailOneStepPresenter mPresenter;

	/**
	 * Key for reading the address from the "videoGo" preferences and for passing it to the next
	 * step.
	 */
	private static final String PHONE_NO_KEY = "phone_no_key";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((CustomApplication) getApplication()).addSingleActivity(getLocalClassName(), this);
		setContentView(R.layout.register_step_one);
		mPresenter = new RegisterEmailOneStepPresenter(this);
		// Binding must come before setListeners and initForm, because both of them use the bound
		// fields.
		ButterKnife.bind(this);
		setListeners();
		initForm();
	}

	private void initForm() {
		// Prefills the field with a saved value, or with empty text when nothing is stored. The
		// title, label and hint are then switched to their email wording.
		String phone = getSharedPreferences("videoGo", MODE_PRIVATE)
				.getString(PHONE_NO_KEY, "");
		mPhoneEt.setText(phone);
		mRegisterTitle.setText(R.string.register_title_email);
		mRegisterManner.setText(R.string.register_email);
		mPhoneEt.setHint(R.string.register_email_et);
		// 限制邮箱输入长度
		mPhoneEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
	}

	/**
	 * 处理获取验证码失败 {@hide}
	 */
	@Override
	public void handleObtainVerifyCodeFail(int errCode) {
		// Each listed code maps to its own message, and 101006 and 101026 share one. Any other
		// code falls to the generic message with the code passed along, so an unlisted code still
		// gives the user feedback.
		switch (errCode) {
			case 101006:
			case 101026:
				showToast(R.string.register_email_used);
				break;
			case 101008:
				showToast(R.string.register_email_illeagel);
				break;
			case 101009:
				showToast(R.string.email_not_match_user_name);
				break;
			case 101011:
				showToast(R.string.verify_code_incorret);
				break;
			case 101019:
				showToast(R.string.register_user_name_exist);
				break;
			case 101020:
				showToast(R.string.register_email_get_only_once);
				break;
			case 101021:
				showToast(R.string.register_para_exception);
				break;
			case 101032:
				showToast(R.string.email_info_is_invalidate);
				break;
			default:
				showToast(R.string.register_get_verify_code_fail, errCode);
				break;
		}
	}

	/**
	 * 处理获取验证码成功 {@hide}
	 */
	@Override
	public void handleObtainVerifyCodeSuccess() {
		// Without extras nothing happens and the screen stays where it is. Otherwise the user
		// type, the area item and the login extra from this screen's intent are copied across
		// together with the current field text. getInt yields 0 when the user type is absent.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			int userType = bundle.getInt("usertype");
			AreaItem areaItem = (AreaItem)getIntent().getSerializableExtra("areaItem");
			Intent intent = new Intent(this, RegisterEmailTwoStep.class);
			intent.putExtra(PHONE_NO_KEY, mPhoneEt.getText().toString());
			intent.putExtra("usertype", userType);
			intent.putExtra("areaItem", areaItem);
			intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
			startActivity(intent);
		}
	}

	private void setListeners() {
		mNextButton.setOnClickListener(this);
		mPreButton.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cancel asks for confirmation, next sends the code request, and previous acts like the
		// back key.
		switch (v.getId()) {
			case R.id.cancel_btn:
				showAbortDialog();
				break;
			case R.id.next_btn:
				forwardStepTwo();
				break;
			case R.id.previous_btn:
				onBackPressed();
			default:
				break;
		}
	}

	/**
	 * 输入邮箱，获取注册邮箱验证码
	 */
	private void forwardStepTwo() {

		String phoneNo = mPhoneEt.getText().toString();

		// Only an empty field is caught here. A value made only of spaces is sent as typed, and
		// the identity and image code arguments are passed as null.
		if (TextUtils.isEmpty(phoneNo)) {
			showToast(R.string.register_email_is_null);
			return;
		} else {
			mPresenter.getEmailVerCode(mPhoneEt.getText().toString(),null,null);
		}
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
								// The dialog is dismissed only while the activity is not
								// finishing, so no dismiss is called on a window that is going
								// away.
								if (!RegisterEmailOneStep.this.isFinishing()) {
									dialog.dismiss();
								}
								SharedPreferences sp = getSharedPreferences("videoGo", MODE_PRIVATE);
								// clear removes every key in the "videoGo" file, including the
								// saved address and user name. commit writes this before login is
								// opened.
								sp.edit().clear().commit();
								ActivityUtils.goToLogin(RegisterEmailOneStep.this);
							}
						});
		builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (!RegisterEmailOneStep.this.isFinishing()) {
							dialog.dismiss();
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
