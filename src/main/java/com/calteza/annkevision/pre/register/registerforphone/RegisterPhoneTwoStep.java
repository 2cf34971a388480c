/*
 * Second step of phone registration: the user enters the SMS verification code sent to a number,
 * or has it filled in from an incoming SMS, and moves on once the server accepts it. onCreate
 * reads the display number and area item from the intent, binds views, registers an SMS receiver,
 * wires listeners and starts a countdown that keeps the re-send link disabled. Server work goes
 * through RegisterPhoneTwoStepPresenter, which answers through the handle* methods: an accepted
 * code opens RegisterPhoneThreeStep, and a successful re-send restarts the countdown. The
 * countdown timer posts to MyHandler so that view updates run on the main thread, and onDestroy
 * releases the receiver, timer and pending messages.
 */
package com.calteza.annkevision.pre.register.registerforphone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.pre.BaseActivity;
import com.videogo.password.SMSReceiver;
import com.videogo.register.onestep.PhoneNoUtil;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Phone: code to enter the registration page
 * 手机：输入验证码注册页面
 *
 */
public class RegisterPhoneTwoStep extends BaseActivity implements View.OnClickListener, SMSReceiver.AutoFill, RegisterPhoneTwoStepContract.View {
    private final static String TAG = "RegisterVerifyStep";

    @Bind(R.id.back_btn)
    Button backButton;

    @Bind(R.id.register_begin_tip_tv)
    TextView inputPhoneTextView;

    @Bind(R.id.verify_code_et)
    EditText verifyCodeEditText;

    @Bind(R.id.del_verify_bt)
    Button delVerifyButton;

    @Bind(R.id.register_verify_next_btn)
    Button verifyNextButton;

    @Bind(R.id.register_reget_verify_code_tv)
    TextView regetVerifyCodeTextView;

