/*
 * Parses the square message list response. Each data entry wraps a message object and an optional
 * video object. The message becomes a SquareMessage by reflection, and the video, when present,
 * becomes a SquareVideoInfo attached to it.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareMessage;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询广场消息 List类
 *
 * 
 */
public class GetSquareMessageListResp extends BaseResponse {

	public final static String DATA = "data";
	public final static String MESSAGE = "message";
	public final static String VIDEO = "video";
	public final static String TOTAL = "total";

	public GetSquareMessageListResp() {

		mobileStatKey = 5110;
	}

	@Override
	public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
		if (paserCode(reponse)) {
			JSONObject jsonObj = new JSONObject(reponse);

			JSONArray jsonArray = jsonObj.optJSONArray(DATA);
			List<SquareMessage> squareMessageList = new ArrayList<SquareMessage>();
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					// optJSONObject returns null for entries that are not objects, so those are
					// skipped instead of failing the parse as getJSONObject would.
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					if (jsonObject != null) {
						JSONObject messageObject = jsonObject.optJSONObject(MESSAGE);
						// Entries without a message object are dropped entirely, even if they
						// carry a video.
						if(messageObject != null){
							SquareMessage squareMessage = new SquareMessage();
							ReflectionUtils.convJSONToObject(messageObject, squareMessage);

							// The variable is reused for the video object after the message has
							// already been copied out.
							messageObject = jsonObject.optJSONObject(VIDEO);
							if (messageObject != null){
								SquareVideoInfo squareVideoInfo = new SquareVideoInfo();
								ReflectionUtils.convJSONToObject(messageObject, squareVideoInfo);
								// Set on the public field directly; when no video object is
								// present, this method leaves the field unset.
								squareMessage.video = squareVideoInfo;
							}
							squareMessageList.add(squareMessage);
						}

					}
				}
			}
			// An absent data array, or one with no usable messages, gives an empty list.
			return squareMessageList;
		}
		return null;
	}

}
