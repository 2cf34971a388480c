/*
 * Parses a single live-camera response: once paserCode accepts the text, the object under the
 * demoCamera key is copied into a new LiveInfo through ReflectionUtils, and that LiveInfo is
 * returned.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.LiveInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveInfoResp extends BaseResponse {
	public static final String SQUARE_CAMERA = "demoCamera";
	private LiveInfo mLiveInfo = null;

	public GetLiveInfoResp() {
		mobileStatKey = 4566;
	}

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		if (paserCode(reponse)) {

			JSONObject json = new JSONObject(reponse);

			JSONObject liveInfoJson = json.optJSONObject(SQUARE_CAMERA);
			// A missing or non-object demoCamera value leaves mLiveInfo untouched, so a fresh
			// instance returns null.
			if (liveInfoJson != null) {
				mLiveInfo = new LiveInfo();
				ReflectionUtils.convJSONToObject(liveInfoJson, mLiveInfo);
			}
			return mLiveInfo;
		}
		return mLiveInfo;
	}
}
