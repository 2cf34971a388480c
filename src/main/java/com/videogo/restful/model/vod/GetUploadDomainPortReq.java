/*
 * Builds the upload domain-and-port lookup parameters, sending the server type from an
 * UploadVideoDomainPorts, read through its getter and turned into a string, after the public
 * parameters; unlike the neighbouring requests it declares no URL constant.
 */
package com.videogo.restful.model.vod;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.vod.UploadVideoDomainPorts;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUploadDomainPortReq extends BaseRequest {
	
	private static final String serverType = "serverType";
	@Override
	public List<NameValuePair> buidParams(BaseInfo params) {
		addPublicParams(params);
		UploadVideoDomainPorts mUploadVideoDomainPorts = (UploadVideoDomainPorts) params;
		nvps.add(new BasicNameValuePair(serverType, String.valueOf(mUploadVideoDomainPorts.getServerType())));
		return nvps;
	}
}
