/*
 * Reads whether a device can be opened for free. A reply accepted by paserCode yields its
 * canFreeOpen boolean, and any other reply yields false.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CheckFreeopenResp
 * @Description: 检查设备是否可以免费开通
 * 
 */
public class CheckFreeopenResp extends BaseResponse {
	private final String CAN_FREE_OPEN = "canFreeOpen";

	@Override
	public Object paser(String payload) throws VideoGoNetSDKException,
			JSONException {

		if (paserCode(payload)) {
			JSONObject data = new JSONObject(payload);
			// getBoolean throws JSONException if canFreeOpen is missing or not boolean-like.
			return data.getBoolean(CAN_FREE_OPEN);
		}
		return false;
	}
}
