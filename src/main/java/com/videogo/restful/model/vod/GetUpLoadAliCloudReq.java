/*
 * Builds parameters for the upload signing request. After the public parameters it copies
 * cloudType and the method, md5, type, date, xoss and resource fields of an UpLoadAliCloudInfo
 * under keys with the same names; GetUpLoadAliCloudResp reads the resulting sign.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.UpLoadAliCloudInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUpLoadAliCloudReq  extends BaseRequest {
	public static final String URL = "/vod/api/upload/sign";
	public static final String CLOUDTYPE = "cloudType";
	public static final String METHOD = "method";
	public static final String MD5 = "md5";
	public static final String TYPE = "type";
	public static final String DATE = "date";
	public static final String XOSS = "xoss";
	public static final String RESOURCE = "resource";
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo params) {
		addPublicParams(params);
		UpLoadAliCloudInfo mAliCloudInfo = (UpLoadAliCloudInfo) params;
		
		// Only cloudType goes through String.valueOf; the other six values are added unchanged, in
		// this fixed order.
		nvps.add(new BasicNameValuePair(CLOUDTYPE, String.valueOf(mAliCloudInfo.cloudType)));
		nvps.add(new BasicNameValuePair(METHOD, mAliCloudInfo.method));
		nvps.add(new BasicNameValuePair(MD5, mAliCloudInfo.md5));
		nvps.add(new BasicNameValuePair(TYPE, mAliCloudInfo.type));
		nvps.add(new BasicNameValuePair(DATE, mAliCloudInfo.date));
		nvps.add(new BasicNameValuePair(XOSS, mAliCloudInfo.xoss));
		nvps.add(new BasicNameValuePair(RESOURCE, mAliCloudInfo.resource));
		return nvps;
	}
}
