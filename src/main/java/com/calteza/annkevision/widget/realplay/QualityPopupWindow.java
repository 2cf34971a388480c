/*
 * Shows a bottom-anchored popup for picking one of three video quality levels: fluent 0, balanced
 * 1 and HD 2. The constructor marks the camera's current level as selected and disabled, sizes and
 * shows the window, then hides the buttons that the capability string rules out. A choice checks
 * the network, puts up a non-cancelable wait dialog and hands the level, together with the
 * caller's handler, to the player helper. Nothing here dismisses the dialog except
 * closeWaitDislog, so the caller must call it.
 */
package com.calteza.annkevision.widget.realplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calteza.annkevision.R;
import com.calteza.annkevision.realplay.RealPlayerControl;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

/**
 * 描述：画质控制
 **/
public class QualityPopupWindow {

    private Context mContext;
    private WaitDialog mWaitDialog = null;
    /**
     * Public, and set to null on every close or dismiss, so outside code must check it for null
     * before use.
     */
    public PopupWindow mQualityPopupWindow;
    private RealPlayerControl mPlayerControl;
    /**
     * Supplied by the caller and passed to setVideoModeTask, so the caller receives the quality
     * result and decides when to close the wait dialog.
     */
    private Handler mHandler = null;

    /**
     * 画质popup
     * @param context
     * @param playerControl
     */
    public QualityPopupWindow(Context context, LinearLayout control, int hh,RealPlayerControl playerControl,Handler handler) {
        mContext = context;
        mPlayerControl = playerControl;
        mHandler = handler;
        mWaitDialog = new WaitDialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        // Not cancelable, so the back key cannot hide it while a level change is pending;
        // closeWaitDislog is the only way to close it.
        mWaitDialog.setCancelable(false);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup qualityWnd = (ViewGroup) layoutInflater.inflate(R.layout.realplay_quality_wnd, null, true);
        ImageButton qualityCloseBtn = (ImageButton) qualityWnd.findViewById(R.id.quality_close_btn);
        qualityCloseBtn.setOnClickListener(new PopWndClickListener());
        Button qualityHdBtn = (Button) qualityWnd.findViewById(R.id.quality_hd_btn);
        qualityHdBtn.setOnClickListener(new PopWndClickListener());
        qualityHdBtn.setText(R.string.high_definition);
        Button qualityBalancedBtn = (Button) qualityWnd.findViewById(R.id.quality_balanced_btn);
        qualityBalancedBtn.setOnClickListener(new PopWndClickListener());
        qualityBalancedBtn.setText(R.string.standard_definition);
        Button qualityFlunetBtn = (Button) qualityWnd.findViewById(R.id.quality_flunet_btn);
        qualityFlunetBtn.setOnClickListener(new PopWndClickListener());
        qualityFlunetBtn.setText(R.string.fluency_definition);
        // The button for the current level is highlighted and disabled so it cannot be chosen
        // again; a level other than 0, 1 or 2 leaves all three buttons enabled. getmCameraInfoEx
        // must not be null here.
        if (mPlayerControl.getmCameraInfoEx().getVideoLevel() == 0) {
            qualityFlunetBtn.setBackgroundResource(R.drawable.play_flunet_sel);
            qualityFlunetBtn.setEnabled(false);
            qualityFlunetBtn.setTextColor(Color.WHITE);
        } else if (mPlayerControl.getmCameraInfoEx().getVideoLevel() == 1) {
            qualityBalancedBtn.setBackgroundResource(R.drawable.play_balanced_sel);
            qualityBalancedBtn.setEnabled(false);
            qualityBalancedBtn.setTextColor(Color.WHITE);
        } else if (mPlayerControl.getmCameraInfoEx().getVideoLevel() == 2) {
            qualityHdBtn.setBackgroundResource(R.drawable.play_hd_sel);
            qualityHdBtn.setEnabled(false);
            qualityHdBtn.setTextColor(Color.WHITE);
        }

        Rect visibleRect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        int statusBarHeight = visibleRect.top;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int seh = dm.heightPixels;
        // Uses the same sizing as the pan-tilt popup: screen height minus hh minus the status bar,
        // e.g. 1920 - 600 - 72 = 1248 pixels, with the window anchored to the bottom.
        int qualityHeight = seh - hh - statusBarHeight;
        mQualityPopupWindow = new PopupWindow(qualityWnd, ViewGroup.LayoutParams.MATCH_PARENT, qualityHeight, true);
        mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mQualityPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        mQualityPopupWindow.setFocusable(true);
        mQualityPopupWindow.setOutsideTouchable(true);
        mQualityPopupWindow.showAtLocation(control, Gravity.BOTTOM, 0, 0);
        // Clears the field before calling closeQualityPopupWindow, so that call finds nothing to
        // dismiss.
        mQualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mQualityPopupWindow = null;
                closeQualityPopupWindow();
            }
        });
        mQualityPopupWindow.update();

        // A null capability closes the popup right after it is shown. Otherwise the string is
        // split on '-', with part 0 for fluent, part 1 for balanced and part 2 for HD. A part
        // equal to 0 hides its button and a missing part leaves it visible, so "1-0" hides only
        // balanced. A part that is not an integer makes parseInt throw.
        String capability = mPlayerControl.getmCameraInfoEx().getCapability();
        if (null == capability) {
            closeQualityPopupWindow();
        } else {
            String[] capabilities = capability.split("-");
            if (capabilities.length > 0 && Integer.parseInt(capabilities[0]) == 0) {
                qualityFlunetBtn.setVisibility(View.GONE);
            } else {
                qualityFlunetBtn.setVisibility(View.VISIBLE);
            }
            if (capabilities.length > 1 && Integer.parseInt(capabilities[1]) == 0) {
                qualityBalancedBtn.setVisibility(View.GONE);
            } else {
                qualityBalancedBtn.setVisibility(View.VISIBLE);
            }
            if (capabilities.length > 2 && Integer.parseInt(capabilities[2]) == 0) {
                qualityHdBtn.setVisibility(View.GONE);
            } else {
                qualityHdBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /***
     * 设置画质
     */
    private void setQualityMode(int mode) {
        // With no network only a toast is shown, and with no RealPlayMgr nothing happens and no
        // dialog appears; otherwise the dialog goes up before the task is started.
        if (!ConnectionDetector.isNetworkAvailable(mContext)) {
            Utils.showToast(mContext, R.string.realplay_set_fail_network);
        } else {
            if (mPlayerControl.getRealPlayMgr() != null) {
                mWaitDialog.setWaitText(mContext.getString(R.string.setting_video_level));
                mWaitDialog.show();
                mPlayerControl.getRealPlayerHelper().setVideoModeTask(mPlayerControl.getRealPlayMgr(),mHandler,mode);
            }
        }
    }

    /***
     * 关闭POP窗口
     */
    private void dismissPopWindow(PopupWindow popupWindow) {
        // Skips dismissing once the activity is finishing, and swallows exceptions from dismiss,
        // so closing never throws to the caller.
        if (popupWindow != null && !((Activity) mContext).isFinishing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /***
     * 关闭等待框
     */
    public void closeWaitDislog() {
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
    }

    /***
     * 关闭画质POP窗口
     */
    public void closeQualityPopupWindow() {
        // Does nothing when no window is held, which makes the call from the dismiss listener and
        // repeated close clicks harmless.
        if (mQualityPopupWindow != null) {
            dismissPopWindow(mQualityPopupWindow);
            mQualityPopupWindow = null;
        }
    }

    /**
     * PopWindow点击监听事件
     */
    class PopWndClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each level button first records a statistics event, then requests its level; a
            // disabled button, the current level, never reaches this method.
            switch (v.getId()) {
                case R.id.quality_close_btn:
                    closeQualityPopupWindow();
                    break;
                case R.id.quality_hd_btn:
                    HikStat.onEvent(mContext, HikAction.RP_highQuality);
                    setQualityMode(2);
                    break;
                case R.id.quality_balanced_btn:
                    HikStat.onEvent(mContext, HikAction.RP_midQuality);
                    setQualityMode(1);
                    break;
                case R.id.quality_flunet_btn:
                    HikStat.onEvent(mContext, HikAction.RP_lowQuality);
                    setQualityMode(0);
                    break;
            }
        }
    }
}
