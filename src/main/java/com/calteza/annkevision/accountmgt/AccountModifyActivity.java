/*
 * Lets the user edit one field of the account held in a serialized UserInfo passed in the
 * launching intent, chosen by its flag: contact name (10), mobile phone (11), fixed phone (12),
 * company address (13) or email (17). onCreate reads the UserInfo, sets up the widgets for that
 * flag, and caps input length as the user types. On save, the value is checked locally and then
 * sent to AccountMgtCtrl on a worker thread. The outcome comes back as a Message to a handler on
 * the creating thread, which shows a toast or returns to AccountMgtActivity with the updated
 * UserInfo.
 */
package com.calteza.annkevision.accountmgt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.accountmgt.UserInfo;
import com.videogo.exception.ExtraException;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalValidate;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitDialog;

/**
 * Acts as the click listener for the cancel and save buttons and as the text watcher for both
 * editors, so every callback branches on mUserInfo.getFlag() rather than on which view fired.
 */
public class AccountModifyActivity extends RootActivity implements View.OnClickListener ,TextWatcher
{
	protected final static String				TAG									= "AccountModifyActivity";
	
	/**
	 * Message codes posted by the worker threads after a server update; the handler switch
	 * dispatches on these values, so each must stay distinct from the local-validation codes
	 * below.
	 */
	protected final static int					MSG_UPDATE_PHONE_FAIL				= 1;
	protected final static int					MSG_UPDATE_PHONE_SUCCESS			= 2;
	protected final static int					MSG_UPDATE_FIX_PHONE_FAIL			= 3;
	protected final static int					MSG_UPDATE_FIX_PHONE_SUCCESS		= 4;
	protected final static int					MSG_UPDATE_CONTACT_FAIL				= 5;
	protected final static int					MSG_UPDATE_CONTACT_SUCCESS			= 6;
	protected final static int					MSG_UPDATE_COMPANY_ADDR_SUCCESS		= 7;
	protected final static int					MSG_UPDATE_COMPANY_ADDR_FAIL		= 8;

	/**
	 * Message codes for failures found before any network call, plus the email update results;
	 * arg1 carries the validator's or server's error code.
	 */
	private final static int					MSG_LOCAL_VALIDATE_CONTACT_FAIL		= 10;
	private final static int					MSG_LOCAL_VALIDATE_FIXPHONE_FAIL	= 11; 
	private final static int					MSG_LOCAL_VALIDATE_PHONE_FAIL		= 12;
	private final static int					MSG_LOCAL_VALIDATE_EMAIL_FAIL		= 13;
	private final static int					MSG_UPDATE_EMAIL_FAIL				= 14;
	private final static int					MSG_UPDATE_EMAIL_SUCCESS			= 15;

	/**
	 * Row holding the single-line editor, shown for flags 10, 11, 12 and 17 and hidden for flag
	 * 13, which uses mCompanyAddrDomainRyt instead.
	 */
	private RelativeLayout						mInputDomainRyt						= null;
	private TextView							mTiltle								= null;
	private EditText							mInputEt							= null;
	private TextView							mInputHintTv						= null;
	
	private RelativeLayout						mCompanyAddrDomainRyt				= null;
	private EditText							mCompanyAddrEt						= null;

	private WaitDialog							mWaitDlg							= null;

	/**
	 * Built in init() on the thread running onCreate, so results posted from worker threads are
	 * handled there, where the widgets may be touched.
	 */
	private Handler								mHandler							= null;
	private Bundle								mBundle;

	LocalValidate 								mLocalValidate						= null;

	/**
	 * The account being edited; each update method writes the new value into it and sends the
	 * whole object to the server, and on success the same object goes back to AccountMgtActivity.
	 */
	private UserInfo							mUserInfo							= null;
	
