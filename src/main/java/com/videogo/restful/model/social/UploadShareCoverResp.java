/*
 * Parses the cover upload response, returning the uploaded cover's URL string after the inherited
 * status check passes, or null when that check fails.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传 分享封面 返回类
 * 
 * 
 */
public class UploadShareCoverResp extends BaseResponse
{
	private final String  COVERURL = "coverURL";

	public UploadShareCoverResp()
	{
		 mobileStatKey = 5001;
	}

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException
	{
		if (paserCode(reponse))
		{
			JSONObject jsonObj = new JSONObject(reponse);
			// The key is spelled coverURL; getString throws JSONException if it is absent.
			return jsonObj.getString(COVERURL);

		}
		return null;
	}

}
