/*
 * Builds the parameters for deleting a device from a DelDev bean. The public parameters come
 * first, then the serial, the feature code and the two cloud flags delCloudSubFlag and
 * delCloudFlag.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DelDev;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: DelDevReq
 * @Description: 删除设备请求体
 * 
 */
public class DelDevReq extends BaseRequest {
	/**
	 * The serial key is deviceSerialNo, the same key the add-device request uses.
	 */
	public static final String DEVICESERIAL = "deviceSerialNo";
	public static final String FEATURECODE = "featureCode";
	public static final String DELCLOUDSUBFLAG = "delCloudSubFlag";
	public static final String DELCLOUDFLAG = "delCloudFlag";

	public static final String URL = "/api/device/delete";

	private DelDev delDev;

	@Override
	public List<NameValuePair> buidParams(BaseInfo data) {
		addPublicParams(data);

		if (data instanceof DelDev) {
			delDev = (DelDev) data;

			nvps.add(new BasicNameValuePair(DEVICESERIAL, delDev
					.getDeviceSerial()));
			nvps.add(new BasicNameValuePair(FEATURECODE, delDev
					.getFeatureCode()));
			// Both cloud flags are converted to text by concatenation, so whatever value the bean
			// holds is sent in its string form.
			nvps.add(new BasicNameValuePair(DELCLOUDSUBFLAG, delDev
					.getDelCloudSubFlag() + ""));
			nvps.add(new BasicNameValuePair(DELCLOUDFLAG, delDev
					.getDelCloudFlag() + ""));
		} else {
			// Non-DelDev input returns null.
			return null;
		}

		return nvps;
	}

}
