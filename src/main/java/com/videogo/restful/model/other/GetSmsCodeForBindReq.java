/*
 * Builds the parameters for requesting an SMS code during binding: after the shared parameters, it
 * appends account, password and smsType when given a GetSmsBind, and otherwise returns null.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetSmsBind;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 
 *	功能简述：授权过程中获取短信码
 */
public class GetSmsCodeForBindReq extends BaseRequest {

	public static final String URL = "/api/other/smsCode/bind";

	private static final String ACCOUNT = "account";
	private static final String PASSWORD = "password";
	private static final String SMSTYPE = "smsType";
	
	/**
	 * Keeps the last GetSmsBind passed in; each call replaces it.
	 */
	private GetSmsBind getSmsBind;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
        
		if (baseInfo instanceof GetSmsBind) {
			getSmsBind = (GetSmsBind) baseInfo;
			
			nvps.add(new BasicNameValuePair(ACCOUNT, getSmsBind.getAccount()));
			nvps.add(new BasicNameValuePair(PASSWORD, getSmsBind.getPassword()));
			// String.valueOf turns the type into text, so a type of 2 is sent as "2".
			nvps.add(new BasicNameValuePair(SMSTYPE, String.valueOf(getSmsBind.getSmsType())));
			
			return nvps;
		} else {
			return null;
		}
	}

}
