/*
 * Parses the "category" array of a share-category response into a List of ShareCategoryItem, each
 * filled by ReflectionUtils.convJSONToObject.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.ShareCategoryItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShareCategoryResp extends BaseResponse
{
	private final String CATEGORY = "category";

	@Override
	public Object paser(String response) throws VideoGoNetSDKException, JSONException
	{
		if (paserCode(response))
		{
			JSONObject reponseObj = new JSONObject(response);
			JSONArray categoryObj = reponseObj.optJSONArray(CATEGORY);
			// Null comes back both for a rejected response and for an accepted one without a
			// "category" array, while an empty array gives an empty list.
			if (categoryObj != null)
			{
				List<ShareCategoryItem> shareCategoryItemList = new ArrayList<ShareCategoryItem>();
				for (int i = 0; i < categoryObj.length(); i++)
				{
					JSONObject shareCategoryItemObj = categoryObj.getJSONObject(i);
					ShareCategoryItem shareCategoryItem = new ShareCategoryItem();
					ReflectionUtils.convJSONToObject(shareCategoryItemObj, shareCategoryItem);
					shareCategoryItemList.add(shareCategoryItem);
				}
				return shareCategoryItemList;
			}
		}
		return null;
	}

}