	/**
	 * init() must run before the view setup because it loads mUserInfo, which initUI() and every
	 * listener read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_modify_page);
		init();
		// init() has already called finish() in this case, but finish() does not stop onCreate;
		// returning here keeps initUI() from dereferencing a null mUserInfo.
		if (null == mUserInfo)
		{
			return;
		}
		findViews();
		initUI();
		setListener();

	}

	/**
	 * Reads the UserInfo from the "userInfo" extra and creates the handler, wait dialog and
	 * validator; with no extras or no such entry the activity finishes itself.
	 */
	private void init()
	{
		mBundle = getIntent().getExtras();
		if (null != mBundle)
		{
			mUserInfo = (UserInfo) mBundle.getSerializable("userInfo");
		}
		if (null == mUserInfo)
		{
			finish();
		}

		mHandler = createHandler();

		mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		// Not cancelable, so the dialog stays up until a result message or a local-validation
		// failure dismisses it.
		mWaitDlg.setCancelable(false);

		mLocalValidate = new LocalValidate();

	}

	private void findViews()
	{
		mInputDomainRyt = (RelativeLayout) findViewById(R.id.inputDomainRyt);
		mTiltle = (TextView) findViewById(R.id.title_tv);
		mInputEt = (EditText) findViewById(R.id.inputEt);
		mInputHintTv = (TextView) findViewById(R.id.inputHintTv);
		
		mCompanyAddrDomainRyt = (RelativeLayout) findViewById(R.id.companyAddrDomainRyt);
		mCompanyAddrEt = (EditText) findViewById(R.id.companyAddrEt);

	}
	
	/**
	 * Both editors report to the same watcher; afterTextChanged picks which editor to trim by
	 * flag, so only the one visible for that flag is ever cut.
	 */
	private void setListener() {
		mCompanyAddrEt.addTextChangedListener(this);
		mInputEt.addTextChangedListener(this);
	}

	@SuppressWarnings("deprecation")
	private void initUI()
	{
		// Configures the screen for the flag: which row is visible, the title, the hint, the
		// starting text with the cursor at its end, and any key restrictions. An unknown flag
		// leaves the layout as inflated.
		String txt = null;
		
		switch (mUserInfo.getFlag())
		{
		
		// 更改联系人
		case 10:
			mCompanyAddrDomainRyt.setVisibility(View.GONE);
			mInputDomainRyt.setVisibility(View.VISIBLE);
			mInputHintTv.setVisibility(View.VISIBLE);
			// User type 1 and 2 each get their own title; any other type gets the true-name title.
			if (mUserInfo.getUserType() == 1) {
				txt = getString(R.string.account_modify_contact_title_text);
			} else if (mUserInfo.getUserType() == 2) {
				txt = getString(R.string.account_company_sub_name_title);
			} else {
				txt = getString(R.string.account_family_true_name_title);
			}
			mTiltle.setText(txt);
			mInputHintTv.setText(R.string.account_modify_contact_hint_text);
			mInputEt.setText(mUserInfo.getContact());
			// Caps typed input at 50 characters; afterTextChanged applies the same cap to the
			// trimmed text.
			mInputEt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
			mInputEt.setSelection(mUserInfo.getContact().length());
				break;
			
		// 更改联系电话
		case 11:
			mCompanyAddrDomainRyt.setVisibility(View.GONE);
			mInputDomainRyt.setVisibility(View.VISIBLE);
			// The mobile-phone screen has no hint, so the hint view is hidden and cleared.
			mInputHintTv.setVisibility(View.GONE);
			txt = getString(R.string.account_company_phone_title_text);
			mTiltle.setText(txt);
			mInputHintTv.setText("");
			mInputEt.setText(mUserInfo.getPhone());			
			mInputEt.setSelection(mUserInfo.getPhone().length());
			// Only digits and '+' are accepted, with the phone keypad shown; for example "+86123"
			// can be typed but a letter key is ignored.
			mInputEt.setKeyListener(new NumberKeyListener()
			{

				@Override
				protected char[] getAcceptedChars()
				{
					return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '+' };
				}

				@Override
				public int getInputType()
				{
					return android.text.InputType.TYPE_CLASS_PHONE;
				}
			});
			break;
			
		// 更改固定电话
		case 12:
			mCompanyAddrDomainRyt.setVisibility(View.GONE);
			mInputDomainRyt.setVisibility(View.VISIBLE);			
			mInputHintTv.setVisibility(View.VISIBLE);
			txt = getString(R.string.account_company_fix_phone_title_text);
			mTiltle.setText(txt);
			mInputHintTv.setText(R.string.account_company_fix_phone_hint_text);
			
			mInputEt.setText(mUserInfo.getFixedPhone());					
			mInputEt.setSelection(mUserInfo.getFixedPhone().length());
			
			// The fixed-phone screen accepts digits and '-' instead, while requesting an ordinary
			// text keyboard.
			mInputEt.setKeyListener(new NumberKeyListener()
			{
				@Override
				protected char[] getAcceptedChars()
				{
					return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '-' };
				}

				@Override
				public int getInputType()
				{
					return android.text.InputType.TYPE_CLASS_TEXT;
				}
			});

