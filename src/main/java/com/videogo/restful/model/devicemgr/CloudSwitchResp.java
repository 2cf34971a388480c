/*
 * Handles the cloud switch reply by calling paserCode and ignoring its boolean result. The method
 * returns null in every case, so a failure can reach the caller only as an exception from
 * paserCode.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * @ClassName: CloudSwitchResp
 * @Description: 开关response
 * 
 */
public class CloudSwitchResp extends BaseResponse {
	public CloudSwitchResp() {
		mobileStatKey = 0x11f9;
	}

	@Override
	public Object paser(String payload) throws VideoGoNetSDKException,
			JSONException {

		paserCode(payload);

		return null;
	}
}
