/*
 * Runs the first screen of phone-number registration: the user enters an area telephone code and a
 * number, ticks the agreement box, then asks for an SMS verification code. onCreate binds the
 * views, reads extras in initData and only then attaches listeners. The text watcher and the
 * checkbox handler keep the verify button enabled or greyed out. Pressing verify sends the code
 * plus the cleaned number through RegisterPhoneOneStepPresent. It answers through
 * handleObtainVerifyCodeSuccess, which opens RegisterPhoneTwoStep, or handleObtainVerifyCodeFail,
 * which shows a message. The code field can be refilled from AreaSelectActivity via
 * onActivityResult.
 */
package com.calteza.annkevision.pre.register.registerforphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AreaSelectActivity;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.pre.BaseActivity;
import com.calteza.annkevision.register.RegisterDealActivity;
import com.videogo.register.onestep.PhoneNoUtil;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LogUtil;

public class RegisterPhoneOneStep extends BaseActivity implements View.OnClickListener, RegisterPhoneOneStepContract.View{

    private final static String TAG = "RegisterPhoneStep";

    @Bind(R.id.tel_no_et)
    EditText mPhoneEt; // 电话输入
    @Bind(R.id.del_phone_bt)
    Button delPhoneButton;
    @Bind(R.id.back_btn)
    Button backButton;
    @Bind(R.id.register_verify_btn)
    Button verifyButton;
    @Bind(R.id.agree_deal_cb)
    CheckBox agreeCheckBox;
    @Bind(R.id.view_deal)
    TextView dealTextView;
    @Bind(R.id.tel_code_et)
    EditText mCodeEt;
    @Bind(R.id.tel_code_btn)
    TextView mCodeBtn;

    /**
     * Request code used when opening AreaSelectActivity; onActivityResult only acts on results
     * that carry it.
     */
    private static final int TEL_CODE_REQUEST = 1;

    /**
     * Number passed in under the extra back_phone_no_key and shown in the phone field; stays empty
     * when the intent has no extras.
     */
    private String backPhoneNo = "";

    /**
     * Created in initData; performs the SMS code request and calls back into this activity through
     * the contract's View methods.
     */
    private RegisterPhoneOneStepPresent mPresenter;

    /**
     * Area from the starting intent or from AreaSelectActivity, possibly null; its telephone code
     * fills mCodeEt and the item is handed on to the second step.
     */
    private AreaItem areaItem = null;

