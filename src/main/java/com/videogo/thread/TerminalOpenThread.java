/*
 * Switches the terminal's open status in the background, sending the hardware code from LocalInfo
 * with the given status. It posts 101 on success, or 102 with error code in arg1 and description
 * in obj, to the caller's handler. Nothing is posted while the screen is finishing. The wait
 * dialog is dismissed at the end of run.
 */
package com.videogo.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;

public class TerminalOpenThread extends BaseThread {
	/**
	 * Passed to openTerminal as given; the constructor does not limit it to OPEN_STATUS (1) or
	 * CLOSE_STATUS (0).
	 */
	private int status;
	private Handler handler;
	public static final int OPEN_STATUS = 1;
	public static final int CLOSE_STATUS = 0;
	public static final int OPEN_TERMINAL_SUCCESS = 101;
	public static final int OPEN_TERMINAL_FAILURE = 102;

	public TerminalOpenThread(Context context, int status, Handler handler) {
		super(context);
		this.status = status;
		this.handler = handler;
		showWaitDialog();
	}

	@Override
	public void run() {
		super.run();
		try {
			VideoGoNetSDK
					.getInstance()
					.openTerminal(
							LocalInfo.getInstance().getHardwareCode(),
							status);
			if (!isFinish()) {
				handler.sendEmptyMessage(OPEN_TERMINAL_SUCCESS);
			}
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();
			if (!isFinish()) {
				Message msg = handler.obtainMessage();
				msg.what = OPEN_TERMINAL_FAILURE;
				msg.arg1 = e.getErrorCode();
				msg.obj = e.getResultDes();
				handler.sendMessage(msg);
			}
		}
		dismissWaitDialog();
	}

}
