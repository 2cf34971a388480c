/*
 * Fills a caller-supplied talk area with buttons and later hides that area again. The constructor
 * rebuilds the button row. For half-duplex devices it mutes the VoiceTalkManager and adds a
 * push-to-talk button that unmutes only while held. Every device gets a cancel button that hides
 * the talk area, shows the main layout and calls RealplayerOpControl.stopVoiceTalk. The cancel
 * button and closeTalkPopupWindow both go through closeTalkLayout, which uses the stored context
 * and the two layouts.
 */
package com.calteza.annkevision.widget.realplay;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calteza.annkevision.R;
import com.calteza.annkevision.realplay.RealplayerOpControl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.voicetalk.VoiceTalkManager;

/**
 * 描述：对讲面板。放在界面布局中的对讲区域里：结束对讲按钮；半双工设备另有按住说话按钮，松开即不再发送麦克风声音
 */
public class TalkPopupWindow {

    /** 半双工对讲 */
    private static final int SUPPORT_TALK_HALF_DUPLEX = 3;

    private Context mContext;
    private View mTalkLayout;
    private View mMainLayout;

    public TalkPopupWindow(Context context, View talkLayout, View mainLayout, final RealplayerOpControl opControl,
            final VoiceTalkManager voiceTalkManager, DeviceInfoEx deviceInfoEx) {
        mContext = context;
        mTalkLayout = talkLayout;
        mMainLayout = mainLayout;

        // talkLayout must be a ViewGroup, or this cast throws ClassCastException.
        ViewGroup panel = (ViewGroup) talkLayout;
        // 每次对讲成功都会新建面板，先清掉上一次的按钮
        panel.removeAllViews();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // 12dp converted to pixels; at density 2 this is 24 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);

        if (deviceInfoEx != null && deviceInfoEx.getSupportTalk() == SUPPORT_TALK_HALF_DUPLEX
                && voiceTalkManager != null) {
            // Starts muted, so nothing from the microphone is sent until the button is pressed.
            voiceTalkManager.setMute(true);
            Button pressBtn = new Button(context);
            pressBtn.setText(R.string.press_to_talk);
            pressBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setPressed(true);
                            voiceTalkManager.setMute(false);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.setPressed(false);
                            voiceTalkManager.setMute(true);
                            break;
                        default:
                            break;
                    }
                    // Returning true consumes every event, so the Button's own touch handling does
                    // not run; that is why the pressed state is set by hand above. ACTION_CANCEL
                    // mutes as well, so a gesture taken away from the button also stops sending.
                    return true;
                }
            });
            row.addView(pressBtn);
        }

        Button closeBtn = new Button(context);
        closeBtn.setText(R.string.cancel);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTalkLayout();
                opControl.stopVoiceTalk();
            }
        });
        row.addView(closeBtn);
        panel.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /***
     * 收起对讲面板，显示主控制区
     */
    public void closeTalkLayout() {
        mMainLayout.setVisibility(View.VISIBLE);
        // The fade animation runs only when the area is visible, so repeated calls do not replay
        // it; the main layout is shown either way.
        if (mTalkLayout.getVisibility() == View.VISIBLE) {
            Animation down = AnimationUtils.loadAnimation(mContext, R.anim.fade_down);
            mTalkLayout.setAnimation(down);
            mTalkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 对讲失败时关闭对讲面板
     */
    public void closeTalkPopupWindow() {
        closeTalkLayout();
    }
}
