/*
 * Builds the form parameters for a client report: buidParams lets BaseRequest add the shared
 * parameters to the inherited nvps list. Then, when given a ClientReport, it appends device,
 * network, version, root and location fields in a fixed order and returns that same list. Any
 * other BaseInfo type gets null, though the shared parameters have already been added by then.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.ClientReport;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 
 *	功能简述：客户端信息上报
 */
public class ClientReportReq extends BaseRequest {

	public static final String URL = "/api/other/data/client/report";

	private static final String DEVICEMODEL = "deviceModel";
	private static final String DEVICEOS = "deviceOS";
	private static final String SCREENRESOLUTION = "screenResolution";
	private static final String ISP = "ISP";
	private static final String NETTYPE = "netType";
	private static final String CLIENTVERSION = "clientVersion";
	private static final String FEATURECODE = "featureCode";
	private static final String ROOTFLAG = "rootFlag";
	private static final String LONGITUDE = "longitude";
	private static final String LATITUDE = "latitude";
	
	/**
	 * Holds the last report passed to buidParams; each call overwrites it.
	 */
	private ClientReport clientReport;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		// Runs first so the shared parameters sit ahead of the report fields in nvps.
		addPublicParams(baseInfo);
        
        if (baseInfo instanceof ClientReport) {
        	clientReport = (ClientReport) baseInfo;
        	nvps.add(new BasicNameValuePair(DEVICEMODEL, clientReport.getDeviceModel()));
        	nvps.add(new BasicNameValuePair(DEVICEOS, clientReport.getDeviceOS()));
        	nvps.add(new BasicNameValuePair(SCREENRESOLUTION, clientReport.getScreenResolution()));
        	nvps.add(new BasicNameValuePair(ISP, clientReport.getISP()));
        	nvps.add(new BasicNameValuePair(NETTYPE, clientReport.getNetType()));
        	nvps.add(new BasicNameValuePair(CLIENTVERSION, clientReport.getClientVersion()));
        	nvps.add(new BasicNameValuePair(FEATURECODE, clientReport.getFeatureCode()));
        	// Values that are not strings become text by concatenation, so a numeric root flag of
        	// 1 is sent as "1" and a longitude of 120.5 as "120.5".
        	nvps.add(new BasicNameValuePair(ROOTFLAG, clientReport.getRootFlag() + ""));
        	nvps.add(new BasicNameValuePair(LONGITUDE, clientReport.getLongitude () + ""));
        	nvps.add(new BasicNameValuePair(LATITUDE, clientReport.getLatitude() + ""));
        	return nvps;
        } else {
            return null;
        }
	}
}
