/*
 * Base activity that registers each instance in ActivityStack and reports page pause and resume to
 * analytics under pageKey. It also keeps the app-wide background flag in LocalInfo. When the app
 * leaves the top, onStop marks it as background and schedules background work, and onStart clears
 * the flag and may restart P2P pre-connections. Its toast helpers share one Toast and build text
 * from resource ids, error codes and strings. It also keeps one wait-dialog slot and offers
 * input-method hiding and activity-launch shortcuts.
 */
package com.videogo.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dianping.app.MyActivity;
import com.dianping.app.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikHandler;
import com.videogo.device.DeviceManager;
import com.videogo.stat.HikStat;
import com.videogo.stat.MobileStatManager;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

/**
 * Activity基类，在这里实现了应用级别的事件处理 1、对LocalInfo接口的处理 2、在栈中添加和移除给定的Activity
 * 3、显示自定义Toast 4、页面统计(umeng)
 */

public class RootActivity extends MyActivity {
	private static final String TAG = "RootActivity";
	/**
	 * Holds the scroll offset saved in onPause, which onResume restores on the registered
	 * ScrollView.
	 */
	private int mSavedScrollY;
	private Toast mToast = null;
	/**
	 * True only between onStart and onStop. showToast shows nothing outside that window.
	 */
	private boolean mIsTip = false;
	/** 统计用的pageKey，默认为-1 */
	protected int pageKey = -1;
	private LocalInfo mLocalInfo = null;
	private ScrollView mScrollViewForAdapterView;
	private WaitDialog mWaitDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
		mLocalInfo = LocalInfo.getInstance();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mLocalInfo.setOnRusumed(false);
		MobclickAgent.onPause(this);
		HikStat.onPause(pageKey);
		if (mScrollViewForAdapterView != null) {
			mSavedScrollY = mScrollViewForAdapterView.getScrollY();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocalInfo.setOnRusumed(true);
		MobclickAgent.onResume(this);
		HikStat.onResume(pageKey);
		if (mScrollViewForAdapterView != null) {
			mScrollViewForAdapterView.smoothScrollTo(0, mSavedScrollY);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		mIsTip = false;

		// Only the first stop that leaves the app off the top flips the flag. The isBackground
		// check stops later activity stops from scheduling the work again.
		if (!mLocalInfo.isBackground() && !Utils.isTopActivity(this)) {
			mLocalInfo.setBackground(true);
			doBackgroundTask(this);
		}
	}

	public static void doBackgroundTask(Activity activity) {
		final LocalInfo localInfo = LocalInfo.getInstance();
		if (localInfo.isBackground() && localInfo.getIsLogin()) {
			// The P2P teardown runs 180000 ms (3 minutes) later and re-checks every condition
			// then, so returning to the foreground in the meantime cancels its effect.
			new HikHandler(activity).postDelayed(new Runnable() {
				public void run() {
					ThreadManager.getPrePlayPool().execute(new Runnable() {
						public void run() {
							LogUtil.debugLog(TAG, "doBackgroundTask:" + localInfo.isBackground() + ","
                                            + localInfo.isStopPreP2PRealPlay()
                                            + "," + AccountMgtCtrl.getInstance().isP2pEnable());

							if (localInfo.isBackground() && localInfo.getIsLogin() && !localInfo.isStopPreP2PRealPlay()
									&& AccountMgtCtrl.getInstance().isP2pEnable()) {
								LogUtil.debugLog(TAG,"后台：销毁预链接");
								// The stop flag is set before the pre-connections are cleared, and
								// doForegroundTask relies on this flag to know a teardown
								// happened.
								localInfo.setStopPreP2PRealPlay(true);
								DeviceManager.getInstance().clearP2PPreRealPlay();
								CameraListCtrl.getInstance().startAllP2PPreRealPlay();
							}
						}
					});

				}
			}, 180000);

			// Statistics are written at once on the long pool. Exceptions are logged there so they
			// do not escape the worker thread.
			ThreadManager.getLongPool().execute(new Runnable() {
				public void run() {
					try {
						MobileStatManager.getInstance().memAndParcel();
					}catch (Exception e){
						LogUtil.debugLog(TAG, "异常：移动客户端统计信息写入文件异常", e);
					}
				}
			});
		}

	}

	public static void doForegroundTask() {
		final LocalInfo localInfo = LocalInfo.getInstance();
		LogUtil.debugLog(TAG, "doForegroundTask:" + localInfo.isStopPreP2PRealPlay()
                        + "," + AccountMgtCtrl.getInstance().isP2pEnable());

		// Restart happens only when the stop flag was set by a completed background teardown.
		// Coming back within the delay leaves the pre-connections untouched.
		if (!localInfo.isBackground()
				&& localInfo.getIsLogin()
				&& localInfo.isStopPreP2PRealPlay()
				&& AccountMgtCtrl.getInstance().isP2pEnable()) {
			LogUtil.debugLog(TAG, "前台：开始预打洞P2P");
			localInfo.setStopPreP2PRealPlay(false);
			CameraListCtrl.getInstance().startAllP2PPreRealPlay();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		mIsTip = true;

		Utils.hideAppNotification(this); // 消除通知栏

		// The first activity started after a background period clears the flag for the whole app.
		if (mLocalInfo.isBackground()) {
			mLocalInfo.setBackground(false);
			doForegroundTask();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from both the activity stack and the application's single-activity tracking,
		// mirroring the registration in onCreate.
		ActivityStack.getInstance().removeActivity(this);
		((MyApplication) getApplication())
				.removeSingleActivity(this);
	}

	protected void setScrollViewForAdapterView(ScrollView scrollViewForAdapterView) {
		mScrollViewForAdapterView = scrollViewForAdapterView;
	}

	/**
	 * 显示自定义Toast，创建一次后就不需要再创建
	 * 
	 * @see android.widget.Toast
	 */
	protected void showToast(int resId) {
		showToast(getString(resId));
	}

	@Deprecated
    protected void showToast(int resId, int errorCode) {
        String errorTip = getString(resId);
        // An error code of 0 means no error. A nonzero code uses getErrorId's description if there
        // is one, or else appends the code: "Failed" with code 1002 and no description becomes
        // "Failed (1002)".
        if (errorCode != 0) {
            int errorDesId = getErrorId(errorCode);
            if (errorDesId != 0)
            {
                errorTip = getString(errorDesId);
            }
            else{
                errorTip = errorTip + " (" + errorCode + ")";
            }
        }

        showToast(errorTip);
    }


	protected void showToast(int resId, String str) {
		String errorTip = getString(resId);
		if (str != null && !TextUtils.isEmpty(str)) {
			errorTip = errorTip + " (" + str + ")";
		}
		showToast(errorTip);
	}

	protected void showToast(CharSequence text) {
		// Nothing is shown if the activity is not started, is finishing, or the text is empty or
		// null. The single Toast is reused, so new text replaces the current message.
		if (mIsTip && !isFinishing() && !TextUtils.isEmpty(text)) {
			if (mToast == null) {
				mToast = Toast.makeText(this, text, Toast.LENGTH_LONG);
				mToast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				mToast.setText(text);
			}
			mToast.show();
		}
	}


	public int getErrorId(int errorCode)
	{
        // Returns 0 for every code, so callers here always fall back to appending the code; a
        // subclass can override this to map codes to string resources.
        return 0;
	}

	@Deprecated
	protected void showToast(int resId1, int resId2, int errorCode) {

		String errorTip = "";
		// A resource id of 0 is skipped, and a second message is joined with ", ". A description
		// found for the error code replaces both.
		if (resId1 != 0) {
			errorTip = getString(resId1);
		}

		if (resId2 != 0) {
			errorTip += ", " + getString(resId2);
		}

		if (errorCode != 0) {
			int errorDesId = getErrorId(errorCode);
            if (errorDesId != 0)
            {
                errorTip = getString(errorDesId);
            }
            else{
                errorTip = errorTip + " (" + errorCode + ")";
            }
		}

		showToast(errorTip);
	}
	
	/**
	 * Text is chosen in this order: the error-code description, then resultDesId, then
	 * resultDesParam, then resultDes. The code is appended only when no description was found and
	 * isNeedShowErrorCode is set.
	 */
	private void showToast(String resultDes, int errorCode, int resultDesId, String resultDesParam, boolean isNeedShowErrorCode) {
		String errorTip = null;
		if (errorCode != 0) {
			int errorDesId = getErrorId(errorCode);
			if (errorDesId != 0) {
				errorTip = getString(errorDesId);
			}
		}
		if (errorTip == null) {

			if(resultDesId != 0)
			{
				errorTip = getString(resultDesId);
				
			}
			else
			{
				// If both strings are null, errorTip stays null and showToast skips it as empty.
				errorTip = resultDesParam != null ? resultDesParam : resultDes;
			}
			
			if (isNeedShowErrorCode && errorCode != 0) {
				errorTip = errorTip + " (" + errorCode + ")";
			}
		}

		showToast(errorTip);
	}

	protected void showToast(String resultDes, int errorCode, int resID, boolean isNeedCode) {

		showToast(resultDes, errorCode, resID, null, isNeedCode);

	}

	protected void showToast(String resultDes, int errorCode, int resID) {

		showToast(resultDes, errorCode, resID, false);

	}

	protected void showToast(String resultDes, int errorCode, String resultDesParam) {

		showToast(resultDes, errorCode, 0, resultDesParam, false);

	}

	protected void showToast(String resultDes, int errorCode) {

		showToast(resultDes, errorCode, 0);

	}

	protected void setPageKey(int argPageKey) {
		pageKey = argPageKey;
	}

	protected void showWaitDialog(String waitStr) {
		mWaitDlg = new WaitDialog(RootActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);

		// A null or empty text keeps the dialog's default wording. Each call creates a new dialog
		// and stores it as the current one.
		if (null != waitStr && !waitStr.equals("")) {
			mWaitDlg.setWaitText(waitStr);
		}
		mWaitDlg.setCancelable(false);
		mWaitDlg.show();
	}

	protected void showWaitDialog(int resid) {
		mWaitDlg = new WaitDialog(RootActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setWaitText(getString(resid));
		mWaitDlg.setCancelable(false);
		mWaitDlg.show();
	}

	/***
	 * 展示等待进度环，屏蔽点击Back事件
	 */
	public void showWaitDialog() {
		mWaitDlg = new WaitDialog(RootActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(false);
		mWaitDlg.show();
	}

	/***
	 * 展示等待框，点击Back可消失
	 */
	public void showCancelableWaitDialog() {
		mWaitDlg = new WaitDialog(RootActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDlg.setCancelable(true);
		mWaitDlg.show();
	}

	public boolean isDialogShowing() {
		// False when no dialog has been created yet.
		return (null == mWaitDlg ? false : mWaitDlg.isShowing());
	}

	/**
	 * 关闭等待进度条
	 */
	public void dismissWaitDialog() {
		if (mWaitDlg != null && mWaitDlg.isShowing())
			mWaitDlg.dismiss();
	}

	/**
	 * 根据错误返回错误码提示信息
	 * 
	 * @param strError
	 *            提示信息
	 * @param errorCode
	 *            错误码
	 * @return 如果errorCode有错误描述返回对应描述，否则如果errorCode!=0则返回strError加错误码，否则返回strError
	 */
	protected String getErrorTip(int strError, int errorCode) {
		// Example: strError "Login failed", code 5 and no description gives "Login failed (5)",
		// while code 0 gives "Login failed" alone.
		StringBuffer errorTip = new StringBuffer();
		if (errorCode != 0) {
			int errorDesId = getErrorId(errorCode);
			if (errorDesId != 0)
			{
				errorTip.append(getString(errorDesId));
			}
			else
			{
				errorTip.append(getString(strError)).append(" (").append(errorCode).append(")");
			}
		} else {
			errorTip.append(getString(strError));
		}
		return errorTip.toString();
	}
	
	protected void hideInputMethod() {
		View view = getCurrentFocus();
		// The keyboard can only be hidden through the window token of the focused view, so nothing
		// happens when no view has focus.
		if (view != null && view.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 移除handler
	 */
	protected void removeHandler(Handler handler) {
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
	}

	public void intent2activity(Class<?> cls, boolean isfinish) {
		Intent intent;
		intent = new Intent(this, cls);
		RootActivity.this.startActivity(intent);
		// The current activity finishes only after the new one has been started.
		if (isfinish) {
			finish();
		}
	}

	public void intent2activity(Class<?> cls) {
		intent2activity(cls, false);
	}

	public void intent2activity(Class<?> cls, Bundle bundle) {
		intent2activity(cls, bundle, false);
	}

	public void intent2activity(Class<?> cls, Bundle bundle, boolean isfinish) {
		Intent intent;
		intent = new Intent(this, cls);
		// The bundle's extras are copied onto the intent that starts the target activity.
		intent.putExtras(bundle);
		RootActivity.this.startActivity(intent);
		if (isfinish) {
			finish();
		}
	}
}
