/*
 * Returns the sign string from the signing response, or null when paserCode rejects it; optString
 * gives an empty string, not null, if sign is missing.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUpLoadAliCloudResp extends BaseResponse {

	private static final String SIGN = "sign";
	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		if (paserCode(reponse)){
			JSONObject json = new JSONObject(reponse);
			return json.optString(SIGN);
		}
		return null;
	}
}
