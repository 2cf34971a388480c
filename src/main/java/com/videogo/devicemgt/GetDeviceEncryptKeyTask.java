/*
 * Fetches a device's encryption key on a background thread and reports the result to a listener.
 * onPreExecute shows a wait dialog. doInBackground queries the key using the first execute
 * parameter and the device's ID, and records any SDK error code and description. onPostExecute
 * dismisses the dialog and then picks the success or the fail callback.
 */
package com.videogo.devicemgt;

import android.content.Context;

import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.widget.WaitDialog;

public class GetDeviceEncryptKeyTask extends HikAsyncTask<String, Void, String> {

	private Context mContext;
	private WaitDialog mWaitDialog;
	private int mErrorCode;
	private String mResultDes;

	private GetDeviceEncryptKeyListener mGetDeviceEncryptKeyListener;
	private DeviceInfoEx mDeviceInfoEx;

	public interface GetDeviceEncryptKeyListener {
		public void onGetDeviceEncryptKeySuccess(String deviceKey);

		public void onGetDeviceEncryptKeyFail(int errorCode, String des);
	}

	public GetDeviceEncryptKeyTask(Context context, DeviceInfoEx deviceInfoEx,
			GetDeviceEncryptKeyListener listener) {
		this.mContext = context;
		this.mGetDeviceEncryptKeyListener = listener;
		this.mDeviceInfoEx = deviceInfoEx;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mWaitDialog = new WaitDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
		mWaitDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String deviceKey = null;

		try {
			// The first execute argument is passed as the first query argument, so execute needs
			// at least one parameter.
			deviceKey = VideoGoNetSDK.getInstance().queryDeviceEncryptKey(params[0],
					mDeviceInfoEx.getDeviceID());
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();

			mErrorCode = e.getErrorCode();
			mResultDes = e.getResultDes();
		}
		return deviceKey;
	}

	@Override
	protected void onPostExecute(String deviceKey) {
		super.onPostExecute(deviceKey);

		mWaitDialog.dismiss();

		if (mGetDeviceEncryptKeyListener != null) {
			// A zero error code with a null key still goes to the fail callback, with code 0 and a
			// null description.
			if (mErrorCode == 0 && deviceKey != null) {
				mGetDeviceEncryptKeyListener.onGetDeviceEncryptKeySuccess(deviceKey);
			} else {
				mGetDeviceEncryptKeyListener.onGetDeviceEncryptKeyFail(mErrorCode, mResultDes);
			}
		}
	}
}
