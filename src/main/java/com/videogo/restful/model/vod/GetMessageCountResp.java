/*
 * Reads four unread counts, keyed by the strings 1 to 4 in the message object, into one
 * MessageCount held by the instance and returned even when paserCode rejects the response.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.resp.MessageCount;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageCountResp extends BaseResponse {

	private MessageCount mMessageCount = new MessageCount();

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		if (paserCode(reponse)) {
			JSONObject json = new JSONObject(reponse);
			JSONObject messageJSONObject = json.optJSONObject("message");
			// optInt gives 0 for any absent key, so a message of {"1":3} yields comment count 3
			// and zero for the other three.
			mMessageCount.mCommentCount = messageJSONObject.optInt("1");
			mMessageCount.mUnshelveCount = messageJSONObject.optInt("2");
			mMessageCount.mLiveCount = messageJSONObject.optInt("3");
			mMessageCount.mSystemCount = messageJSONObject.optInt("4");
		}
		return mMessageCount;
	}
}
