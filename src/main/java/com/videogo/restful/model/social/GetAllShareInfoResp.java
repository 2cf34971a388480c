/*
 * Parses a share-listing response into a ShareCameraInfo holding the server time and one
 * ShareCameraItem per element of "shareArray". Unlike the reflection-based parsers in this
 * package, each item field is copied through an explicit key constant and setter. A new item field
 * therefore needs both a constant and a setter call here. Null is returned when paserCode rejects
 * the response.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.bean.resp.ShareCameraInfo;
import com.videogo.restful.bean.resp.ShareCameraItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllShareInfoResp extends BaseResponse
{
	public static final String SERVERTIME = "serverTime";

	public static final String SHAREARRAY = "shareArray";

	public static final String UUID = "uuid";

	public static final String BEGINTIME = "beginTime";

	public static final String ENDTIME = "endTime";

	public static final String DEVICESN = "deviceSN";

	public static final String CHANNELNO = "channelNo";

	public static final String PASSWORD = "password";

	public static final String VIEWEDCOUNT = "viewedCount";

	public static final String VIEWINGCOUNT = "viewingCount";

	public static final String LIKECOUNT = "likeCount";

	public static final String URL = "url";

	{
		mobileStatKey = 4550;
	}

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException
	{
		if (paserCode(reponse))
		{
			JSONObject reponseObj = new JSONObject(reponse);

			ShareCameraInfo shareCameraInfos = new ShareCameraInfo();

			// getString and getJSONArray, unlike the opt calls, throw JSONException when
			// "serverTime" or "shareArray" is missing, so both keys are required for a successful
			// parse.
			String serverTime = reponseObj.getString(SERVERTIME);
			shareCameraInfos.setServerTime(serverTime);

			JSONArray shareArrayObj = reponseObj.getJSONArray(SHAREARRAY);
			List<ShareCameraItem> shareCameraItems = new ArrayList<ShareCameraItem>();
			for (int i = 0; i < shareArrayObj.length(); i++)
			{
				JSONObject shareCameraItemsObj = shareArrayObj.getJSONObject(i);
				ShareCameraItem shareCameraItem = new ShareCameraItem();
				// Missing item fields do not fail the parse: optString falls back to an empty
				// string and optInt to 0, so an item with no "channelNo" reads as channel 0.
				shareCameraItem.setUuid(shareCameraItemsObj.optString(UUID));
				shareCameraItem.setBeginTime(shareCameraItemsObj.optString(BEGINTIME));
				shareCameraItem.setEndTime(shareCameraItemsObj.optString(ENDTIME));
				shareCameraItem.setDeviceSN(shareCameraItemsObj.optString(DEVICESN));
				shareCameraItem.setChannelNo(shareCameraItemsObj.optInt(CHANNELNO));
				shareCameraItem.setPassword(shareCameraItemsObj.optString(PASSWORD));
				shareCameraItem.setViewedCount(shareCameraItemsObj.optInt(VIEWEDCOUNT));
				shareCameraItem.setViewingCount(shareCameraItemsObj.optInt(VIEWINGCOUNT));
				shareCameraItem.setLikeCount(shareCameraItemsObj.optInt(LIKECOUNT));
				shareCameraItem.setUrl(shareCameraItemsObj.optString(URL));
				shareCameraItems.add(shareCameraItem);
			}
			// An empty "shareArray" still yields a ShareCameraInfo whose list is empty, not null.
			shareCameraInfos.setList(shareCameraItems);
			return shareCameraInfos;

		}
		return null;
	}

}
