/*
 * Parses the current-share response for a camera into a ShareCameraInfo: the server time plus one
 * ShareCameraItem per element of "shareArray". Its keys and field-by-field copy match
 * GetAllShareInfoResp, and only the mobileStatKey value differs. The two classes therefore read
 * the same JSON layout the same way.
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

public class GetCameraCurrentShareInfoResp extends BaseResponse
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
		mobileStatKey = 4551;
	}

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException
	{
		if (paserCode(reponse))
		{
			JSONObject reponseObj = new JSONObject(reponse);
			ShareCameraInfo shareCameraInfos = new ShareCameraInfo();
			// "serverTime" and "shareArray" are read with getString and getJSONArray, so a
			// response missing either throws JSONException instead of returning a partial result.
			String serverTime = reponseObj.getString(SERVERTIME);
			shareCameraInfos.setServerTime(serverTime);
			JSONArray shareArrayObj = reponseObj.getJSONArray(SHAREARRAY);
			List<ShareCameraItem> shareCameraItems = new ArrayList<ShareCameraItem>();
			for (int i = 0; i < shareArrayObj.length(); i++)
			{
				JSONObject shareArrayItemObj = shareArrayObj.getJSONObject(i);
				ShareCameraItem shareCameraItem = new ShareCameraItem();
				// Item fields use the opt calls, so a missing string becomes an empty string and a
				// missing count becomes 0; for example, an item without "likeCount" reports 0
				// likes.
				shareCameraItem.setUuid(shareArrayItemObj.optString(UUID));
				shareCameraItem.setBeginTime(shareArrayItemObj.optString(BEGINTIME));
				shareCameraItem.setEndTime(shareArrayItemObj.optString(ENDTIME));
				shareCameraItem.setDeviceSN(shareArrayItemObj.optString(DEVICESN));
				shareCameraItem.setChannelNo(shareArrayItemObj.optInt(CHANNELNO));
				shareCameraItem.setPassword(shareArrayItemObj.optString(PASSWORD));
				shareCameraItem.setViewedCount(shareArrayItemObj.optInt(VIEWEDCOUNT));
				shareCameraItem.setViewingCount(shareArrayItemObj.optInt(VIEWINGCOUNT));
				shareCameraItem.setLikeCount(shareArrayItemObj.optInt(LIKECOUNT));
				shareCameraItem.setUrl(shareArrayItemObj.optString(URL));
				shareCameraItems.add(shareCameraItem);
			}
			// An empty "shareArray" produces an empty list rather than null.
			shareCameraInfos.setList(shareCameraItems);
			return shareCameraInfos;

		}
		else
			return null;
	}

}
