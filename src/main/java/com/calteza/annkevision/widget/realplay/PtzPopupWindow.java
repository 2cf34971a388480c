/*
 * Runs the pan-tilt control panel of the live view in one of two modes. The first constructor
 * wires an inline panel that closePtzLayout hides to reveal a main layout. The second inflates the
 * panel into a bottom-anchored popup sized to the screen area below a given height. Each direction
 * button sends a start command on press and a stop command on release through the player control's
 * helper, passing mHandler so that failures come back as messages turned into toasts. The close
 * button tells the two modes apart by whether mMainLayout is null, and only the popup constructor
 * leaves it null.
 */
package com.calteza.annkevision.widget.realplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calteza.annkevision.R;
import com.calteza.annkevision.realplay.RealPlayerControl;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;

/**
 * 描述：云台控制
 **/
@SuppressLint("HandlerLeak")
public class PtzPopupWindow {

    /**
     * Must be an Activity wherever this class casts it: when sizing the popup and in the finishing
     * check in dismissPopWindow.
     */
    private Context mContext;
    /**
     * Direction pad container whose background swaps to show which direction is held; it is set to
     * null when the popup closes.
     */
    private LinearLayout mPtzControlLy;
    private PopupWindow mPtzPopupWindow;
    /**
     * Set only by the first constructor; a null mMainLayout is what sends the close button to
     * closePtzPopupWindow instead of closePtzLayout.
     */
    private View mMainLayout, mPtzLayout;
    private RealPlayerControl mPlayerControl;

    /**
     * Inline mode: view is an already-inflated panel and mainLayout is the view it stands in for;
     * no popup is created here, so mPtzPopupWindow stays null and closePtzPopupWindow does nothing
     * for this instance.
     */
    @SuppressLint("InflateParams")
    public PtzPopupWindow(Context context, View view, View mainLayout, RealPlayerControl playerControl) {
        mContext = context;
        mPlayerControl = playerControl;
        mPtzLayout = view;
        mMainLayout = mainLayout;
        mPtzControlLy = (LinearLayout) view.findViewById(R.id.ptz_control_ly);

        ImageButton closeBtn = (ImageButton) mPtzLayout.findViewById(R.id.ptz_close_btn);
        closeBtn.setOnClickListener(new OnPtzPopClickListener());

        ImageButton topBtn = (ImageButton) mPtzLayout.findViewById(R.id.ptz_top_btn);
        topBtn.setOnTouchListener(new OnPtzTouchListener());

        ImageButton bottomBtn = (ImageButton) mPtzLayout.findViewById(R.id.ptz_bottom_btn);
        bottomBtn.setOnTouchListener(new OnPtzTouchListener());

        ImageButton leftBtn = (ImageButton) mPtzLayout.findViewById(R.id.ptz_left_btn);
        leftBtn.setOnTouchListener(new OnPtzTouchListener());

        ImageButton rightBtn = (ImageButton) mPtzLayout.findViewById(R.id.ptz_right_btn);
        rightBtn.setOnTouchListener(new OnPtzTouchListener());
    }

