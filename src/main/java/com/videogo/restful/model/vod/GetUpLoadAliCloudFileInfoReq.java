/*
 * Builds parameters for the upload info request, sending the cloudType of an UpLoadAliCloudInfo as
 * a string after the public parameters; GetUpLoadAliCloudReq takes the same params type.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.UpLoadAliCloudInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUpLoadAliCloudFileInfoReq extends BaseRequest{

	public static final String URL = "/vod/api/upload/info";
	public static final String CLOUDTYPE = "cloudType";
	@Override
	public List<NameValuePair> buidParams(BaseInfo params) {
		addPublicParams(params);
		// Only cloudType is read from the params here.
		UpLoadAliCloudInfo mAliCloudInfo = (UpLoadAliCloudInfo) params;
		
		nvps.add(new BasicNameValuePair(CLOUDTYPE, String.valueOf(mAliCloudInfo.cloudType)));
		return nvps;
	}

}
