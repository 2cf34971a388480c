/*
 * Shows the paged HikGuideView starting at the page given by the "pos" extra, which defaults to
 * the first page. A panel with register and login buttons is shown only on the fourth page. When
 * it appears, it is positioned above the bottom edge that the guide view reports. A delayed check
 * handles the starting page, and page-change callbacks handle later pages. finish releases the
 * view's bitmaps before closing.
 */
package com.calteza.annkevision.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calteza.annkevision.R;
import com.calteza.annkevision.register.RegisterSelectUserType;
import com.calteza.annkevision.widget.HikGuideView;
import com.videogo.main.RootActivity;
import com.videogo.util.Utils;

public class HikGuideActivity extends RootActivity {

    private HikGuideView hikGuideView;
    private LinearLayout guideLayout;
    private Button registerBtn;
    private Button loginBtn;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hik_guide_view);
        guideLayout = (LinearLayout) findViewById(R.id.guide_layout);
        // Hidden at first. Only the fourth page shows it.
        guideLayout.setVisibility(View.GONE);
        hikGuideView = (HikGuideView) findViewById(R.id.hik_guide_view);
        // Falls back to PAGE_ONE when the caller passes no "pos".
        position = getIntent().getIntExtra("pos",HikGuideView.PAGE_ONE);
        hikGuideView.setSelectPosition(position);
        hikGuideView.setOnRotationClickListener(new HikGuideView.OnRotationClickListener() {
            @Override
            public void onLeftComputerListener() {
            }

            @Override
            public void onRightComputerListener() {
            }

            @Override
            public void onItemAreaListener(int area) {
                // On the fourth page the panel's bottom margin is set to the guide view's reported
                // bottom. If that view has been cleared, 70 dp converted to pixels is used
                // instead. Any other page hides the panel.
                if (area == HikGuideView.PAGE_FOUR) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
                    lp.setMargins(0, 0, 0, hikGuideView == null ? Utils.dip2px(HikGuideActivity.this, 70) : (int)hikGuideView.getHikBottom());
                    guideLayout.setLayoutParams(lp);
                    guideLayout.setVisibility(View.VISIBLE);
                } else {
                    guideLayout.setVisibility(View.GONE);
                }

            }
        });

        registerBtn = (Button)findViewById(R.id.register_btn);
        loginBtn = (Button)findViewById(R.id.login_btn);
        initListener();

        // Waits 300 ms before applying the same page-four rule to the starting page, which gives
        // the guide view time to report a bottom value.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position == HikGuideView.PAGE_FOUR) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
                    lp.setMargins(0, 0, 0, hikGuideView == null ? Utils.dip2px(HikGuideActivity.this, 70) : (int)hikGuideView.getHikBottom());
                    guideLayout.setLayoutParams(lp);
                    guideLayout.setVisibility(View.VISIBLE);
                } else {
                    guideLayout.setVisibility(View.GONE);
                }
            }
        }, 300l);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initListener() {
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user-type selection screen and keeps this guide in the back stack.
                Intent intent = new Intent(HikGuideActivity.this,
                        RegisterSelectUserType.class);
                startActivity(intent);
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HikGuideActivity.this,
                        LoginActivity.class);
                startActivity(intent);
                // Unlike register, login closes the guide, which also runs the bitmap cleanup in
                // finish.
                finish();
            }
        });

    }

    @Override
    public void finish() {
        if (hikGuideView != null) {
            hikGuideView.clearBitmap();
            hikGuideView = null;
        }

        super.finish();
    }

}
