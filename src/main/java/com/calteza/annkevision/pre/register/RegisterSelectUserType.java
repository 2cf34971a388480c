/*
 * Offers the first choice in registration. The user must tick the agreement box and then pick the
 * personal or the enterprise type. The type decides which first-step activity AreaSelectActivity
 * forwards to once an area is chosen. The title-bar back button and the hardware back key both
 * open an abort dialog that goes to login and closes this screen. Every finish plays a fade-down
 * exit animation.
 */
package com.calteza.annkevision.pre.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calteza.annkevision.R;
import com.calteza.annkevision.pre.register.registerforemail.RegisterEmailOneStep;
import com.calteza.annkevision.pre.register.registerforphone.RegisterPhoneOneStep;
import com.calteza.annkevision.register.RegisterDealActivity;
import com.calteza.annkevision.util.ActivityUtils;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

public class  RegisterSelectUserType extends RootActivity implements View
        .OnClickListener {
    @Bind(R.id.title_bar)
    public TitleBar mTitleBar;
    @Bind(R.id.family_type)
    public LinearLayout mFamilyLayout;
    @Bind(R.id.enterprise_type)
    public LinearLayout mEnterpriseLayout;
    @Bind(R.id.agree_deal_cb)
    public CheckBox mCheckDealBox;
    @Bind(R.id.view_deal)
    public TextView mViewDeal;

    /**
     * These are the type codes passed to gotoStepOne. Only USER_TYPE_EMAIL is ever sent on as the
     * "usertype" extra.
     */
    public static final int USER_TYPE_FAMILY = 0;
    public static final int USER_TYPE_EMAIL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_type_page);
        ButterKnife.bind(this);
        initTitleBar();
        setListerners();
    }

    private void setListerners() {
        mViewDeal.setOnClickListener(this);
        mFamilyLayout.setOnClickListener(this);
        // The checkbox listener has no case in onClick, so a tap only toggles the box. gotoStepOne
        // reads the checked state later.
        mCheckDealBox.setOnClickListener(this);
        mEnterpriseLayout.setOnClickListener(this);
    }

    private void initTitleBar() {
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAbortDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_deal:
                forwatdDealActivity();
                break;
            case R.id.family_type://个人用户注册
                gotoStepOne(USER_TYPE_FAMILY);
                break;
            case R.id.enterprise_type://企业用户注册
                gotoStepOne(USER_TYPE_EMAIL);
                break;
            default:
                break;
        }
    }

    private void forwatdDealActivity() {
        Intent intent = new Intent(this, RegisterDealActivity.class);
        startActivity(intent);
    }

    private void gotoStepOne(int type) {
        // Neither type can go ahead until the agreement box is ticked.
        if (!mCheckDealBox.isChecked()) {
            showToast(R.string.register_must_agree);
        } else {
            Intent intent = new Intent(RegisterSelectUserType.this,
                    AreaSelectActivity.class);
            // The request code is taken from the AreaSelectActivity class in the accountmgt
            // package.
            intent.putExtra("requestCode", com.calteza.annkevision.accountmgt.AreaSelectActivity
                    .REGISTER_REQUEST);
            // The OAuth extra is passed through, and AreaSelectActivity copies it on to the
            // step-one screen.
            intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH",
                    getIntent().getStringExtra("com" +
                            ".videogo.EXTRA_LOGIN_OAUTH"));
            if (type == USER_TYPE_FAMILY) {
                intent.putExtra("forwardclass", RegisterPhoneOneStep.class);
            } else {
                intent.putExtra("forwardclass", RegisterEmailOneStep.class);
                // Only the enterprise path sets usertype, to 1. On the family path it is absent,
                // so AreaSelectActivity keeps its Integer.MAX_VALUE default and forwards no user
                // type.
                intent.putExtra("usertype", type);
            }

            // This screen is not finished here, so it stays on the back stack beneath the area
            // screen.
            startActivity(intent);
        }
    }

    private void showAbortDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string
                .register_abort_dialog_content));
        builder.setTitle(getString(R.string.register_abort_dialog_title));
        builder.setPositiveButton(getString(R.string
                        .register_abort_dialog_sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed only while the activity is not already
                        // finishing.
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                        // Login is started before this screen finishes, so the user lands on the
                        // login screen.
                        ActivityUtils.goToLogin(RegisterSelectUserType.this);
                        RegisterSelectUserType.this.finish();
                    }
                });
        builder.setNegativeButton(getString(R.string
                        .register_abort_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed by returning true, so the default finish never runs and the abort
        // dialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAbortDialog();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish, so it covers every finish on this
        // screen, including the one in the abort dialog.
        overridePendingTransition(0, R.anim.fade_down);
    }

}
