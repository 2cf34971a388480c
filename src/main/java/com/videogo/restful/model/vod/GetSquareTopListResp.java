/*
 * Parses the suggested square camera list: the raw response is logged, then each element of the
 * suggestCameras array becomes a SquareCameraInfo filled through ReflectionUtils.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.SquareCameraInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareTopListResp extends BaseResponse {

	public static final String SUGGEST_CAMERAS = "suggestCameras";

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		// The log call runs before paserCode, so every response, accepted or not, reaches the
		// debug log.
		LogUtil.debugLog("getSquareTopListResp", "getSquareTopList reponse:" + reponse);
		if (paserCode(reponse)) {
			JSONObject json = new JSONObject(reponse);
			// Unlike the live list, getJSONArray throws JSONException when suggestCameras is
			// absent or not an array, so the null check in optVideoInfoList only matters for other
			// callers.
			JSONArray squareCamerasArray = json.getJSONArray(SUGGEST_CAMERAS);
			return optVideoInfoList(squareCamerasArray);
		}
		return null;
	}

	public static List<SquareCameraInfo> optVideoInfoList(JSONArray squareCameraArray)
			throws JSONException {
		List<SquareCameraInfo> squareCameraList = new ArrayList<SquareCameraInfo>();
		if(squareCameraArray != null){
			for (int i = 0; i < squareCameraArray.length(); i++) {
				SquareCameraInfo squareCameraInfo = new SquareCameraInfo();
				JSONObject mJSONObject = squareCameraArray.getJSONObject(i);
				ReflectionUtils.convJSONToObject(mJSONObject, squareCameraInfo);
				squareCameraList.add(squareCameraInfo);
			}
		}
		return squareCameraList;
	}
}
