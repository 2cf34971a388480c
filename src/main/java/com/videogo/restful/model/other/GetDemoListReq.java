/*
 * Builds paging parameters for the demo list: after the shared parameters, it appends type,
 * pageStart and pageSize as text when given a GetDemoList, and returns null for any other
 * BaseInfo.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDemoList;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 	功能简述：获取体验列表
 */
public class GetDemoListReq extends BaseRequest {

	public static final String URL = "/api/other/demos/get";

	private static final String TYPE = "type";
	private static final String PAGESTART = "pageStart";
	private static final String PAGESIZE = "pageSize";
	
	private GetDemoList getDemoList;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);

		if (baseInfo instanceof GetDemoList) {
			getDemoList = (GetDemoList) baseInfo;
			// Numbers become text by concatenation, so a page start of 0 and a size of 20 are sent
			// as "0" and "20".
			nvps.add(new BasicNameValuePair(TYPE, getDemoList.getType() + ""));
			nvps.add(new BasicNameValuePair(PAGESTART, getDemoList.getPageStart() + ""));
			nvps.add(new BasicNameValuePair(PAGESIZE, getDemoList.getPageSize() + ""));
			return nvps;
		} else {
			return null;
		}
	}
}
