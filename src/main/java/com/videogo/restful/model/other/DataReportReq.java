/*
 * Builds the parameters for a data report in the same way as the other requests, but first
 * inspects the first shared parameter. When its value is empty, it is replaced by a sessionId
 * taken from the SDK singleton, still at index 0. Then infoType and infoDetail are appended for a
 * DataReport; other types return null, with the session swap already applied.
 */
package com.videogo.restful.model.other;

import android.text.TextUtils;

import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DataReport;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 
 *	功能简述：数据上报
 */
public class DataReportReq extends BaseRequest {

	public static final String URL = "/api/other/data/report";

	private static final String INFOTYPE = "infoType";
	private static final String INFODETAIL = "infoDetail";
	
	private DataReport dataReport;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
        
		// Relies on addPublicParams having put the session value at index 0; an empty list would
		// throw here.
		NameValuePair nameValuePair = nvps.get(0); 
		// 如果用户session为空，则取之前联网保存下来的session
		String sessionId = nameValuePair.getValue();
		if(TextUtils.isEmpty(sessionId)){
			nvps.remove(0);
			NameValuePair nameValuePairNew = new BasicNameValuePair("sessionId", VideoGoNetSDK.getInstance().getTongjiSessionID());
			nvps.add(0,nameValuePairNew);
		}
		
		if (baseInfo instanceof DataReport) {
			dataReport = (DataReport) baseInfo;
			nvps.add(new BasicNameValuePair(INFOTYPE, String.valueOf(dataReport.getInfoType())));
			nvps.add(new BasicNameValuePair(INFODETAIL,  dataReport.getInfoDetail()));
			return nvps;
		} else {
			return null;
		}
	}

}