    /**
     * Order matters: the layout must be set before ButterKnife.bind looks up views, and binding
     * must come before initData and setListeners, which both use the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_new_phone);
        ((CustomApplication) getApplication()).addSingleActivity (getLocalClassName (), this);
        ButterKnife.bind(this);
        initData();
        setListeners();
    }

    /**
     * Hides the soft keyboard using the phone field's window token and swaps the exit animation
     * for a fade; overridePendingTransition must come right after super.finish to take effect.
     */
    @Override
    public void finish() {
        super.finish();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPhoneEt.getWindowToken(), 0);
        overridePendingTransition(0, R.anim.fade_down);
    }

    /**
     * Runs before setListeners, so the number set here does not fire the text watcher, and verify
     * stays unclickable until the phone field is edited. If extras lack the key, getString gives
     * null, which TextUtils.isEmpty treats as empty.
     */
    private void initData() {
        mPresenter = new RegisterPhoneOneStepPresent(this);
        Bundle extras = getIntent().getExtras();
        areaItem = (AreaItem) getIntent().getSerializableExtra("areaItem");
        if (extras != null) {
            backPhoneNo = extras.getString("back_phone_no_key");
        }
        verifyButton.setClickable(false);

        if (!TextUtils.isEmpty(backPhoneNo)) {
            mPhoneEt.setText(backPhoneNo);
        }

        // Putting the cursor at the end of the prefilled code lets the user keep typing after it.
        if (areaItem != null) {
            mCodeEt.setText(areaItem.getTelephoneCode());
            mCodeEt.setSelection(areaItem.getTelephoneCode().length());
        }
    }

    private void setListeners () {
        // 电话号码输入变化
        mPhoneEt.addTextChangedListener(new TextWatcher() {

            // Runs on every edit. The delete button shows whenever the field has text. Verify is
            // enabled only when PhoneNoUtil.getRealNo leaves a non-empty number and the agreement
            // box is ticked; every other case greys it out and makes it unclickable.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputNo = s.toString();
                if (!TextUtils.isEmpty(inputNo)) {
                    delPhoneButton.setVisibility(View.VISIBLE);
                    String real = PhoneNoUtil.getRealNo(inputNo);
                    LogUtil.debugLog(TAG, "real:" + real + " len:" + real.length());
                    if (!TextUtils.isEmpty(real)) {
                        if (agreeCheckBox.isChecked()) {
                            verifyButton.setClickable(true);
                            verifyButton.setBackgroundResource(R.drawable.redbtn_register);
                            verifyButton.setTextColor(getResources().getColor(R.color.white));
                        } else {
                            verifyButton.setBackgroundResource(R.drawable.button_dis);
                            verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
                            verifyButton.setClickable(false);
                        }
                    } else {
                        verifyButton.setBackgroundResource(R.drawable.button_dis);
                        verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
                        verifyButton.setClickable(false);
                    }
                } else {
                    delPhoneButton.setVisibility(View.GONE);
                    verifyButton.setBackgroundResource(R.drawable.button_dis);
                    verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
                    verifyButton.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

        });

        // Every one of these clicks lands in onClick, which dispatches on the view id.
        delPhoneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        verifyButton.setClickable(false);
        agreeCheckBox.setOnClickListener(this);
        dealTextView.setOnClickListener(this);
        mCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chosen area comes back to onActivityResult under TEL_CODE_REQUEST; the
            // requestCode extra is passed along for AreaSelectActivity to read.
            case R.id.tel_code_btn:
                Intent intent = new Intent(this, AreaSelectActivity.class);
                intent.putExtra("requestCode", AreaSelectActivity.REGIONNUM_REQUEST);
                startActivityForResult(intent, TEL_CODE_REQUEST);
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.del_phone_bt:
                // Clearing the field fires the text watcher, which hides this button and disables
                // verify.
                mPhoneEt.setText("");
                break;
            case R.id.register_verify_btn:
                onVerifyPressed();
                break;
            case R.id.agree_deal_cb:
                onAgreeDealPressed();
                break;
            case R.id.view_deal:
                forwatdDealActivity();
                break;
            default:
                break;
        }
    }

    /**
     * Only a RESULT_OK reply to TEL_CODE_REQUEST with a non-null areaItem extra changes anything.
     * The code field then shows the new code with the cursor at its end. An existing areaItem gets
     * only its telephone code replaced; with none, the returned item is kept whole.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TEL_CODE_REQUEST:
                if (resultCode == RESULT_OK) {
                    AreaItem item = (AreaItem) data.getSerializableExtra("areaItem");
                    if (item != null) {
                        mCodeEt.setText(item.getTelephoneCode());
                        mCodeEt.setSelection(item.getTelephoneCode().length());
                        if (this.areaItem != null) {
                            this.areaItem.setTelephoneCode(item.getTelephoneCode());
                        } else {
                            this.areaItem = item;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The click has already toggled the box, so isChecked gives the new state. Unticking always
     * disables verify. Ticking enables it only when the cleaned number is exactly 11 characters; a
     * cleaned number of 10 characters, for example, leaves the button as it was.
     */
    private void onAgreeDealPressed() {
        if (!agreeCheckBox.isChecked()) {
            verifyButton.setBackgroundResource(R.drawable.button_dis);
            verifyButton.setTextColor(getResources().getColor(R.color.gray_text));
            verifyButton.setClickable(false);
        } else {
            String inputNo = mPhoneEt.getText().toString();
            if (!TextUtils.isEmpty(inputNo)) {
                String real = PhoneNoUtil.getRealNo(inputNo);
                if (!TextUtils.isEmpty(real)) {
                    if (real.length() == 11) {
                        verifyButton.setClickable(true);
                        verifyButton.setBackgroundResource(R.drawable.redbtn_register);
                        verifyButton.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        }
    }

    /**
     * Checks the agreement box again at press time and shows a toast instead of requesting a code
     * when it is not ticked.
     */
    private void onVerifyPressed() {
        if (!agreeCheckBox.isChecked()) {
            showToast (R.string.register_must_agree);
        } else {
            getSmsVerifyCode();
        }
    }

    private void forwatdDealActivity() {
        Intent intent = new Intent(this, RegisterDealActivity.class);
        startActivity(intent);
    }

    /**
     * 从后台获取短信验证码
     */
    private void getSmsVerifyCode() {
        // 输入的手机号可能有空格等, 会影响下一步
        String displayPhone = mPhoneEt.getText().toString();
        // The code field text is put directly in front of the cleaned number with no separator.
        // For example, code "44" and number "7700900123" send "447700900123". The two null
        // arguments leave the identity and image codes unset.
        String phoneNum = PhoneNoUtil.getRealNo(displayPhone);
        String area = mCodeEt.getText().toString();
        mPresenter.getPhoneVerCode (area + phoneNum, null, null);
    }

    /**
     * Passes the phone text as displayed, not the cleaned number, along with this activity's OAuth
     * extra and the current areaItem. It then slides the next screen in from the right; this
     * activity is not finished here.
     */
    @Override
    public void handleObtainVerifyCodeSuccess() {
        Intent intent = new Intent(this, RegisterPhoneTwoStep.class);
        intent.putExtra("phone_no_key", mPhoneEt.getText().toString());
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        intent.putExtra("areaItem", areaItem);
        startActivity(intent);
        overridePendingTransition (R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void handleObtainVerifyCodeFail(int errorCode) {
        switch (errorCode) {
            case 101006:
                showToast (R.string.register_phone_used);
                phoneEditReq();
                break;
            case 101008:
                showToast (R.string.register_phone_illeagel);
                phoneEditReq();
                break;
            case 101009:
                showToast (R.string.phone_number_not_match_user_name);
                break;
            case 101011:
                showToast (R.string.verify_code_incorret);
                break;
            case 101019:
                showToast (R.string.register_user_name_exist);
                break;
            case 101020:
                showToast (R.string.register_get_only_once);
                phoneEditReq ();
                break;
            case 101021:
                showToast (R.string.register_para_exception);
                break;
            default:
                showToast (R.string.register_get_verify_code_fail, errorCode);
                break;
        }
    }

    /**
     * Focuses the phone field and collapses any selection to a cursor at its end, so the number
     * can be edited straight away.
     */
    private void phoneEditReq() {
        mPhoneEt.requestFocus();
        mPhoneEt.setSelection(mPhoneEt.getSelectionEnd());
    }
}
