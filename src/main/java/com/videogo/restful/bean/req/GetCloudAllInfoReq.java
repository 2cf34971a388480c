/*
 * Builds the parameter list for a cloud-storage search from a CloudPartInfo, on top of the public
 * parameters that BaseRequest adds.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取云存储的文件信息
 */
public class GetCloudAllInfoReq extends BaseRequest {

	private static final String DEVICE_SERIAL = "serial";
	private static final String CHANNEL_NO = "channelNo";
	private static final String SEARCH_DATE = "searchDate";
	private static final String DAYS = "days";
	private static final String COUNT_PER_DAY = "countPerDay";
	private static final String IS_SCHEDULE = "isSchedule";

    /**
     * Sent as the days and countPerDay values: "3" and "30".
     */
    public static final int MAX_DAYS = 3;
	public static final int MAX_EVERY_DAY = 30;

	private CloudPartInfo cloudPartInfo;

	public GetCloudAllInfoReq() {
	}

	@Override
	public List<NameValuePair> buidParams(BaseInfo info) {
		super.addPublicParams(info);
		List<NameValuePair> nvps = null;

		if (info instanceof CloudPartInfo) {
			cloudPartInfo = (CloudPartInfo) info;
			// Uses the list inherited from BaseRequest rather than a new one, so the pairs below
			// follow whatever that list already holds.
			nvps = this.nvps;
			nvps.add(new BasicNameValuePair(DEVICE_SERIAL, cloudPartInfo.getDeviceSerial()));
			nvps.add(new BasicNameValuePair(CHANNEL_NO, "" + cloudPartInfo.getChannelNo()));
			nvps.add(new BasicNameValuePair(SEARCH_DATE, cloudPartInfo.getSearchDate()));
			nvps.add(new BasicNameValuePair(DAYS, ""+ MAX_DAYS));
			nvps.add(new BasicNameValuePair(COUNT_PER_DAY, "" + MAX_EVERY_DAY));
			//是否为定时存储
			nvps.add(new BasicNameValuePair(IS_SCHEDULE, "true"));
		}
		return nvps;
	}
}