    /**
     * 云台popup
     *
     * @param context
     * @param playerControl
     */
    @SuppressLint("InflateParams")
    public PtzPopupWindow(Context context, LinearLayout control, int hh, RealPlayerControl playerControl) {
        // Popup mode: mMainLayout and mPtzLayout stay null, so closePtzLayout must not be called
        // on an instance built by this constructor.
        mContext = context;
        mPlayerControl = playerControl;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup ptzWnd = (ViewGroup) layoutInflater.inflate(R.layout.realplay_ptz_wnd, null, true);

        mPtzControlLy = (LinearLayout) ptzWnd.findViewById(R.id.ptz_control_ly);

        ImageButton closeBtn = (ImageButton) ptzWnd.findViewById(R.id.ptz_close_btn);
        closeBtn.setOnClickListener(new OnPtzPopClickListener());

        ImageButton topBtn = (ImageButton) ptzWnd.findViewById(R.id.ptz_top_btn);
        topBtn.setOnTouchListener(new OnPtzTouchListener());

        ImageButton bottomBtn = (ImageButton) ptzWnd.findViewById(R.id.ptz_bottom_btn);
        bottomBtn.setOnTouchListener(new OnPtzTouchListener());

        ImageButton leftBtn = (ImageButton) ptzWnd.findViewById(R.id.ptz_left_btn);
        leftBtn.setOnTouchListener(new OnPtzTouchListener());

        ImageButton rightBtn = (ImageButton) ptzWnd.findViewById(R.id.ptz_right_btn);
        rightBtn.setOnTouchListener(new OnPtzTouchListener());

        // The top of the visible display frame is taken as the status bar height, read through the
        // activity's window, so context must be an Activity or the cast throws.
        Rect visibleRect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        int statusBarHeight = visibleRect.top;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int seh = dm.heightPixels;
        // The popup fills what is left below the status bar and the hh area; e.g. a 1920-pixel
        // screen, hh 600 and a 72-pixel status bar give 1920 - 600 - 72 = 1248, and anchored with
        // Gravity.BOTTOM its top edge then sits 672 pixels down, just under the hh area.
        int ptzHeight = seh - hh - statusBarHeight;
        mPtzPopupWindow = new PopupWindow(ptzWnd, ViewGroup.LayoutParams.MATCH_PARENT, ptzHeight, true);
        // An empty but non-null background, together with setOutsideTouchable, lets outside
        // touches and the back key dismiss the window on older Android releases.
        mPtzPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPtzPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        mPtzPopupWindow.setFocusable(true);
        mPtzPopupWindow.setOutsideTouchable(true);
        mPtzPopupWindow.showAtLocation(control, Gravity.BOTTOM, 0, 0);
        // Runs on every dismissal, including outside touches and back; the fields are cleared
        // first, so the closePtzPopupWindow call that follows finds nothing left to dismiss.
        mPtzPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPtzPopupWindow = null;
                mPtzControlLy = null;
                closePtzPopupWindow();
            }
        });

        mPtzPopupWindow.update();
    }

    /***
     * 收起云台
     */
    public void closePtzLayout() {
        // Shows the main layout every time, then fades the panel out only if it is still visible,
        // so a repeat call plays no animation; it relies on the fields set by the first
        // constructor.
        mMainLayout.setVisibility(View.VISIBLE);
        if (mPtzLayout.getVisibility() == View.VISIBLE) {
            Animation down = AnimationUtils.loadAnimation(mContext, R.anim.fade_down);
            mPtzLayout.setAnimation(down);
            mPtzLayout.setVisibility(View.GONE);
        }
    }

    /***
     * 设置云台翻转
     */
    private void setPtzFlip() {
        // Needs both camera info and a network connection, otherwise a network error toast is
        // shown; when both hold but there is no RealPlayMgr, nothing happens and no message
        // appears. A failed flip reports back through mHandler in the same way as direction
        // commands.
        if (mPlayerControl.getmCameraInfoEx() != null && ConnectionDetector.isNetworkAvailable(mContext)) {
            if (mPlayerControl.getRealPlayMgr() != null) {
                mPlayerControl.getRealPlayerHelper().setPtzFlip(mPlayerControl.getRealPlayMgr(),mHandler);
            }
        } else {
            Utils.showToast(mContext, R.string.local_network_exception);
        }
    }

    /***
     * 关闭POP窗口
     */
    private void dismissPopWindow(PopupWindow popupWindow) {
        // Skips dismissing once the activity is finishing, and swallows anything dismiss throws,
        // so closing never passes an exception on to the caller.
        if (popupWindow != null && !((Activity) mContext).isFinishing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Does nothing when no popup is held, so repeated calls and the call from the dismiss listener
     * have no further effect; it clears the direction pad reference together with the window.
     */
    public void closePtzPopupWindow() {
        if (mPtzPopupWindow != null) {
            dismissPopWindow(mPtzPopupWindow);
            mPtzPopupWindow = null;
            mPtzControlLy = null;
        }
    }

        /**
         * A no-argument Handler binds to the looper of the thread that constructs this object, and
         * handleMessage runs there to show toasts; only MSG_PTZ_SET_FAIL is acted on and other
         * message codes are ignored.
         */
        private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 云台控制命令失败
                case RealPlayerHelper.MSG_PTZ_SET_FAIL:
                    handlePtzControlFail(msg);
                    break;
            }
        }
    };


    /***
     * 处理云台控制结果
     * @param msg
     */
    private void handlePtzControlFail(Message msg) {
        // arg1 carries the failure code, which is also passed to every toast. Listed codes get a
        // specific string, and several share one, e.g. 380457, 380458, 380462 and 380463 all use
        // ptz_operation_too_frequently. Any other code falls back to arg2: command 9 gets
        // quickly_locate_set_fail and everything else gets the generic failure string.
        switch (msg.arg1) {
            case 380450:
            case 380456:
                Utils.showToast(mContext, R.string.camera_lens_too_busy, msg.arg1);
                break;
            case 380451:
                Utils.showToast(mContext, R.string.ptz_control_timeout_sound_lacalization_failed, msg.arg1);
                break;
            case 380452:
                Utils.showToast(mContext, R.string.ptz_control_timeout_cruise_track_failed, msg.arg1);
                break;
            case 380453:
                Utils.showToast(mContext, R.string.ptz_preset_invalid_position_failed, msg.arg1);
                break;
            case 380454:
                Utils.showToast(mContext, R.string.ptz_preset_current_position_failed, msg.arg1);
                break;
            case 380455:
                Utils.showToast(mContext, R.string.ptz_preset_sound_localization_failed, msg.arg1);
                break;
            case 380457:
            case 380458:
            case 380462:
            case 380463:
                Utils.showToast(mContext, R.string.ptz_operation_too_frequently, msg.arg1);
                break;
            case 380459:
                Utils.showToast(mContext, R.string.ptz_operation_failed, msg.arg1);
                break;
            case 380460:
                Utils.showToast(mContext, R.string.ptz_preset_exceed_maxnum_failed, msg.arg1);
                break;
            case 380461:
                Utils.showToast(mContext, R.string.ptz_privacying_failed, msg.arg1);
                break;
            case 380464:
                Utils.showToast(mContext, R.string.ptz_mirroring_failed, msg.arg1);
                break;
            default:
                switch (msg.arg2) {
                    // 快速定位命令
                    case 9:
                        Utils.showToast(mContext, R.string.quickly_locate_set_fail, msg.arg1);
                        break;
                    default:
                        Utils.showToast(mContext, R.string.ptz_operation_failed, msg.arg1);
                        break;
                }
                break;
        }
    }

    /**
     * 云台Popwindow点击监听事件
     */
    class OnPtzPopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The close button picks its teardown by mode, dismissing the window in popup mode and
            // hiding the panel in inline mode; ptz_flip_btn routes to setPtzFlip.
            switch (v.getId()) {
                case R.id.ptz_close_btn:
                    if (mMainLayout == null) {
                        closePtzPopupWindow();
                    } else {
                        closePtzLayout();
                    }
                    break;
                case R.id.ptz_flip_btn:
                    setPtzFlip();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 云台事件监听（命令：0 上，1 下，2 左，3 右）
     */
    class OnPtzTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press sends the direction (0 up, 1 down, 2 left, 3 right) with true. The matching
            // release or cancel sends the same direction with false. The background shows the
            // pressed direction and goes back to ptz_bg on release or cancel. Other actions, such
            // as moves, send nothing.
            switch (event.getAction()) {
                // The case order differs from the command numbers: left sends 2 and bottom sends
                // 1.
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()) {
                        case R.id.ptz_top_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_up_sel);
                            mPlayerControl.getRealPlayerHelper().setPtzCommand(mPlayerControl.getRealPlayMgr(),
                                    mHandler, 0, true);
                            break;
                        case R.id.ptz_left_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_left_sel);
                            mPlayerControl.getRealPlayerHelper().setPtzCommand(mPlayerControl.getRealPlayMgr(),
                                    mHandler, 2, true);
                            break;
                        case R.id.ptz_right_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_right_sel);
                            mPlayerControl.getRealPlayerHelper().setPtzCommand(mPlayerControl.getRealPlayMgr(),
                                    mHandler, 3, true);
                            break;
                        case R.id.ptz_bottom_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bottom_sel);
                            mPlayerControl.getRealPlayerHelper().setPtzCommand(mPlayerControl.getRealPlayMgr(),
                                    mHandler, 1, true);
                            break;
                    }
                    break;
                // Cancel is handled like release, so a gesture taken over by a parent view still
                // sends the matching false command and resets the background.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    switch (v.getId()) {
                        case R.id.ptz_top_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            mPlayerControl.getRealPlayerHelper().setPtzCommand(mPlayerControl.getRealPlayMgr(),
                                    mHandler, 0, false);
                            break;
                        case R.id.ptz_left_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            mPlayerControl.getRealPlayerHelper().setPtzCommand(mPlayerControl.getRealPlayMgr(),
                                    mHandler, 2, false);
                            break;
                        case R.id.ptz_right_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            mPlayerControl.getRealPlayerHelper().setPtzCommand(mPlayerControl.getRealPlayMgr(),
                                    mHandler, 3, false);
                            break;
                        case R.id.ptz_bottom_btn:
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                            mPlayerControl.getRealPlayerHelper().setPtzCommand(mPlayerControl.getRealPlayMgr(),
                                    mHandler, 1, false);
                            break;
                    }
                    break;
            }
            // Returning false lets the button's own onTouchEvent run as well, so the button keeps
            // its pressed state and click handling.
            return false;
        }
    }

}
