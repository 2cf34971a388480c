/*
 * Shows a short text message in a popup centred horizontally over a ScreenFrameLayout and
 * dismisses it after two seconds. Each show call inflates and shows a new popup.
 */
package com.calteza.annkevision.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calteza.annkevision.R;
import com.calteza.annkevision.widget.realplay.ScreenFrameLayout;

public class HikToast {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private ScreenFrameLayout mScreenFrameLayout;

    public HikToast(Context context, ScreenFrameLayout screenFrameLayout) {
        mScreenFrameLayout = screenFrameLayout;
        mContext = context;
    }

    /**
     * 显示PopupWindow
     */
    public void show(String text) {
        ViewGroup layoutView = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.realplay_toast, null, true);
        TextView textView = (TextView) layoutView.findViewById(R.id.text_id);
        textView.setText(text);
        mPopupWindow = new PopupWindow(layoutView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.popup_animation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The text view has not been laid out yet, so it is measured with no constraints to get
        // its size for centring.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        textView.measure(w, h);
        // showAsDropDown places the popup below the anchor's bottom-left corner. The x offset
        // centres it, e.g. anchor 1080 wide and text 300 wide gives 390; the negative y offset
        // lifts it by the text's height.
        mPopupWindow.showAsDropDown(mScreenFrameLayout, mScreenFrameLayout.getWidth() / 2 - textView.getMeasuredWidth() / 2, -(textView.getMeasuredHeight()));
        mPopupWindow.update();
        final PopupWindow popupWindow = mPopupWindow;
        // new Handler() uses the calling thread's looper, so show must run on a looper thread,
        // normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // mContext must be an Activity for this cast. The popup is captured when shown, so
                // each task dismisses the popup it was posted for.
                if (!((Activity) mContext).isFinishing()) {
                    popupWindow.dismiss();
                }
            }
        }, 2000);
    }
}
