/*
 * Turns the unread-comment response into MessageComment objects. Each element of the list array
 * supplies id, content and objectType directly and the remaining fields from its nested object.
 * Results accumulate in an instance field, which is returned whether or not paserCode accepts the
 * response.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.resp.MessageComment;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageCommentResp extends BaseResponse {

	private List<MessageComment> list = new ArrayList<MessageComment>();
	
	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		if (paserCode(reponse)) {
			JSONObject json = new JSONObject(reponse);
			// getJSONArray and getString throw JSONException when list, id or content is missing;
			// the other fields fall back to 0 or an empty string.
			JSONArray listArray = json.getJSONArray("list");
			
			for(int i = 0; i < listArray.length(); i++) {
				MessageComment mComment = new MessageComment();
				JSONObject mItemJSONObject = listArray.getJSONObject(i);
				
				mComment.mId = mItemJSONObject.getString("id");
				mComment.mContent = mItemJSONObject.getString("content");
				mComment.mObjecttype = mItemJSONObject.optInt("objectType");
				JSONObject objectJSONObject = mItemJSONObject.optJSONObject("object");
				if (objectJSONObject == null) {
					objectJSONObject = new JSONObject();
				}
				mComment.mCoverUrl = objectJSONObject.optString("videoCoverUrl");
				mComment.mHeadUrl = objectJSONObject.optString("ownerAvatar");
				mComment.mNickname = objectJSONObject.optString("nickname");
				mComment.mPlayUrl = objectJSONObject.optString("videoFileUrl");
				mComment.mVideoid = objectJSONObject.optString("videoId");
				list.add(mComment);
			}
		}
		return list;
	}
}
