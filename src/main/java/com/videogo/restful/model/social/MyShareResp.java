/*
 * Parses the response listing the cameras the user has shared out. Once the inherited status check
 * passes, it returns a list of ShareInfo built by reflection from the cameraShares array.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;
import com.videogo.share.ShareInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我分享出去的 返回类
 * 
 * 
 */
public class MyShareResp extends BaseResponse
{

	public final static String SHARE_LIST = "shareList";
	public final static String CAMERA_SHARES = "cameraShares";

	@Override
	public List<ShareInfo> paser(String reponse) throws VideoGoNetSDKException, JSONException
	{

		// Logs the raw response body at debug level before any check runs.
		LogUtil.debugLog("MyShareResp", "reponse = " + reponse);
		if (paserCode(reponse))
		{
			List<ShareInfo> shareList = new ArrayList<ShareInfo>();
			JSONObject jsonObj = new JSONObject(reponse);
			// The list comes only from cameraShares; when that key is missing, the result is an
			// empty list, not null.
			JSONArray jsonArray = jsonObj.optJSONArray(CAMERA_SHARES);
			if (jsonArray != null)
			{
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (jsonObject != null)
					{
						ShareInfo shareInfo = new ShareInfo();
						ReflectionUtils.convJSONToObject(jsonObject, shareInfo);
						shareList.add(shareInfo);
					}

				}
			}
			return shareList;

		}
		// Null here means the status check failed, which callers can tell apart from an empty
		// share list.
		return null;
	}
}
