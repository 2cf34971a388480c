/*
 * Parses the "oauths" array into a List of OAuthInfo through ReflectionUtils.convJSONToObject; the
 * narrowed return type lets callers use the list without a cast.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.OAuthInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOAuthListResp extends BaseResponse
{
	public static final String OAUTHS = "oauths";

	{
		mobileStatKey = 4572;
	}

	@Override
	public List<OAuthInfo> paser(String reponse) throws VideoGoNetSDKException, JSONException
	{
		if (paserCode(reponse))
		{
			JSONObject reponseObj = new JSONObject(reponse);
			JSONArray authsObj = reponseObj.optJSONArray(OAUTHS);
			// The list is created before the null check, so an accepted response without "oauths"
			// returns an empty list and only a rejected response returns null.
			List<OAuthInfo> oAuthInfos = new ArrayList<OAuthInfo>();
			if(authsObj !=null){
				for (int i = 0; i < authsObj.length(); i++)
				{
					JSONObject oAuthObj = authsObj.getJSONObject(i);
					OAuthInfo oAuthInfo = new OAuthInfo();
					ReflectionUtils.convJSONToObject(oAuthObj, oAuthInfo);
					oAuthInfos.add(oAuthInfo);
				}
			}
			return oAuthInfos;
		}else{
			return null;
		}
	}
}
