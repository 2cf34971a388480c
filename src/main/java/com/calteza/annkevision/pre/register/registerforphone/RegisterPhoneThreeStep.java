/*
 * Last screen of phone registration, where the user picks a name and password. onCreate binds
 * views, reads the SMS code, phone number and selected area from the intent, and pre-fills the
 * user name from shared preferences. Name and password are checked when a field loses focus and
 * again, with the confirmation and area, when Complete is tapped. Then the presenter sends the
 * request and calls back handleRegisterSuccess or handleRegisterFail. Cancel opens a dialog that
 * can wipe the stored preferences and return to login.
 */
package com.calteza.annkevision.pre.register.registerforphone;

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
import com.calteza.annkevision.login.LoginActivity;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.password.RetrieveSuccessWelcomeActivity;
import com.calteza.annkevision.pre.BaseActivity;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;

/**
 * Acts as the contract View that the presenter reports results to, and as the click listener for
 * both buttons.
 */
public class RegisterPhoneThreeStep extends BaseActivity implements View.OnClickListener,RegisterPhoneThreeStepContract.View {

    private static final String TAG = "RegisterStepThree";
    private static final String SMS_CODE_KEY = "sms_code_key";
    public static final String USERNAME = "user_name_key";
    public static final String PHONE_NO_KEY = "phone_no_key";
    private static final int USER_NAME_MIN_LENGTH = 4;
    private static final int PWD_MIN_LENGTH = 6;
    private static final String USER_TYPE_KEY = "user_type";
    private String mSmsCode;
    private String mPhoneNo;
    @Bind(R.id.cancel_btn)
    Button mCancelBtn;
    @Bind(R.id.username_et)
    EditText mUserName;
    @Bind(R.id.password_et)
    EditText mPwd;
    @Bind(R.id.confirmpsw_et)
    EditText mRePwd;
    @Bind(R.id.area_edit)
    TextView mAreaId;
    @Bind(R.id.complete_btn)
    Button mComplete;