			break;
			
		case 13:
			// The company address uses its own editor row, so the single-line row is hidden rather
			// than reused.
			mCompanyAddrDomainRyt.setVisibility(View.VISIBLE);
			mInputDomainRyt.setVisibility(View.GONE);
			txt = getString(R.string.account_modify_addr_title_text);
			mTiltle.setText(txt);
			mCompanyAddrEt.setText(mUserInfo.getCompanyAddress());
			mCompanyAddrEt.setSelection(mUserInfo.getCompanyAddress().length());
			
			break;
		case 17:
			mCompanyAddrDomainRyt.setVisibility(View.GONE);
			mInputDomainRyt.setVisibility(View.VISIBLE);
			mInputHintTv.setVisibility(View.VISIBLE);
			// The hint view stays visible but is emptied for the email screen.
			mInputHintTv.setText(null);
			txt = getString(R.string.account_family_email_title);
			mTiltle.setText(txt);
			mInputEt.setText(mUserInfo.getEmail());			
			mInputEt.setSelection(mUserInfo.getEmail().length());
			
			break;
			
		default:
			break;
		}

	}

	/**
	 * Cancel just closes the screen; save sends flag 13 to the address path and every other flag
	 * through handleCertainEvent().
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.cancel_btn:
				finish();
				break;
			case R.id.save_btn:
				// The address path skips LocalValidate and relies on checkAddr() alone.
				if (mUserInfo.getFlag() == 13)
				{
					updateCompanyAddr();
				}
				else
				{					
					handleCertainEvent();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Routes a save to the update method for the current flag; an unlisted flag does nothing, so
	 * the wait dialog is never shown for it.
	 */
	private void handleCertainEvent()
	{
		switch (mUserInfo.getFlag())
		{
			// 更改联系人
			case 10:
				updateContact();
				break;
				
			// 更改联系电话
			case 11:
				updatePhone();
				break;
				
			// 更改固定电话
			case 12:
				updateFixPhone();
				break;
			
			// 更改邮箱
			case 17:
				updateEmail();
				break;
				
			default:
				break;
		}
	}

	// 更改联系人信息
	private void updateContact()
	{
		// checkAddr() runs first; if it passes, LocalValidate still checks the text, and only then
		// does a worker thread call the server.
		String contactString = mInputEt.getText().toString().trim();
		// A character match stops the save with a toast and leaves mUserInfo unchanged; for
		// example "J. Doe" matches on '.'.
		if (checkAddr(contactString)) {
			showToast(R.string.localmgt_set_illegal);
		} else {
			mUserInfo.setContact(contactString);
			mWaitDlg.show();
			// Local validation runs on the UI thread, so the dialog is shown and dismissed within
			// this call on failure, and the toast comes later through the handler.
			boolean validateFailed = false;
			try {
				// 更新内容本地校验
				mLocalValidate.localValidateContactString(contactString);
			} catch (ExtraException e1) {
				e1.printStackTrace();
				sendMessage(MSG_LOCAL_VALIDATE_CONTACT_FAIL, e1.getErrorCode(), 0);
				mWaitDlg.dismiss();
				validateFailed = true;
			}
			if (!validateFailed) {
				// updateUserInfo is a blocking network call, so it runs off the UI thread; the
				// result reaches the UI only through sendMessage().
				new Thread() {
					@Override
					public void run() {
						try {
							AccountMgtCtrl.getInstance().updateUserInfo(mUserInfo);
							sendMessage(MSG_UPDATE_CONTACT_SUCCESS, 0, 0);
						} catch (VideoGoNetSDKException e) {
							sendMessage(MSG_UPDATE_CONTACT_FAIL, e.getErrorCode(), 0);
						}
					}
				}.start();
			}
		}
	}
	
	// 更改固定电话
	private void updateFixPhone()
	{
		// Same steps as updateContact() without the character check; mUserInfo carries the edited
		// value from here on, whether or not validation below passes.
		mUserInfo.setFixedPhone(mInputEt.getText().toString().trim());
		mWaitDlg.show();

		boolean validateFailed = false;
		try{
			//更新内容本地校验
			mLocalValidate.localValidateFixPhoneNum(mInputEt.getText().toString().trim());
		}
		catch (ExtraException e) {
			e.printStackTrace();
			sendMessage(MSG_LOCAL_VALIDATE_FIXPHONE_FAIL, e.getErrorCode(), 0);
			mWaitDlg.dismiss();
			validateFailed = true;
		}
		if(!validateFailed){
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						AccountMgtCtrl.getInstance().updateUserInfo(mUserInfo);
						sendMessage(MSG_UPDATE_FIX_PHONE_SUCCESS, 0, 0);
					}
					catch (VideoGoNetSDKException e)
					{
						sendMessage(MSG_UPDATE_FIX_PHONE_FAIL, e.getErrorCode(), 0);
					}
				}
			}.start();

		}
	}

	/**
	 * Mobile-phone save: local check with localValidatePhoneNum, then a background updateUserInfo,
	 * reporting through the PHONE message codes.
	 */
	private void updatePhone()
	{
		mUserInfo.setPhone(mInputEt.getText().toString().trim());
		mWaitDlg.show();
		boolean validateFailed = false;
		try
		{
			// 更新内容本地校验
			mLocalValidate.localValidatePhoneNum(mInputEt.getText().toString().trim());
		}
		catch (ExtraException e)
		{
			LogUtil.errorLog(TAG, "getVerifyCode->local validate phone number fail, error code:"
					+ e.getErrorCode());
			sendMessage(MSG_LOCAL_VALIDATE_PHONE_FAIL, e.getErrorCode(), 0);
			mWaitDlg.dismiss();
			validateFailed = true;
		}
		if (!validateFailed)
		{
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						AccountMgtCtrl.getInstance().updateUserInfo(mUserInfo);
						sendMessage(MSG_UPDATE_PHONE_SUCCESS, 0, 0);
					}
					catch (VideoGoNetSDKException e)
					{
						sendMessage(MSG_UPDATE_PHONE_FAIL, e.getErrorCode(), 0);
					}
				}
			}.start();
		}
	}

	/**
	 * Email save following the same pattern, reporting through the EMAIL message codes and their
	 * local-validation code.
	 */
	private void updateEmail()
	{
		mUserInfo.setEmail(mInputEt.getText().toString().trim());
		mWaitDlg.show();
		boolean validateFailed = false;
		try
		{
			// 邮箱输入检验
			mLocalValidate.localValidateEmail(mInputEt.getText().toString().trim());
		}
		catch (ExtraException e)
		{
			LogUtil.errorLog(TAG, "getVerifyCode->local validate phone number fail, error code:"
					+ e.getErrorCode());
			sendMessage(MSG_LOCAL_VALIDATE_EMAIL_FAIL, e.getErrorCode(), 0);
			mWaitDlg.dismiss();
			validateFailed = true;
		}
		if (!validateFailed)
		{
			new Thread()
			{
				@Override
				public void run()
				{
					try
					{
						AccountMgtCtrl.getInstance().updateUserInfo(mUserInfo);
						sendMessage(MSG_UPDATE_EMAIL_SUCCESS, 0, 0);
					}
					catch (VideoGoNetSDKException e)
					{
						sendMessage(MSG_UPDATE_EMAIL_FAIL, e.getErrorCode(), 0);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Returns true when the text contains any of the listed punctuation characters; letters,
	 * digits, spaces, commas and hyphens pass. For example "12 Main St" returns false and "Unit
	 * 3/4" returns true because of '/'.
	 */
	private boolean checkAddr(String addr) {
		return (addr.contains("^") || addr.contains("$") 
				|| addr.contains(".") || addr.contains("*")
				|| addr.contains("+") || addr.contains("?")
				|| addr.contains("=") || addr.contains("!") 
				|| addr.contains(":") || addr.contains("|")
				|| addr.contains("\\") || addr.contains("/") 
				|| addr.contains("(") || addr.contains(")")
				|| addr.contains("[") || addr.contains("]") 
				|| addr.contains("{") || addr.contains("}")
				|| addr.contains("%") || addr.contains("'")
				|| addr.contains("\"") || addr.contains("<")
				|| addr.contains(">"));
	}

	// 修改公司地址
	private void updateCompanyAddr()
	{
		// The trimmed address is written to mUserInfo before the character check, so a rejected
		// address stays in the object even though nothing is sent.
		mUserInfo.setCompanyAddress(mCompanyAddrEt.getText().toString().trim());
		if (checkAddr(mCompanyAddrEt.getText().toString().trim())) {
			showToast(R.string.localmgt_set_comaddr_illegal);
		} else {
			mWaitDlg.show();
			new Thread() {
				@Override
				public void run() {
					try {
						AccountMgtCtrl.getInstance().updateUserInfo(mUserInfo);
						sendMessage(MSG_UPDATE_COMPANY_ADDR_SUCCESS, 0, 0);
					} catch (VideoGoNetSDKException e) {
						sendMessage(MSG_UPDATE_COMPANY_ADDR_FAIL, e.getErrorCode(), 0);
					}
				}
			}.start();
		}
	}

	/**
	 * Wraps the code and arguments in a pooled Message; if the handler is null the result is
	 * dropped silently.
	 */
	private void sendMessage(int msg, int arg1, int arg2)
	{
		if (mHandler != null)
		{
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			message.arg2 = arg2;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Every success code ends the same way; each failure code has its own handler, because the
	 * same server code maps to different toasts per field.
	 */
	private Handler createHandler()
	{
		// The no-argument Handler binds to the looper of the thread calling createHandler(), which
		// is the thread that ran onCreate.
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case MSG_UPDATE_PHONE_SUCCESS:
						handleUpdateSuccess();
						break;
					case MSG_UPDATE_FIX_PHONE_SUCCESS:
						handleUpdateSuccess();
						break;
					case MSG_UPDATE_CONTACT_SUCCESS:
						handleUpdateSuccess();
						break;
					case MSG_UPDATE_COMPANY_ADDR_SUCCESS:
						handleUpdateSuccess();
						break;
					case MSG_UPDATE_EMAIL_SUCCESS:
						handleUpdateSuccess();
						break;
					case MSG_UPDATE_CONTACT_FAIL:
						handleUpdateContactFail(msg.arg1);
						break;
					case MSG_UPDATE_PHONE_FAIL:
						handleUpdatePhoneFail(msg.arg1);
						break;
					case MSG_UPDATE_FIX_PHONE_FAIL:
						handleUpdateFixPhoneFail(msg.arg1);
						break;
					case MSG_UPDATE_COMPANY_ADDR_FAIL:
						handleUpdateCompanyAddrFail(msg.arg1);
						break;
					case MSG_UPDATE_EMAIL_FAIL:
						handleUpdateEmailFail(msg.arg1);
						break;
					case MSG_LOCAL_VALIDATE_CONTACT_FAIL:
						handleLocalValidateContactFail(msg.arg1);
						break;
					case MSG_LOCAL_VALIDATE_FIXPHONE_FAIL:
						handleLocalValidateFixphoneFail(msg.arg1);
						break;
					case MSG_LOCAL_VALIDATE_PHONE_FAIL:
						handleLocalValidateMobilePhoneFail(msg.arg1);
						break;
					case MSG_LOCAL_VALIDATE_EMAIL_FAIL:
						handleLocalValidateEmailFail(msg.arg1);
						break;
					default:
						break;
				}
			}

			// Returns to AccountMgtActivity with the updated UserInfo, then closes this screen.
			private void handleUpdateSuccess()
			{
				mWaitDlg.dismiss();
				showToast(R.string.account_modify_update_success);

				Bundle bundle = new Bundle();
				bundle.putSerializable("userInfo", mUserInfo);
				Intent intent = new Intent(AccountModifyActivity.this, AccountMgtActivity.class);
				intent.putExtras(bundle);
				// CLEAR_TOP reuses an AccountMgtActivity already on the back stack and removes
				// anything above it, including this screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}

			// Server failure for the contact name: 99997 goes to the session handler, 106002 to
			// the hardware-error handler, and the other listed codes show field-specific toasts.
			private void handleUpdateContactFail(int arg1)
			{
				mWaitDlg.dismiss();
				switch (arg1)
				{
					case 99997:
						ActivityUtils.handleSessionException(AccountModifyActivity.this);
						break;
					case 101021:
						showToast(R.string.localmgt_set_illegal);
						break;
					case 106002:
						ActivityUtils.handleHardwareError(AccountModifyActivity.this,null);
						break;	
					case 99999:
						showToast(R.string.account_modify_update_contact_fail_server_exception);
						break;

					case 99991:
						showToast(R.string.account_modify_update_contact_fail_network_exception);
						break;
					default:
						// Unlisted codes show the generic failure text formatted with the code, so
						// a code of 12345 appears in the toast, and are also logged.
						showToast(R.string.account_modify_fail, arg1);
						LogUtil.errorLog(TAG, "addUnaddedCameraFail-> unkown error, errCode:"
								+ arg1);
						break;
				}
			}

			// Same dispatch as the contact case, with 101026 mapped to its own email toast.
			private void handleUpdateEmailFail(int errCode)
			{
				mWaitDlg.dismiss();
				switch (errCode)
				{
					case 99997:
						ActivityUtils.handleSessionException(AccountModifyActivity.this);
						break;
					case 106002:
						ActivityUtils.handleHardwareError(AccountModifyActivity.this,null);
						break;
					case 101026:
						showToast(R.string.account_modify_update_email_fail_repeat_exception);
						break;
					case 99999:
						showToast(R.string.account_modify_update_email_fail_server_exception);
						break;
					case 99991:
						showToast(R.string.account_modify_update_email_fail_network_exception);
						break;
					default:
						showToast(R.string.account_modify_fail, errCode);
						LogUtil.errorLog(TAG, "addUnaddedCameraFail-> unkown error, errCode:"
								+ errCode);
						break;
				}
			}

			// Fixed-phone server failure; 101018 gets its own toast and the rest follow the shared
			// pattern.
			private void handleUpdateFixPhoneFail(int arg1)
			{
				mWaitDlg.dismiss();
				switch (arg1)
				{
					case 99997:
						ActivityUtils.handleSessionException(AccountModifyActivity.this);
						break;
					case 101018:
						showToast(R.string.account_modify_update_fix_phone_fail_fixphone_illegal_exception);
						break;
					case 106002:
						ActivityUtils.handleHardwareError(AccountModifyActivity.this,null);
						break;
					case 99999:
						showToast(R.string.account_modify_update_fix_phone_fail_server_exception);
						break;
					case 99991:
						showToast(R.string.account_modify_update_fix_phone_fail_network_exception);
						break;
					default:
						showToast(R.string.account_modify_fail, arg1);
						LogUtil.errorLog(TAG, "addUnaddedCameraFail-> unkown error, errCode:"
								+ arg1);
						break;
				}
			}

			// Mobile-phone server failure; 101006 gets its own toast.
			private void handleUpdatePhoneFail(int arg1)
			{
				mWaitDlg.dismiss();
				switch (arg1)
				{
					case 99997:
						ActivityUtils.handleSessionException(AccountModifyActivity.this);
						break;
					case 101006:
						showToast(R.string.account_modify_update_phone_fail_for_exist);
						break;
					case 106002:
						ActivityUtils.handleHardwareError(AccountModifyActivity.this,null);
						break;
					case 99999:
						showToast(R.string.account_modify_update_phone_fail_server_exception);
						break;
					case 99991:
						showToast(R.string.account_modify_update_phone_fail_network_exception);
						break;
					default:
						showToast(R.string.account_modify_fail, arg1);
						LogUtil.errorLog(TAG, "addUnaddedCameraFail-> unkown error, errCode:"
								+ arg1);
						break;
				}
			}

			// Company-address server failure; 101021 reuses the same illegal-input toast as the
			// contact case.
			private void handleUpdateCompanyAddrFail(int arg1)
			{
				mWaitDlg.dismiss();
				switch (arg1)
				{
					case 99997:
						ActivityUtils.handleSessionException(AccountModifyActivity.this);
						break;
					case 101021:
						showToast(R.string.localmgt_set_illegal);
						break;	
					case 106002:
						ActivityUtils.handleHardwareError(AccountModifyActivity.this,null);
						break;
					case 99999:
						showToast(R.string.account_modify_update_company_addr_fail_server_exception);
						break;
					case 99991:
						showToast(R.string.account_modify_update_company_addr_fail_network_exception);
						break;
					default:
						showToast(R.string.account_modify_fail, arg1);
						LogUtil.errorLog(TAG, "addUnaddedCameraFail-> unkown error, errCode:"
								+ arg1);
						break;
				}
			}

			// No dialog to dismiss here, since the update method already did so before posting.
			// Unlisted codes show nothing.
			private void handleLocalValidateContactFail(int errCode)
			{
				switch (errCode)
				{
					case 410032:
						showToast(R.string.company_addr_is_empty);
						break;
					case 410033:
						// Code 410033 shows the contact text for user type 1 and the true-name
						// text for every other type, matching the title choice in initUI().
						if(mUserInfo.getUserType() == 1){
							showToast(R.string.contact_info_is_validate);
						}else{
							showToast(R.string.true_name_info_is_validate);
						}
						break;
					case 410034:
						showToast(R.string.contact_info_is_too_short);
						break;
					default:
						break;
				}

			}

			// Fixed-phone local failures; 410019 reuses the company-address-empty toast, and other
			// codes show nothing.
			private void handleLocalValidateFixphoneFail(int errCode)
			{
				switch (errCode)
				{
					case 410019:
						showToast(R.string.company_addr_is_empty);
						break;
					case 410020:
						showToast(R.string.fixphone_info_is_invalidate);
						break;
					default:
						break;
				}

			}

			// Mobile-phone local failures map 410021 and 410022 to toasts; other codes show
			// nothing.
			private void handleLocalValidateMobilePhoneFail(int errCode)
			{
				switch (errCode)
				{
					case 410021:
						showToast(R.string.mobilephone_info_is_null);
						break;
					case 410022:
						showToast(R.string.mobilephone_info_is_invalidate);
						break;
					default:
						break;
				}

			}

			// Email local failures map 410035 and 410036 to toasts; other codes show nothing.
			private void handleLocalValidateEmailFail(int errCode)
			{
				switch (errCode)
				{
					case 410035:
						showToast(R.string.email_info_is_invalidate);
						break;
					case 410036:
						showToast(R.string.email_info_is_null);
						break;
					default:
						break;
				}

			}
		};
		return handler;
	}

	/**
	 * Replaces mUserInfo when the activity is re-delivered an intent; the views are not refilled
	 * here, so they keep the text set by the earlier initUI().
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if (null != bundle)
		{
			mUserInfo = (UserInfo) bundle.getSerializable("userInfo");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		switch (mUserInfo.getFlag()) {
		default:
			break;
		}
	}

	/**
	 * Trims the active editor's text and, only when the trimmed text is over the limit for the
	 * flag (200 for 13, 50 for 10, 20 for 11), cuts it to that length with the cursor at the end.
	 * For example a 205-character address becomes its first 200. setText calls this method again,
	 * but the text is then within the limit, so the recursion stops; flags 12 and 17 have no cap
	 * here.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		switch (mUserInfo.getFlag()) {
		case 13:
			String companyAddr = mCompanyAddrEt.getText().toString().trim();

			if (companyAddr.length() > 200) {
				mCompanyAddrEt.setText(companyAddr.substring(0, 200));
				mCompanyAddrEt.setSelection(200);
			}
			break;

		case 10:
			String contactString = mInputEt.getText().toString().trim();
			
			if (contactString.length() > 50) {
				mInputEt.setText(contactString.substring(0, 50));
				mInputEt.setSelection(50);
			}
			break;

		case 11:
			String phoneString = mInputEt.getText().toString().trim();

			if (phoneString.length() > 20) {
				mInputEt.setText(phoneString.substring(0, 20));
				mInputEt.setSelection(20);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Every exit from this screen, including the one after a successful save, plays the fade_down
	 * exit animation and no enter animation.
	 */
	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(0, R.anim.fade_down);
	}
}
