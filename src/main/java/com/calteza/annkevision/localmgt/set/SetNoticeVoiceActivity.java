/*
 * Lets the user pick a slight or strong notification sound, saves the choice in LocalInfo and
 * plays a preview of the chosen sound through NoticeVoiceUtil. A marker on the strong option is
 * shown only while LocalInfo reports the option as new. It is hidden once strong is chosen, and
 * finish clears the flag for good. onDestroy stops any preview still playing.
 */
package com.calteza.annkevision.localmgt.set;

import android.os.Bundle;
import android.view.View;

import com.calteza.annkevision.R;
import com.calteza.annkevision.androidpn.NoticeVoiceUtil;
import com.videogo.main.RootActivity;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;

public class SetNoticeVoiceActivity extends RootActivity implements View.OnClickListener {

    private View noticeCheckSlight;
    private View noticeCheckStrong;
    private boolean mNoticeVoiceStrong = false;
    private LocalInfo loacalInfo;
    private View mNoticeStrongNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_notice_voice_page);

        loacalInfo = LocalInfo.getInstance();
        mNoticeVoiceStrong = loacalInfo.isNoticeVoiceStrong();
        mNoticeStrongNew = findViewById(R.id.notice_strong_new);

        noticeCheckSlight = findViewById(R.id.notice_check_slight);
        noticeCheckStrong = findViewById(R.id.notice_check_strong);
        // Exactly one of the two check marks is visible at a time, and each click branch keeps it
        // that way.
        if (loacalInfo.isNoticeVoiceStrong()) {
            noticeCheckSlight.setVisibility(View.INVISIBLE);
            noticeCheckStrong.setVisibility(View.VISIBLE);
        } else {
            noticeCheckSlight.setVisibility(View.VISIBLE);
            noticeCheckStrong.setVisibility(View.INVISIBLE);
        }

        // The marker is only ever shown here; otherwise it keeps the visibility set in the layout.
        if(loacalInfo.isNoticeVoiceNew()){
            mNoticeStrongNew.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.lly_notice_slight:
                HikStat.onEvent(this, HikAction.ACTION_FUNCTION_SET_NOTIFY_SOFT);
                mNoticeVoiceStrong = false;
                loacalInfo.setNoticeVoiceStrong(mNoticeVoiceStrong);
                noticeCheckSlight.setVisibility(View.VISIBLE);
                noticeCheckStrong.setVisibility(View.INVISIBLE);
                NoticeVoiceUtil.play(this, false);
                break;
            case R.id.lly_notice_strong:
                HikStat.onEvent(this, HikAction.ACTION_FUNCTION_SET_NOTIFY_LOUD);
                mNoticeVoiceStrong = true;
                loacalInfo.setNoticeVoiceStrong(mNoticeVoiceStrong);
                noticeCheckSlight.setVisibility(View.INVISIBLE);
                noticeCheckStrong.setVisibility(View.VISIBLE);
                NoticeVoiceUtil.play(this, true);
                // Only choosing strong hides the marker at once; choosing slight leaves it visible
                // until the screen closes.
                mNoticeStrongNew.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Clearing the flag on every exit path, including back, means the marker and the settings
        // notice that checks isNoticeVoiceNew are not shown again.
        loacalInfo.setNoticeVoiceNew(false);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops a preview started by a click so it does not keep playing after the screen is gone.
        NoticeVoiceUtil.stop();
        super.onDestroy();
    }
}
