/*
 * Parses the caller's video list by converting two arrays, demoCameras and then videoRecords, into
 * BaseVideoInfo objects and joining them in that order into one list. Each element goes through
 * ReflectionUtils via the static optVideoInfoList, which treats a missing array as empty.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.BaseVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyVideoListResp extends BaseResponse {
	public static final String DemoCameras = "demoCameras";
	public static final String VideoRecords = "videoRecords";
	private List<BaseVideoInfo> mMyVideList = null;

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		if (paserCode(reponse)) {
			// A new list is created on each call, so repeated paser calls do not append to earlier
			// results; null is returned when paserCode rejects the response.
			mMyVideList = new ArrayList<BaseVideoInfo>();

			JSONObject json = new JSONObject(reponse);
			JSONArray demoCameras = json.optJSONArray(DemoCameras);
			List<BaseVideoInfo> demoCamerasList = optVideoInfoList(demoCameras);
			// Demo cameras come first: two demo cameras and three records give indices 0 to 1 and
			// 2 to 4.
			mMyVideList.addAll(demoCamerasList);

			JSONArray videoRecords = json.optJSONArray(VideoRecords);
			List<BaseVideoInfo> videoRecordsList = optVideoInfoList(videoRecords);
			mMyVideList.addAll(videoRecordsList);

			return mMyVideList;
		}
		return null;
	}

	public static List<BaseVideoInfo> optVideoInfoList(JSONArray liveArray)
			throws JSONException {
		List<BaseVideoInfo> liveList = new ArrayList<BaseVideoInfo>();
		if (liveArray != null) {
			for (int i = 0; i < liveArray.length(); i++) {
				BaseVideoInfo videoInfo = new BaseVideoInfo();
				JSONObject mJSONObject = liveArray.getJSONObject(i);
				ReflectionUtils.convJSONToObject(mJSONObject, videoInfo);
				liveList.add(videoInfo);
			}
		}
		return liveList;
	}
}
