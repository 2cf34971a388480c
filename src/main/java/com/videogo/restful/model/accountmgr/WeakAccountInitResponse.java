/*
 * Handles a reply that matters only for its result code: paser returns paserCode's boolean, boxed
 * as the Object result.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

public class WeakAccountInitResponse extends BaseResponse
{
	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException 
	{
		return paserCode(reponse);
	}
}
