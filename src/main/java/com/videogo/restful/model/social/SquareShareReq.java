/*
 * Builds the form parameters for sharing a camera to the square, posted to the path in URL.
 * buidParams first adds the shared public parameters from BaseRequest into the inherited nvps
 * list. Then, when it is given a SquareShareInfo, it appends one name-value pair per share field
 * and returns that list. Numeric and boolean fields are turned into strings here.
 */
package com.videogo.restful.model.social;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SquareShareInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SquareShareReq extends BaseRequest {
	/**
	 * Holds the last SquareShareInfo passed to buidParams; each such call overwrites it.
	 */
	private SquareShareInfo squareShareInfo;
	public static final String URL = "/api/square/share";
	public static final String CAMERA_ID = "cameraId";
    public static final String DEVICE_SERIAL = "deviceSerial";
    public static final String CHANNEL_NO = "channelNo";
	public static final String VALIDATE_CODE = "validateCode";	
    public static final String CHANNEL = "channel";
    public static final String TITLE = "title";	
    public static final String DESCRIPTION = "description";	
	public static final String TAG = "tag";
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
	public static final String NOW_FLAG = "nowFlag";	
	public static final String TYPE = "type";	
	
	
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		// Public parameters go in first, so they come before the share fields in nvps; this
		// happens even when the info has another type.
		addPublicParams(baseInfo);
		if(baseInfo instanceof SquareShareInfo){
			squareShareInfo = (SquareShareInfo) baseInfo;
			nvps.add(new BasicNameValuePair(CAMERA_ID,squareShareInfo.getCameraId()));
			nvps.add(new BasicNameValuePair(DEVICE_SERIAL,squareShareInfo.getDeviceSerial()));
			// The "" + concatenation and String.valueOf give the same text, for example channel
			// number 1 becomes "1".
			nvps.add(new BasicNameValuePair(CHANNEL_NO,""+ squareShareInfo.getChannelNo()));
			nvps.add(new BasicNameValuePair(VALIDATE_CODE,squareShareInfo.getValidateCode()));
			nvps.add(new BasicNameValuePair(TITLE,squareShareInfo.getTitle()));
			nvps.add(new BasicNameValuePair(DESCRIPTION,squareShareInfo.getDescription()));
			nvps.add(new BasicNameValuePair(TAG,squareShareInfo.getTag()));
			// The channel value is sent as its String.valueOf text.
			nvps.add(new BasicNameValuePair(CHANNEL,String.valueOf(squareShareInfo.getChannel())));
			nvps.add(new BasicNameValuePair(IS_OPEN_SOUND,""+ squareShareInfo.getIsOpenSound()));
			nvps.add(new BasicNameValuePair(TIMER_ENABLED,""+ squareShareInfo.getTimerEnabled()));
			nvps.add(new BasicNameValuePair(LONGITUDE,String.valueOf(squareShareInfo.getLongitude())));
			nvps.add(new BasicNameValuePair(LATITUDE,String.valueOf(squareShareInfo.getLatitude())));
			// String.valueOf turns a null address into the text "null", while a null title or tag
			// above is passed on as a null value.
			nvps.add(new BasicNameValuePair(ADDRESS,String.valueOf(squareShareInfo.getAddress())));
			nvps.add(new BasicNameValuePair(START_TIME,String.valueOf(squareShareInfo.getStartTime())));
			nvps.add(new BasicNameValuePair(SHARE_LENTH,String.valueOf(squareShareInfo.getShareLength())));
			nvps.add(new BasicNameValuePair(COVER_URL,String.valueOf(squareShareInfo.getCoverUrl())));
			// nowFlag is sent as "1" for true and "0" for false, not as Java's true/false text.
			nvps.add(new BasicNameValuePair(NOW_FLAG,squareShareInfo.isNowFlag() ? "1" : "0"));
			return nvps;
		
		}
		// Any other BaseInfo type yields null rather than just the public parameters.
		return null;
	}

}
