/*
 * Verifies a device's current safe-mode password before the user may set a new one. onCreate reads
 * the device serial from the launching intent and looks up its DeviceInfoEx, then wires up the
 * views. The next button stays unclickable until at least six characters are typed. On next, the
 * typed text is hashed twice with MD5 and compared case-insensitively with the device's stored
 * encrypted password. A match opens SetNewSafeModeActivity with the serial and the plain old
 * password, and a RESULT_OK from it closes this screen too.
 */
package com.calteza.annkevision.devicemgt.safemode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;

public class CheckOldSafeModeActivity extends RootActivity implements
		OnClickListener {
	private static final String TAG = "CheckOldSafeModeActivity";
	private EditText oldSafeModePasswdEt;
	private Button cancelButton, nextButton;
	private String mDeviceSerial = null;
	private DeviceInfoEx mDeviceInfoEx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_check_old_safe_mode);
		((CustomApplication) getApplication()).addSingleActivity(
				getLocalClassName(), this);
		// getData may call finish when the device is unknown, but onCreate still goes on to build
		// views and listeners, so those steps must not depend on mDeviceInfoEx.
		getData();
		findViews();
		setListeners();
		initUI();
	}

	@Override
	public void finish() {
		super.finish();
		// Every close uses the fade_down exit animation, including the early one from getData.
		overridePendingTransition(0, R.anim.fade_down);
	}

	private void getData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras the serial stays null, and the lookup below is made with null.
			mDeviceSerial = bundle.getString("com.videogo.EXTRA_DEVICE_ID");
		}
		mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(
				mDeviceSerial);
		if (null == mDeviceInfoEx) {
			LogUtil.errorLog(TAG, "mDeviceInfoEx null");
			showToast(R.string.device_have_not_added);
			this.finish();
		}
	}

	private void findViews() {
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		nextButton = (Button) findViewById(R.id.next_btn);
		oldSafeModePasswdEt = (EditText) findViewById(R.id.old_safemode_passwd_et);
	}

	/**
	 * initialize Listeners
	 * 
	 */
	private void setListeners() {
		cancelButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		oldSafeModePasswdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// the next button is enabled only for passwords of at least 6 characters
				String inputChar = s.toString();
				if (TextUtils.isEmpty(inputChar) || inputChar.length() < 6) {
					nextButton.setClickable(false);
					nextButton.setTextColor(getResources().getColor(
							R.color.gray_text));
				} else {
					nextButton.setClickable(true);
					nextButton.setTextColor(getResources().getColor(
							R.color.black_text));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initUI() {
		// The watcher only fires on text changes, so the button is disabled here for the initially
		// empty field.
		nextButton.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			// cancel
			onBackPressed();
			break;
		case R.id.next_btn:
			// next
			onNextButtonPressed();
			break;
		default:
			break;
		}
	}

	private void onNextButtonPressed() {
		String oldSafeModePasswd = oldSafeModePasswdEt.getText().toString();
		String encryptPwd = mDeviceInfoEx.getEncryptPwd();
		// Two MD5 passes over the typed text give the value compared with getEncryptPwd. Ignoring
		// case lets hash strings that differ only in letter case still match.
		String oldSafeModeMD5 = MD5Util.getMD5String(MD5Util
				.getMD5String(oldSafeModePasswd));
		if (oldSafeModeMD5.equalsIgnoreCase(encryptPwd)) {
			// jump to the reset page
			Intent intent = new Intent(this, SetNewSafeModeActivity.class);
			intent.putExtra("com.videogo.EXTRA_DEVICE_ID", mDeviceSerial);
			// The plain old password is passed on, not its hash.
			intent.putExtra("com.videogo.EXTRA_OLD_SAFE_PWD", oldSafeModePasswd);
			startActivityForResult(intent, 0);
			this.overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} else {
            HikStat.onEvent(this, HikAction.ACTION_EncryptPassword_inputWrong);
			showToast(R.string.common_passwd_error);
			// Clearing the field fires the watcher, which makes next unclickable again.
			oldSafeModePasswdEt.setText("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK closes this screen. Any other result, such as backing out of the next
		// screen, returns here.
		if (resultCode == RESULT_OK) {
			this.finish();
		}
	}
}
