/*
 * Shown after a first third-party sign-in: it fills in a tip and an image for the OAuth type named
 * in the intent extra, then sends the user on to either registration or AccountBindActivity. Both
 * routes pass the same OAuth extra onward. An OAuth key with no matching type leaves the tip and
 * image as the layout defines them.
 */
package com.calteza.annkevision.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.main.CustomApplication;
import com.calteza.annkevision.open.common.OpenService;
import com.calteza.annkevision.register.RegisterSelectUserType;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * 账号确认页
 */
public class AccountConfirmActivity extends RootActivity {
    /**
     * OAuth key read from the starting intent in initData and passed unchanged to whichever screen
     * comes next.
     */
    private String mOAuth;
    private TextView mFirstTimeLoginTip;
    private ImageView verifyImage;
    private Button mBindButton;

    private TextView mRegisterButton;

    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((CustomApplication) getApplication()).addSingleActivity(getLocalClassName(), this);
        setContentView(R.layout.account_confirm_page);
        // findViews must run first, since initData, initTitleBar and setListner all use the
        // widgets it looks up.
        findViews();
        initData();
        initTitleBar();
        setListner();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mRegisterButton = (TextView) findViewById(R.id.register_btn);
        mBindButton = (Button) findViewById(R.id.bind_btn);
        mFirstTimeLoginTip = (TextView) findViewById(R.id.first_time_login_tip);
        verifyImage = (ImageView) findViewById(R.id.verify_image);
    }

    private void initData() {
        mOAuth = getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH");
        OpenService.OAuthType oAuthType = OpenService.OAuthType.getOAuthType(mOAuth);
        if (oAuthType != null) {
            mFirstTimeLoginTip.setText(getString(R.string.open_account_first_time_login, getString(oAuthType.getTextResId())));
            verifyImage.setImageResource(oAuthType.getBindDrawableResId());
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.retrive_password_verify_account);
        // The title-bar back button behaves like the system back key.
        mTitleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setListner() {
        // One listener serves both buttons, switching on view id; each starts the next screen with
        // the fade-up animation and leaves this one on the back stack.
        View.OnClickListener listner = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.register_btn: {
                        Intent registerIntent = new Intent(AccountConfirmActivity.this, RegisterSelectUserType.class);
                        registerIntent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", mOAuth);
                        startActivity(registerIntent);
                        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                    }
                    break;
                    case R.id.bind_btn:
                        Intent bindIntent = new Intent(AccountConfirmActivity.this, AccountBindActivity.class);
                        bindIntent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", mOAuth);
                        startActivity(bindIntent);
                        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                        break;
                    default:
                        break;
                }
            }
        };
        mRegisterButton.setOnClickListener(listner);
        mBindButton.setOnClickListener(listner);
    }
}
