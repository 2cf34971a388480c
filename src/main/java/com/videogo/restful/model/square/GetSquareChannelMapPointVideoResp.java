/*
 * Parses the per-point map video response with the same steps as GetSquareChannelMapAllVideoResp,
 * apart from its statistics key. Data entries become SquareVideoInfo objects by reflection,
 * returned as a list when the inherited status check passes and as null otherwise.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquareChannelMapPointVideoResp extends BaseResponse {

	public final static String DATA = "data";

	public GetSquareChannelMapPointVideoResp() {

		mobileStatKey = 5107;
	}

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		if (paserCode(reponse)) {
			JSONObject jsonObj = new JSONObject(reponse);

			JSONArray jsonArray = jsonObj.optJSONArray(DATA);
			List<SquareVideoInfo> squareVideoInfos = new ArrayList<SquareVideoInfo>();
			// Missing data gives an empty list; an element that is not an object makes
			// getJSONObject throw.
			if (jsonArray != null) {

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					SquareVideoInfo squareVideoInfo = new SquareVideoInfo();
					ReflectionUtils.convJSONToObject(jsonObject, squareVideoInfo);
					squareVideoInfos.add(squareVideoInfo);
				}
			}
			// Null from this method therefore means only a failed status check.
			return squareVideoInfos;
		}
		return null;
	}

}
