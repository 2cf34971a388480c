/*
 * Builds the form parameters for the add-device call. The shared public parameters come first,
 * then the device serial and validate code taken from an AddDev bean, under the keys declared
 * below.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddDev;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: AddDevReq
 * @Description: 添加设备 请求实体类
 * 
 */
public class AddDevReq extends BaseRequest {
	public static final String DEVICESERIAL = "deviceSerialNo";
	public static final String VALIDATECODE = "validateCode";

	public static final String URL = "/api/device/add";

	private AddDev addDev;

	@Override
	public List<NameValuePair> buidParams(BaseInfo data) {
		// Runs before the type check, so the inherited nvps list already holds the public
		// parameters even when null is returned.
		addPublicParams(data);

		if (data instanceof AddDev) {
			addDev = (AddDev) data;

			nvps.add(new BasicNameValuePair(DEVICESERIAL, addDev
					.getDeviceSerial()));
			nvps.add(new BasicNameValuePair(VALIDATECODE, addDev
					.getValidateCode()));
		} else {
			// Any other bean type yields null instead of a partial list.
			return null;
		}

		return nvps;
	}

}
