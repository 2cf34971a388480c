/*
 * Builds the form parameters for editing an existing square share, for the path in URL. It adds
 * the inherited public parameters to nvps. For a SquareShareInfo, it then appends the squareId
 * that names the share, followed by the editable fields, and returns the list. Unlike the create
 * request, it sends no camera, channel or now-flag fields.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SquareShareInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateSquareShareReq extends BaseRequest {
	public static final String URL = "/api/square/update";
	
	
	public static final String SQUARE_ID = "squareId";
	public static final String TITLE = "title";	
	public static final String DESCRIPTION = "description";	
	public static final String TAG = "tag";
	public static final String VALIDATE_CODE = "validateCode";
	public static final String IS_OPEN_SOUND = "isOpenSound";	
	public static final String TIMER_ENABLED = "timerEnabled";	
	public static final String TIMER_START = "timerStart";	
	public static final String TIMER_END = "timerEnd";
	public static final String TIMER_PERIOD = "timerPeriod";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";	
	public static final String ADDRESS = "address";	
	public static final String START_TIME = "startTime";	
	public static final String SHARE_LENTH = "shareLength";	
	public static final String COVER_URL = "coverUrl";	

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		if (baseInfo instanceof SquareShareInfo) {
			SquareShareInfo squareShareInfo = (SquareShareInfo) baseInfo;
			// squareId is turned into text with String.valueOf, so an id of 42 is sent as "42".
			nvps.add(new BasicNameValuePair(SQUARE_ID, String.valueOf(squareShareInfo.getSquareId())));
			nvps.add(new BasicNameValuePair(TITLE, squareShareInfo.getTitle()));
			nvps.add(new BasicNameValuePair(DESCRIPTION, squareShareInfo.getDescription()));
			nvps.add(new BasicNameValuePair(TAG, squareShareInfo.getTag()));
			nvps.add(new BasicNameValuePair(VALIDATE_CODE, squareShareInfo.getValidateCode()));
			// String.valueOf here gives the same text as the "" + form used by the create request.
			nvps.add(new BasicNameValuePair(IS_OPEN_SOUND,String.valueOf(squareShareInfo.getIsOpenSound())));
			nvps.add(new BasicNameValuePair(TIMER_ENABLED,String.valueOf(squareShareInfo.getTimerEnabled())));
			nvps.add(new BasicNameValuePair(LONGITUDE, String.valueOf(squareShareInfo.getLongitude())));
			nvps.add(new BasicNameValuePair(LATITUDE, String.valueOf(squareShareInfo.getLatitude())));
			// A null address or cover URL goes out as the text "null".
			nvps.add(new BasicNameValuePair(ADDRESS, String.valueOf(squareShareInfo.getAddress())));
			nvps.add(new BasicNameValuePair(START_TIME,String.valueOf(squareShareInfo.getStartTime())));
			nvps.add(new BasicNameValuePair(SHARE_LENTH,String.valueOf(squareShareInfo.getShareLength())));
			nvps.add(new BasicNameValuePair(COVER_URL,String.valueOf(squareShareInfo.getCoverUrl())));
			return nvps;
		}
		// Returns null for an argument that is not a SquareShareInfo, although the public
		// parameters have already been added to nvps.
		return null;
	}

}