    /**
     * Receives SMS broadcasts and hands text back through fill; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private SMSReceiver mSmsReceiver;
    private String mDisplayPhoneNo;//显示手机号
    /**
     * Number produced from the display number by PhoneNoUtil.getRealNo; server calls prefix it
     * with the area code, but the next step receives it without that prefix.
     */
    private String phoneNum;
    /**
     * Message codes for MyHandler: MSG_UPDATE_TIME carries the remaining seconds in arg1,
     * MSG_RESUME_NEXT_BUTTON means the countdown is over.
     */
    private static final int MSG_UPDATE_TIME = 1;
    private static final int MSG_RESUME_NEXT_BUTTON = 2;
    private MyHandler mMyHandler;
    /**
     * Timer of the latest countdown; onDestroy cancels it.
     */
    private Timer mTimer;
    private RegisterPhoneTwoStepPresenter mPresenter;
    /**
     * Read from the intent in getData; its telephone code is prefixed to phoneNum in both server
     * requests and it is passed on to the third step.
     */
    private AreaItem areaItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_new_verify_code);
        ((CustomApplication) getApplication()).addSingleActivity(getLocalClassName(), this);
        mPresenter = new RegisterPhoneTwoStepPresenter(this);
        // Views are bound here, before setListeners, initUI and startTimer use the bound fields.
        ButterKnife.bind(this);

        mSmsReceiver = new SMSReceiver(this);
        // Listens for the platform's SMS-received broadcast so a code can be filled in without
        // typing.
        registerReceiver(mSmsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        // Created on the main thread, so its messages are handled there; the timer thread only
        // posts to it.
        mMyHandler = new MyHandler();

        getData();
        // Order matters: setOnClickListener makes a view clickable, so initUI and startTimer must
        // run afterwards to switch Next and the re-send link back off.
        setListeners();
        initUI();
        // Starts the countdown at once, so re-sending is disabled from the moment the screen
        // opens.
        startTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes onCreate: receiver unregistered, timer cancelled and queued countdown messages
        // dropped, so no handler call reaches the destroyed views.
        unregisterReceiver(mSmsReceiver);
        if (mTimer != null) {
            mTimer.cancel();
        }
        mMyHandler.removeCallbacksAndMessages(null);
    }
    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // If the intent has no extras, mDisplayPhoneNo and phoneNum stay null.
            mDisplayPhoneNo = bundle.getString("phone_no_key");
            phoneNum = PhoneNoUtil.getRealNo(mDisplayPhoneNo);
        }
        areaItem = (AreaItem) getIntent().getSerializableExtra("areaItem");

    }

    private void initUI() {
        String beginStrTip = getResources().getString(R.string.register_please_input);
        String phoneNoTip = mDisplayPhoneNo;
        String endStrTip = getResources().getString(R.string.register_rv_sms_code);
        // Prompt is the begin text, the number as displayed and the end text, joined by single
        // spaces.
        SpannableString msp = new SpannableString(beginStrTip+" " +  phoneNoTip + " " + endStrTip);
        inputPhoneTextView.setText(msp);
        inputPhoneTextView.setVisibility(View.VISIBLE);
        // Next starts unclickable; the text watcher enables it once four characters are entered.
        verifyNextButton.setClickable(false);

    }

    private void setListeners(){
        verifyCodeEditText.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Keeps the clear button and Next in step with the input: empty hides clear and greys
            // Next; one to three characters show clear but keep Next disabled; four or more enable
            // Next in the red style. For example, typing 123 leaves Next grey and a fourth digit
            // enables it.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)){

                    //没有验证码，清空按钮隐藏
					delVerifyButton.setVisibility(View.GONE);
                    verifyNextButton.setBackgroundResource(R.drawable.button_dis);
                    verifyNextButton.setTextColor(getResources().getColor(R.color.gray_text));
                    verifyNextButton.setClickable(false);
                    return;
                }
                delVerifyButton.setVisibility(View.VISIBLE);
                //不少于四个字符，可以点击下一步
                if(s.length() >= 4){
                    verifyNextButton.setClickable(true);
                    verifyNextButton.setBackgroundResource(R.drawable.redbtn_register);
                    verifyNextButton.setTextColor(getResources().getColor(R.color.white));
                }else{
                    verifyNextButton.setBackgroundResource(R.drawable.button_dis);
                    verifyNextButton.setTextColor(getResources().getColor(R.color.gray_text));
                    verifyNextButton.setClickable(false);
                }

            }
        });
        backButton.setOnClickListener(this);
        regetVerifyCodeTextView.setOnClickListener(this);
        verifyNextButton.setOnClickListener(this);
        delVerifyButton.setOnClickListener(this);
    }

    @Override
    public void fill(String content) {
        verifyCodeEditText.setText(content);
        verifyCodeEditText.setSelection(content.length());
    }

    @Override
    public void onClick(View v) {
        // Dispatches the four views given this listener in setListeners by id; a re-send tap is
        // logged as a stat event before its dialog is shown.
        switch (v.getId()){
            case R.id.back_btn:
                showAbortDialog();
                break;
            case R.id.del_verify_bt:
                onDeleteVerifyPressed();
                break;
            case R.id.register_verify_next_btn:
                onNextPressed();
                break;
            case R.id.register_reget_verify_code_tv:
				HikStat.onEvent(this, HikAction.ACTION_Login_verifyCode_get_again);
                onRegetVerifyCodePressed();
                break;
            default:
                break;
        }
    }

    /**
     * Both the on-screen back button and the system back key ask before leaving: the positive
     * button, labelled cancel, only dismisses; the negative, labelled confirm, finishes the
     * activity.
     */
    private void showAbortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getString(R.string.register_back_abort_dialog_content));
        builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismiss is skipped when the activity is already finishing.
                if(!RegisterPhoneTwoStep.this.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(!RegisterPhoneTwoStep.this.isFinishing()) {
                    dialog.dismiss();
                }
                finish();
            }
        });
        builder.create().show();
    }


    /**
     * Re-sending is confirmed in a dialog: wait only dismisses, reacquire requests a new code
     * through getSmsVerifyCode.
     */
    private void onRegetVerifyCodePressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.register_reget_sms_dialog_content));
        builder.setPositiveButton(getString(R.string.wait), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(!RegisterPhoneTwoStep.this.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.reacquire), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(!RegisterPhoneTwoStep.this.isFinishing()) {
                    dialog.dismiss();
                }
                getSmsVerifyCode();
            }
        });
        builder.create().show();
    }
    /**
     * Sends area code plus number as one string, e.g. code "44" and number "7700900123" give
     * "447700900123"; the other two parameters are null.
     */
    private void getSmsVerifyCode(){
        //加入区号
        mPresenter.getPhoneVerCode(areaItem.getTelephoneCode()+phoneNum, null, null);
    }

    private void onDeleteVerifyPressed() {
        // Clearing the field fires the watcher, which hides this button and disables Next.
        verifyCodeEditText.setText("");
    }

    private void onNextPressed() {
        String smsCode = verifyCodeEditText.getText().toString();
        // Length is checked again here although Next is only made clickable at four or more
        // characters.
        if(smsCode.length() < 4){
            showToast(R.string.verify_sms_code_must_4);
        }
        else {
            //验证验证码，加入区号
            mPresenter.validatePhoneCode(areaItem.getTelephoneCode()+phoneNum, smsCode);
        }
    }
    /**
     * 启动定时器
     */
    private void startTimer() {
        // Disables the re-send link for the countdown; enableRegetVerifyCode turns it back on.
        regetVerifyCodeTextView.setClickable(false);
        final Timer timer = new Timer();
        mTimer = timer;
        TimerTask task =new TimerTask(){
            // count is decremented before use: the first tick, one second after scheduling, shows
            // 59, the 60th shows 0, and the 61st reaches -1, which sends MSG_RESUME_NEXT_BUTTON
            // and cancels the task and timer.
            int count = 60;
            public void run() {

                // run executes on the timer's thread, so it only posts messages; view changes
                // happen in MyHandler.
                Message msg = mMyHandler.obtainMessage();
                count--;
                LogUtil.debugLog("timer", count + "");
                if(count != -1){
                    msg.what = MSG_UPDATE_TIME;
                    msg.arg1 = count;
                }else{
                    msg.what = MSG_RESUME_NEXT_BUTTON;
                    this.cancel();
                    timer.cancel();
                }
                mMyHandler.sendMessage(msg);

            }
        };
        //1秒后执行，每1秒执行一次
        timer.schedule(task, 1000, 1000);
    }

    @Override
    public void handleCheckSuccess() {
        // Called by the presenter when the server accepts the code; passes the number without area
        // code, the code as now in the field, this activity's OAuth extra and areaItem on to the
        // third step, without finishing this activity.
        Intent intent = new Intent(RegisterPhoneTwoStep.this, RegisterPhoneThreeStep.class);
        intent.putExtra("phone_no_key", phoneNum);
        intent.putExtra("sms_code_key", verifyCodeEditText.getText().toString());//输入的验证码
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        intent.putExtra("areaItem", areaItem);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void handleCheckFail(int errorCode) {
        // Maps specific server error codes to specific messages; 101043 instead opens a dialog
        // whose only button closes this screen, and any other code is shown in a generic message
        // together with the number.
        if (errorCode == 99999)
        {
            showToast(R.string.verify_fail_server_exception_sms);
        }
        else if (errorCode == 101011)
        {
            showToast(R.string.verify_code_error_sms);
        }

        else if(errorCode == 101012){
            showToast(R.string.verify_code_error_invalid);
        }
        else if(errorCode == 101021){
            showToast(R.string.register_para_exception);
        }
        else if(errorCode == 101043){//重新获取验证码
            showReGetCodeDialog();
        }
        else {
            showToast(R.string.register_sms_code_fail, errorCode);
        }
    }

    @Override
    public void handleObtainVerifyCodeFail(int errCode) {
        // Same mapping for a failed re-send request; no countdown starts, so the re-send link
        // stays clickable.
        if (errCode==101006)
        {
            showToast(R.string.register_phone_used);

        }
        else if (errCode==101008)
        {
            showToast(R.string.register_phone_illeagel);
        }
        else if(errCode==101009)
        {
            showToast(R.string.phone_number_not_match_user_name);
        }
        else if(errCode==101011)
        {
            showToast(R.string.verify_code_incorret);
        }
        else if(errCode==101019)
        {
            showToast(R.string.register_user_name_exist);
        }
        else if(errCode==101020){
            showToast(R.string.register_get_only_once);
        }
        else if(errCode==101021){
            showToast(R.string.register_para_exception);
        }
        else
        {
            showToast(R.string.register_get_verify_code_fail, errCode);
        }
    }

    @Override
    public void handleObtainVerifyCodeSuccess() {
        // A new countdown disables the link again, and mTimer now refers to the new timer.
        startTimer();
    }

    /**
     * 更新时间
     * @param time
     */
    private void updateTime(int time) {
        // Greys the link and appends the remaining seconds in full-width brackets, e.g. 42 gives
        // the re-send text followed by （42）.
        regetVerifyCodeTextView.setTextColor(Color.GRAY);

        regetVerifyCodeTextView.setText(getString(R.string.register_reget_verify_code)+"（"+time+"）");

    }
    /**
     * 恢复重新获取验证码
     */
    private void enableRegetVerifyCode() {
        // Ends the countdown state: clickable again, blue, and without a number.
        regetVerifyCodeTextView.setClickable(true);
        regetVerifyCodeTextView.setTextColor(getResources().getColor(R.color.blue));
        regetVerifyCodeTextView.setText(getString(R.string.register_reget_verify_code));
    }
    /**
     * 显示不能重新获取验证码时的提示框
     */
    private void showReGetCodeDialog() {
        // Not cancelable, so the only way out is its button, which finishes the activity.
        new AlertDialog.Builder(RegisterPhoneTwoStep.this)
                .setMessage(R.string.register_code_reget_tip)
                .setNeutralButton(R.string.certain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).create().show();
    }
    /**
     * Inner class holding the activity, so it can call the update methods; onDestroy clears its
     * queue so no countdown message runs afterwards.
     */
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    updateTime(msg.arg1);
                    break;
                case MSG_RESUME_NEXT_BUTTON:
                    enableRegetVerifyCode();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        showAbortDialog();
    }
}
