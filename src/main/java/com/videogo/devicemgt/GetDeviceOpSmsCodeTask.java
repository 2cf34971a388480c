/*
 * Requests a device-operation SMS code on a background thread and passes the outcome to a
 * listener. doInBackground returns 0 when the SDK call reports success and the SDK's error code
 * when the call throws; it returns 100000 when the call returns false. onPostExecute dismisses the
 * wait dialog shown in onPreExecute. It then sends any nonzero code to the fail callback and sends
 * smsInfo to the success callback.
 */
package com.videogo.devicemgt;

import android.content.Context;

import com.videogo.common.HikAsyncTask;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.widget.WaitDialog;

public class GetDeviceOpSmsCodeTask extends HikAsyncTask<Void, Void, Integer> {
	
	private Context mContext;
	private String mResultDes;
	private WaitDialog mWaitDialog;
	
	/**
	 * The SDK call fills this object, and the same instance is handed to the success callback.
	 */
	private SmsRespInfo smsInfo = new SmsRespInfo();
	private GetDeviceOpSmsCodeListener mGetDeviceOpSmsCodeListener;
	
	public interface GetDeviceOpSmsCodeListener {
	    public void onGetDeviceOpSmsCodeSuccess(SmsRespInfo smsInfo);
	    
	    public void onGetDeviceOpSmsCodeFail(int errorCode, String des);
	}	
	public GetDeviceOpSmsCodeTask(Context context, GetDeviceOpSmsCodeListener listener) {
		this.mContext = context;
		this.mGetDeviceOpSmsCodeListener = listener;
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWaitDialog = new WaitDialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDialog.show();
    }
	
	@Override
	protected Integer doInBackground(Void... params) {
		try {
			boolean result = VideoGoNetSDK.getInstance().getDeviceOpSmsCode(smsInfo);
			if (result) {
			    return 0;
			}
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();
			mResultDes = e.getResultDes();
			return e.getErrorCode();
		}
		// Reached only when the call returns false without throwing, so mResultDes stays null for
		// this code.
		return 100000;
	}
	
	@Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        
        mWaitDialog.dismiss();
        
        if (mGetDeviceOpSmsCodeListener != null && result != null) {
            int errorCode = result;
            if (errorCode != 0) {
            	mGetDeviceOpSmsCodeListener.onGetDeviceOpSmsCodeFail(errorCode, mResultDes);
            } else {
            	mGetDeviceOpSmsCodeListener.onGetDeviceOpSmsCodeSuccess(smsInfo);
            }
        }
    }
	
}
