/*
 * Parses the demo-list reply: once paserCode accepts it, each element of the demos array is copied
 * field by field into a new DemoItem and collected in response order. The result is a List of
 * DemoItem, or null when the code check fails. Missing fields inside an element fall back to the
 * opt defaults instead of failing.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.resp.DemoItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	功能简述：获取体验列表
 */
public class GetDemoListResp extends BaseResponse {
	/**
	 * Key of the array; the keys below are looked up inside each element, spelled exactly as sent.
	 */
	public static final String DEMOS = "demos";
	
	public static final String BIGTHUMBNAILURL = "bigThumbnailUrl";
	public static final String CASIP = "casIp";
	public static final String CASPORT = "casPort";
	public static final String CHANNELNO = "channelNo";
	public static final String FROM = "from";
	public static final String MIDTHUMBNAILURL = "midThumbnailUrl";
	public static final String MODEL = "model";
	public static final String NAME = "name";
	public static final String PASSWORD = "password";
	public static final String RELEASE = "release";
	public static final String SERIAL = "serial";
	public static final String SMALLTHUMBNAILURL = "smallThumbnailUrl";
	public static final String STATUS = "status";
	public static final String SUBSERAIL = "subSerail";
	public static final String VERSION = "version";
	public static final String VTDUADDR = "vtduAddr";
	public static final String VTDUPORT = "vtduPort";
	

	public GetDemoListResp() {
    	// Statistic key handed to BaseResponse.
    	mobileStatKey = 4705;
    }
	
	public Object paser(String reponse) throws VideoGoNetSDKException,
			JSONException {
		Object obj = null;
		if (paserCode(reponse)) {
			JSONObject root = new JSONObject(reponse);
			// Throws JSONException if demos is absent or not an array; an empty array gives an
			// empty list.
			JSONArray list = root.getJSONArray(DEMOS);
			List<DemoItem> demoList = new ArrayList<DemoItem>();
			for (int i = 0; i < list.length(); i++) {
                // getJSONObject fails the whole parse if any element is not an object, so no
                // partial list is ever returned.
                JSONObject item = list.getJSONObject(i);
                DemoItem demo = new DemoItem();
                demo.setBigThumbnailUrl(item.optString(BIGTHUMBNAILURL));
                demo.setCasIp(item.optString(CASIP));
                // optInt yields 0 for a missing port, channel or status, and optString yields an
                // empty string for missing text.
                demo.setCasPort(item.optInt(CASPORT));
                demo.setChannelNo(item.optInt(CHANNELNO));
                demo.setFrom(item.optString(FROM));                
                demo.setMidThumbnailUrl(item.optString(MIDTHUMBNAILURL));
                demo.setModel(item.optString(MODEL));
                demo.setName(item.optString(NAME));
                demo.setPassword(item.optString(PASSWORD));
                demo.setRelease(item.optString(RELEASE));
                demo.setSerial(item.optString(SERIAL));
                demo.setSmallThumbnailUrl(item.optString(SMALLTHUMBNAILURL));
                demo.setStatus(item.optInt(STATUS));
                demo.setSubSerail(item.optString(SUBSERAIL));
                demo.setVersion(item.optString(VERSION));
                demo.setVtduAddr(item.optString(VTDUADDR));
                demo.setVtduPort(item.optInt(VTDUPORT));
                demoList.add(demo);
			}
			obj = demoList;
		}
		return obj;
	}
}
