/*
 * Shows the service introduction as a paged HikGuideView, starting at the page given by the pos
 * extra. When the view reports page four, the close button is hidden and a guide layout is shown
 * above the view's bottom edge; any other page brings the close button back and hides the layout.
 * Both buttons finish the activity, and finish releases the guide view's bitmaps.
 */
package com.calteza.annkevision.localmgt.about;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calteza.annkevision.R;
import com.calteza.annkevision.widget.HikGuideView;
import com.videogo.main.RootActivity;

/**
 * @ClassName: HikServiceIntroActivity
 * @Description: 服务介绍界面
 */

public class HikServiceIntroActivity extends RootActivity {


    private Button completeBtn;
    private Button closeBtn;
    private LinearLayout guideLayout;

    private HikGuideView hikGuideView;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hik_service_intro);
        initUi();
        // Runs after initUi, because the listeners use the views that initUi looks up.
        initListener();
    }

    private void initListener() {
        hikGuideView.setOnRotationClickListener(new HikGuideView.OnRotationClickListener() {
            @Override
            public void onRightComputerListener() {

            }

            @Override
            public void onLeftComputerListener() {

            }

            @Override
            public void onItemAreaListener(int position) {
                if (position == HikGuideView.PAGE_FOUR) {
                    closeBtn.setVisibility(View.GONE);
                    // The cast assumes guideLayout's parent is a RelativeLayout. The bottom margin
                    // is getHikBottom cast to int, so any fraction is dropped.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
                    lp.setMargins(0, 0, 0, (int) hikGuideView.getHikBottom());
                    guideLayout.setLayoutParams(lp);
                    guideLayout.setVisibility(View.VISIBLE);
                } else {
                    closeBtn.setVisibility(View.VISIBLE);
                    guideLayout.setVisibility(View.GONE);
                }

            }
        });

        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initUi() {
        guideLayout = (LinearLayout) findViewById(R.id.guide_layout);
        guideLayout.setVisibility(View.GONE);
        hikGuideView = (HikGuideView) findViewById(R.id.hik_guide_view);

        // A caller that gives no pos extra starts on PAGE_ONE.
        position = getIntent().getIntExtra("pos", HikGuideView.PAGE_ONE);
        hikGuideView.setSelectPosition(position);
        completeBtn = (Button) findViewById(R.id.complete_btn);
        closeBtn = (Button) findViewById(R.id.close_btn);
    }

    @Override
    public void finish() {
        // Nulling the field after clearBitmap keeps a second finish call from clearing the bitmaps
        // again.
        if (hikGuideView != null) {
            hikGuideView.clearBitmap();
            hikGuideView = null;
        }
        super.finish();
    }
}
