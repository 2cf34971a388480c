/*
 * Builds the parameters for switching cloud storage on one device channel. The public parameters
 * come first, then the serial, enable flag and channel number read from a StatusSwitch bean, the
 * same bean type the Baidu switch request reads without a channel.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.StatusSwitch;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: CloudSwitchReq
 * @Description: 开关请求体
 * 
 */
public class CloudSwitchReq extends BaseRequest {
	public static final String DEVICESERIAL = "deviceSerial";
	public static final String ENABLE = "enable";
	public static final String CHANNELNO = "channelNo";

	public static final String URL = "/api/cloud/device/enable";

	private StatusSwitch cloudSwitch;

	@Override
	public List<NameValuePair> buidParams(BaseInfo data) {
		addPublicParams(data);

		if (data instanceof StatusSwitch) {
			cloudSwitch = (StatusSwitch) data;

			nvps.add(new BasicNameValuePair(DEVICESERIAL, cloudSwitch
					.getDeviceSerial()));
			// The enable and channel values are both sent as text through string concatenation.
			nvps.add(new BasicNameValuePair(ENABLE, cloudSwitch
					.getEnable() + ""));
			nvps.add(new BasicNameValuePair(CHANNELNO, cloudSwitch.getChannel()
					+ ""));
		} else {
			// Non-StatusSwitch input returns null after the public parameters were added.
			return null;
		}

		return nvps;
	}

}
