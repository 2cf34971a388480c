/*
 * Removes terminals from the account using an SMS code and a feature-code string, and handles the
 * result in its own handler. run posts 137 when deleteUserTerminal returns true, and 136 when it
 * returns false or throws. The handler calls the optional listener on success and maps the error
 * code to a toast on failure. Nothing is posted while the screen is finishing, and the wait dialog
 * is dismissed at the end of run.
 */
package com.videogo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.videogo.common.HikHandler;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.Utils;
import com.renririx.R;

public class TerminalDeleteThread extends BaseThread {
	private Handler handler;
	private OnDeleteTerminalListener onDeleteTerminalListener;
	private String smsCode;
	private String featureCodes;
	private static final int DELETE_TERMINAL_SUCCESS = 137;
	private static final int DELETE_TERMINAL_FAILURE = 136;

	/**
	 * Same code-to-toast mapping as TerminalBindThread, plus 99991 for a network failure, and
	 * user_terminal_del_fail_txt as the fallback.
	 */
	private void handleGetVercodeFail(int errcode, String msg) {
		switch (errcode) {
		case 101011:
			Utils.showToast(context, msg, errcode, R.string.verify_code_error);
			break;
		case 101012:
			Utils.showToast(context, msg, errcode, R.string.verifytime_limited);
			break;
		case 101013:
			Utils.showToast(context, msg, errcode,
					R.string.user_name_not_exist);
			break;
		case 101014:
			Utils.showToast(context, msg, errcode, R.string.password_error);
			break;
		case 101043:
			Utils.showToast(context, msg, errcode, R.string.code_error_limit);
			break;
		case 101060:
			Utils.showToast(context, msg, errcode,
					R.string.hardware_verify_account_not_bind_phone);
			break;
		case 101010:
			Utils.showToast(context, msg, errcode,
					R.string.obtain_verify_code_fail);
			break;
		case 99991:
			Utils.showToast(context, msg, errcode,
					R.string.user_terminal_del_fail_network_exception);
			break;
		default:
			Utils.showToast(context, msg, errcode,
					R.string.user_terminal_del_fail_txt, true);
			break;
		}
	}

	/**
	 * Only success is reported to the listener; failures end in a toast from handleGetVercodeFail.
	 */
	public interface OnDeleteTerminalListener {
		public void OnDeleteTerminalSuccessListener();
	}

	public TerminalDeleteThread(Context context, String smsCode,
			String featureCodes) {
		super(context);
		this.handler = new MyHandler(context);
		this.smsCode = smsCode;
		this.featureCodes = featureCodes;
		showWaitDialog();
	}

	@Override
	public void run() {
		super.run();
		try {
			boolean ret = VideoGoNetSDK.getInstance().deleteUserTerminal(
					smsCode, featureCodes);
			if (!isFinish()) {
				// A false return sends an empty 136, so arg1 is 0 and obj null, and
				// handleGetVercodeFail then takes its default branch with a null message.
				handler.sendEmptyMessage(ret ? DELETE_TERMINAL_SUCCESS
						: DELETE_TERMINAL_FAILURE);
			}
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();
			if (!isFinish()) {
				Message msg = handler.obtainMessage();
				msg.what = DELETE_TERMINAL_FAILURE;
				msg.arg1 = e.getErrorCode();
				msg.obj = e.getResultDes();
				handler.sendMessage(msg);
			}
		}
		dismissWaitDialog();
	}

	private class MyHandler extends HikHandler {
		public MyHandler(Context context) {
			super(context);
		}

		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DELETE_TERMINAL_SUCCESS:
					// With no listener set, success shows nothing, since this branch raises no
					// toast.
					if (onDeleteTerminalListener != null)
						onDeleteTerminalListener.OnDeleteTerminalSuccessListener();
					break;
				case DELETE_TERMINAL_FAILURE:
					handleGetVercodeFail(msg.arg1, (String) msg.obj);
					break;
				}
			}
		}
	}

	/**
	 * Set before start; the field is read only when the success message is handled.
	 */
	public void setOnDeleteTerminalListener(
			OnDeleteTerminalListener onDeleteTerminalListener) {
		this.onDeleteTerminalListener = onDeleteTerminalListener;
	}

}
