/*
 * Parses the live playlist response into a List of LiveInfo, one per element of the demoCameras
 * array, each filled through ReflectionUtils; optVideoInfoList is public and static and can
 * convert any such array.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.LiveInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveListResp extends BaseResponse {
	public static final String LIVELIST = "demoCameras";

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		if (paserCode(reponse)) {

			JSONObject json = new JSONObject(reponse);
			JSONArray liveArray = json.optJSONArray(LIVELIST);
			return optVideoInfoList(liveArray);
		}
		// Returns null, not an empty list, when paserCode returns false.
		return null;
	}

	public static List<LiveInfo> optVideoInfoList(JSONArray liveArray)
			throws JSONException {
		List<LiveInfo> liveList = new ArrayList<LiveInfo>();
		// A missing array yields an empty list, while getJSONObject throws JSONException for an
		// element that is not an object.
		if(liveArray != null){
			for (int i = 0; i < liveArray.length(); i++) {
				LiveInfo liveInfo = new LiveInfo();
				JSONObject mJSONObject = liveArray.getJSONObject(i);
				ReflectionUtils.convJSONToObject(mJSONObject, liveInfo);
				liveList.add(liveInfo);
			}
		}
		return liveList;
	}
}
