/*
 * Binds a terminal to the account in the background from a prepared TerminalBindReq and handles
 * the result in its own handler. On success the handler shows a toast and sets the SDK's bound and
 * open flags to true. It then hands RESULT_OK back to the calling activity and finishes it. On
 * failure it picks a toast from the server error code. Results are not posted while the screen is
 * finishing, and the wait dialog is dismissed at the end of run.
 */
package com.videogo.thread;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.videogo.common.HikHandler;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.vod.TerminalBindReq;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.Utils;
import com.renririx.R;

public class TerminalBindThread extends BaseThread {
	private Handler handler;
	private TerminalBindReq terminalBindReq;
	/**
	 * Private codes: 137 is success and 136 is failure, with error code in arg1 and description in
	 * obj.
	 */
	private static final int BIND_TERMINAL_SUCCESS = 137;
	private static final int BIND_TERMINAL_FAILURE = 136;

	/**
	 * Chooses the toast's resource from the error code: for example 101014 gives password_error
	 * and 101043 gives code_error_limit; any code not listed falls to bind_terminal_failure with
	 * the extra true argument.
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
		default:
			Utils.showToast(context, msg, errcode,
					R.string.bind_terminal_failure, true);
			break;
		}
	}

	public TerminalBindThread(Context context, TerminalBindReq terminalBindReq) {
		super(context);
		this.handler = new MyHandler(context);
		this.terminalBindReq = terminalBindReq;
		showWaitDialog();
	}

	@Override
	public void run() {
		super.run();
		try {
			// Returning without an exception counts as success; only VideoGoNetSDKException leads
			// to the failure message.
			VideoGoNetSDK.getInstance().bindTerminal(terminalBindReq);
			if (!isFinish()) {
				handler.sendEmptyMessage(BIND_TERMINAL_SUCCESS);
			}
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();
			if (!isFinish()) {
				Message msg = handler.obtainMessage();
				msg.what = BIND_TERMINAL_FAILURE;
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
				case BIND_TERMINAL_SUCCESS:
					Utils.showToast(context, R.string.bind_terminal_success);
					/**
					 * 绑定成功修改是否绑定了硬件的判断。
					 */
					VideoGoNetSDK.getInstance().setBindTermial(true);
					// Both flags are set before the activity is finished, so the next screen
					// already sees the terminal as bound and open.
					VideoGoNetSDK.getInstance().setOpenTermial(true);
					((Activity) context).setResult(Activity.RESULT_OK);
					((Activity) context).finish();
					break;
				case BIND_TERMINAL_FAILURE:
					handleGetVercodeFail(msg.arg1, (String) msg.obj);
					break;
				}
			}
		}
	}

}
