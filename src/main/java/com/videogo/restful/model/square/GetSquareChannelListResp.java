/*
 * Parses the square category list response. Once the inherited status check passes, it returns a
 * list of SquareChannel built by reflection from each object in data; it returns null when the
 * check fails.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareChannel;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广场分类 列表
 *
 */
public class GetSquareChannelListResp extends BaseResponse {

	public final static String DATA = "data";

	public GetSquareChannelListResp() {

		mobileStatKey = 5100;
	}

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		if (paserCode(reponse)) {
			JSONObject jsonObj = new JSONObject(reponse);

			JSONArray jsonArray = jsonObj.optJSONArray(DATA);
			List<SquareChannel> squareChannelsList = new ArrayList<SquareChannel>();
			// Missing data yields an empty list, so callers see null only for a failed status
			// check.
			if (jsonArray != null) {

				for (int i = 0; i < jsonArray.length(); i++) {
					// An entry that is not an object makes getJSONObject throw JSONException,
					// ending the parse.
					JSONObject squareChannelObj = jsonArray.getJSONObject(i);
					SquareChannel squareChannel = new SquareChannel();
					ReflectionUtils.convJSONToObject(squareChannelObj, squareChannel);
					squareChannelsList.add(squareChannel);
				}
			}
			return squareChannelsList;
		}
		return null;
	}

}
