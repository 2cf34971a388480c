/*
 * Builds the parameters for renaming an alarm detector: the public parameters, then deviceSerial,
 * channelSerial and name from an UpdateDetectorName.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.UpdateDetectorName;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: UpdateDetectorNameReq
 * @Description: 更新报警检测器名称接口--Request接口实现类
 *
 */
public class UpdateDetectorNameReq extends BaseRequest {
	/**
	 * 地址
	 */
	public static final String URL = "/api/device/detector/update";
	/**
	 * 设备序列号
	 */
	public static final String DEVICESERIAL = "deviceSerial";
	/**
	 * 检测器序列号
	 */
	public static final String CHANNELSERIAL = "channelSerial";
	/**
	 * 名称
	 */
	public static final String NAME = "name";

	/**
	 * Keeps the UpdateDetectorName from the last accepted call. A call with the wrong input type
	 * returns null without clearing it.
	 */
	private UpdateDetectorName updateDetectorName = null;

	/** {@inheritDoc} */
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);

		if (baseInfo instanceof UpdateDetectorName) {
			updateDetectorName = (UpdateDetectorName) baseInfo;
		} else {
			return null;
		}

		// The three values go into their pairs exactly as the getters return them, with no
		// conversion or check, so a null getter value is passed to the pair unchanged.
		nvps.add(new BasicNameValuePair(DEVICESERIAL, updateDetectorName
				.getDeviceSerial()));
		nvps.add(new BasicNameValuePair(CHANNELSERIAL, updateDetectorName
				.getChannelSerial()));
		nvps.add(new BasicNameValuePair(NAME, updateDetectorName.getName()));

		return nvps;
	}

}