    /**
     * Built in onCreate with this activity as its view; receives the final registration call.
     */
    private RegisterPhoneThreeStepPresenter mPresenter;
    /**
     * Stays null when the intent carries no "areaItem" extra; completRegister refuses to submit in
     * that case.
     */
    private AreaItem areaItem=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setWindowSecure(getWindow());
        ((CustomApplication) getApplication()).addSingleActivity(this.getLocalClassName(), this);
        // The layout must be set before ButterKnife.bind, and binding must come before getData,
        // which writes the area name into mAreaId.
        setContentView(R.layout.register_new_set_passwd);
        mPresenter=new RegisterPhoneThreeStepPresenter(this);
        ButterKnife.bind(this);
        getData();
        setListerners();
        initForm();
    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mSmsCode = bundle.getString(SMS_CODE_KEY);
            mPhoneNo = bundle.getString(PHONE_NO_KEY);
        }
        // Missing area leaves the area label blank rather than failing here; the null is caught
        // only on submit.
        areaItem= (AreaItem) getIntent().getSerializableExtra("areaItem");
        String areaName = areaItem==null?"":areaItem.getName();
        mAreaId.setText(areaName);
    }

    private void initForm() {
        // Same preferences file that the abort dialog clears, so after an abort the name field
        // starts empty.
        SharedPreferences sp = getSharedPreferences("videoGo", MODE_PRIVATE);
        mUserName.setText(sp.getString(USERNAME, ""));
    }

    private void setListerners() {
        mCancelBtn.setOnClickListener(this);
        mComplete.setOnClickListener(this);
        // Focus-loss checks only show a toast; their boolean result is ignored and focus is not
        // pulled back.
        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View pView, boolean pHasFocus) {
                if (!pHasFocus) {
                    String userName = mUserName.getText()
                            .toString();
                    checkUserName(userName);
                }
            }
        });

        mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View pView, boolean pHasFocus) {
                if (!pHasFocus) {
                    String pwd = mPwd.getText()
                            .toString();
                    checkPwd(pwd);
                }
            }
        });
    }

    /**
     * <p>
     *     校验用户名是否合法
     * </p>
     */
    private boolean checkUserName(String userName) {
        // Checks run in order and only the first failing one shows a message: "abc" is too short,
        // while "1234" passes the length check but is rejected as all digits.
        boolean result = false;
        if ("".equals(userName)) {
            showToast(R.string.user_name_is_null);
        } else if (userName.length() < USER_NAME_MIN_LENGTH ) {
            showToast(R.string.user_name_too_short);
        } else if (ValidateUtil.isAllDigit(userName)) {
            showToast(R.string.user_name_all_digit);
        } else if (ValidateUtil.isUserNameAllUnderline(userName)){
        	showToast(R.string.user_name_all_underline);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * <p>
     *     校验密码是否为空或过于简单
     * </p>
     */
    private boolean checkPwd(String pwd) {
        // Order decides which message appears: "111111" reaches the same-character check before
        // the all-digit check, so it gets the same-character toast, while "123456" gets the
        // all-digit toast.
        boolean result = false;
        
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                this.showAbortDialog();
                break;
            case R.id.complete_btn:
                completRegister();
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
    }

    private void completRegister() {

        String userName = mUserName.getText().toString();
        String pwd = mPwd.getText().toString();
        String rePwd = mRePwd.getText().toString();

        // Each failure shows one message, moves focus to the offending field where there is one,
        // and stops; the network and area checks run only once all three fields are valid.
        if (!checkUserName(userName)) {
            userNameEtReq();
            return;
        } else if (!checkPwd(pwd)) {
            pwdEtReq();
            return;
        } else if (!pwd.equals(rePwd)) {
            showToast(R.string.password_no_equals);
            rePwdEtReq();
            return;
        } else if (!ValidateUtil.detectorNetwork(this)) {
            showToast(R.string.verify_user_name_fail_network_exception);
            return;
        } else if(areaItem==null){
        	showToast(R.string.please_select_area);
        	return;
        }


        // Bundle.getInt yields 0 when the user_type key is absent.
        int userType = getIntent().getExtras().getInt(USER_TYPE_KEY);

        // Reads the fields again rather than reusing the checked locals. The phone argument is the
        // area's telephone code joined to the number as text: code 44 and number 12345 give
        // "4412345". The area id becomes a string, so 7 is sent as "7".
        mPresenter.registerUserForPhone(mUserName.getText().toString(),mPwd.getText().toString(),userType
                ,areaItem.getTelephoneCode()+mPhoneNo,mSmsCode,areaItem.getId()+"");
    }

    /**
     * <p>
     *     确认密码验证错误后，聚焦确认密码字段
     * </p>
     */
    private void rePwdEtReq() {
        mRePwd.requestFocus();
        // Places the cursor at the current selection end, collapsing any selection, so typing
        // continues after the existing text.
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

    private void showAbortDialog() {
        AlertDialog.Builder dialogBulider = new AlertDialog.Builder(this);
        dialogBulider.setMessage(getString(R.string.register_abort_dialog_content));
        dialogBulider.setTitle(getString(R.string.register_abort_dialog_title));

        dialogBulider.setPositiveButton(getString(R.string.register_abort_dialog_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialogInterface, int pI) {
                        // Dismiss is skipped once the activity is finishing.
                        if (!RegisterPhoneThreeStep.this.isFinishing()) {
                            pDialogInterface.dismiss();
                        }
                        SharedPreferences sp = getSharedPreferences("videoGo", MODE_PRIVATE);
                        // Removes every key in the preferences file, including the saved user
                        // name, and commit writes it synchronously before login is launched.
                        sp.edit().clear().commit();

                        Intent intent = new Intent(RegisterPhoneThreeStep.this, LoginActivity.class);
                        // With CLEAR_TOP, an existing login activity in the task is brought
                        // forward and the screens above it are finished.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

        dialogBulider.setNegativeButton(getString(R.string.register_abort_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialogInterface, int pI) {
                        if (!RegisterPhoneThreeStep.this.isFinishing()) {
                            pDialogInterface.dismiss();
                        }
                    }
                });

        dialogBulider.create()
                .show();
    }

    @Override
    public void handleRegisterFail(int errCode) {
        // Each known code selects its own message, shown together with the code. Only the
        // name-exists case moves focus back to the user name; unknown codes get a generic message
        // and are also logged.
        switch (errCode) {
            case 101011:
                this.showToast(R.string.verify_code_error,errCode );
                break;
            case 101002:
                this.showToast(R.string.user_name_is_exist,errCode);
                this.userNameEtReq();
                break;
            case 99999:
                this.showToast(R.string.register_fail_server_exception,errCode);
                break;
            case 99991:
                this.showToast(R.string.register_fail_network_exception,errCode);
                break;
            default:
                this.showToast(R.string.register_fail,errCode);
                LogUtil.errorLog(TAG, "handleRegisterFail->unkown error, errCode:" + errCode);
                break;
        }
    }

    @Override
    public void handleRegisterSuccess() {
        // Passes along the login extra this screen received, unchanged; it is null if the earlier
        // step did not supply it.
        Intent intent1 = new Intent(this, RetrieveSuccessWelcomeActivity.class);
        intent1.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", this.getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        this.startActivity(intent1);
    }
}
