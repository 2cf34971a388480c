/*
 * Parses the map data response. Each object in data becomes a SquareVideoInfo by reflection, and
 * the list is returned after the inherited status check passes; a failed check returns null.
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

/**
 * 获取地图数据
 * 
 * 
 */
public class GetSquareChannelMapAllVideoResp extends BaseResponse
{
	public final static String DATA = "data";

	public GetSquareChannelMapAllVideoResp()
	{
		mobileStatKey = 5106;
	}

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException
	{
		if (paserCode(reponse))
		{
			JSONObject jsonObj = new JSONObject(reponse);

			JSONArray jsonArray = jsonObj.optJSONArray(DATA);
			List<SquareVideoInfo> squareChannelMapVideoInfosList = new ArrayList<SquareVideoInfo>();
			// Without a data array, the result is an empty list, not null.
			if (jsonArray != null)
			{

				for (int i = 0; i < jsonArray.length(); i++)
				{

					// Elements are read in array order and must be JSON objects, or getJSONObject
					// throws.
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					SquareVideoInfo squareVideoInfo = new SquareVideoInfo();
					ReflectionUtils.convJSONToObject(jsonObject, squareVideoInfo);
					squareChannelMapVideoInfosList.add(squareVideoInfo);
				}
			}
			// The list keeps the server's order, one entry per array element.
			return squareChannelMapVideoInfosList;
		}
		return null;
	}

}
