/*
 * Lets a new user pick a family or enterprise account, and allows either choice only once the
 * agreement checkbox is ticked. Both choices open the area picker first. Each passes the register
 * request code, the screen to forward to after an area is picked, and the login OAuth extra copied
 * from this screen's own intent. The family choice forwards to the phone registration step. The
 * enterprise choice forwards to the email step and adds the user type. Leaving by the title bar or
 * the back key asks for confirmation; if confirmed, the app returns to login.
 */
package com.calteza.annkevision.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.accountmgt.AreaSelectActivity;
import com.calteza.annkevision.register.onestep.RegisterPhoneStep;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * @ClassName: RegisterSelectUserType
 * @Description: 选择用户类型界面
 */
public class RegisterSelectUserType extends RootActivity implements View.OnClickListener {

    /**
     * Extra key for the user type; RegisterStepOne reads the same literal key and carries the type
     * on to step two.
     */
    private static final String USER_TYPE_KEY = "user_type";

    private static final int USER_TYPE_FAMILY = 0;

    /**
     * The type value the enterprise option sends on through USER_TYPE_KEY.
     */
    private static final int USER_TYPE_ENTERPRISE = 1;

    private LinearLayout mFamilyLayout;
    private CheckBox mCheckDealBox;
    private TextView mViewDeal;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_type_page);
        findViews();
        initTitleBar();
        setListerners();
    }

    private void setListerners() {
        mViewDeal.setOnClickListener(this);
        mFamilyLayout.setOnClickListener(this);
        // The checkbox's clicks reach onClick but match no case there, so a click only toggles its
        // checked state, which the choice handlers read later.
        mCheckDealBox.setOnClickListener(this);
        findViewById(R.id.enterprise_type).setOnClickListener(this);
    }

    private void initTitleBar(){
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAbortDialog();
            }
        });
    }

    private void findViews() {
        mFamilyLayout = (LinearLayout) findViewById(R.id.family_type);
        mCheckDealBox = (CheckBox) findViewById(R.id.agree_deal_cb);
        mViewDeal = (TextView) findViewById(R.id.view_deal);
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_deal:
                forwatdDealActivity();
                break;
            // The family path puts no user type extra, unlike gotoStepOne.
            case R.id.family_type:
                if (mCheckDealBox.isChecked()) {
                    Intent intent = new Intent(this, AreaSelectActivity.class);
                    intent.putExtra("requestCode", AreaSelectActivity.REGISTER_REQUEST);
                    intent.putExtra("forwardClass", RegisterPhoneStep.class);
                    // If this screen was opened without the OAuth extra, null is copied, so the
                    // next screen sees the same absence.
                    intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
                    startActivity(intent);
                } else {
                    showToast(R.string.register_must_agree);
                }
                break;
            case R.id.enterprise_type:
                gotoStepOne(USER_TYPE_ENTERPRISE);
                break;
        }
    }

    private void forwatdDealActivity() {
        Intent intent = new Intent(this, RegisterDealActivity.class);
        startActivity(intent);
    }

    private void gotoStepOne(int type) {
        // The box is read at tap time; if it is unticked, the user only gets a toast and stays on
        // this page.
        if (mCheckDealBox.isChecked()) {
            Intent intent = new Intent(this, AreaSelectActivity.class);
            intent.putExtra("requestCode", AreaSelectActivity.REGISTER_REQUEST);
            intent.putExtra("forwardClass", RegisterStepOne.class);
            intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
            intent.putExtra(USER_TYPE_KEY, type);
            startActivity(intent);
        } else {
            showToast(R.string.register_must_agree);
        }
    }

    private void showAbortDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.register_abort_dialog_content));
        dialog.setTitle(getString(R.string.register_abort_dialog_title));
        dialog.setPositiveButton(getString(R.string.register_abort_dialog_sure),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing only while the activity is not finishing keeps the call off a
                        // window that is being torn down.
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                        ActivityUtils.goToLogin(RegisterSelectUserType.this);
                        // This page is finished after login starts, so pressing back from login
                        // does not return to the type choice.
                        finish();
                    }
                });
        dialog.setNegativeButton(getString(R.string.register_abort_dialog_cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.create().show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Returning true consumes the back key, so the activity stays until the dialog is
        // confirmed; other keys keep the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            showAbortDialog();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation for the next screen and a fade-down exit for this one, applied on
        // every finish, including the confirmed abort.
        overridePendingTransition(0, R.anim.fade_down);
    }
}
