/*
 * Turns the push-setting response into a Boolean: true when paserCode accepts the text, false
 * otherwise; no body fields are read.
 */
package com.videogo.restful.model.push;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class SetPushOnResp extends BaseResponse
{
	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException
	{
		if (!paserCode(reponse))
			return false;
		return true;
	}
}
