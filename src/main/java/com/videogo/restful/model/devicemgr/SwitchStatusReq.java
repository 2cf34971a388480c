/*
 * Builds the parameters for setting a device switch: the public parameters first, then serial,
 * enable, type and channel from a StatusSwitch, in that order.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.StatusSwitch;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类描述：设备状态设置请求类
 *
 */
public class SwitchStatusReq extends BaseRequest {

    /**
     * 地址
     */
    public static final String URL = "/api/device/switchStatus";

    /************************** 输入参数键值 ************************/
    /**
     * 设备序列号
     */
    public static final String DEVICESERIAL = "serial";
    /**
     * 是否开启
     */
    public static final String ENABLE = "enable";
    /**
     * 开关类型
     */
    public static final String TYPE = "type";
    /**
     * 通道号
     */
	public static final String CHANNEL = "channel";

    /** {@inheritDoc} */
    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);

        // A BaseInfo of any other type gives null after addPublicParams has already run.
        if (baseInfo instanceof StatusSwitch) {
            StatusSwitch info = (StatusSwitch) baseInfo;
            nvps.add(new BasicNameValuePair(DEVICESERIAL, info.getDeviceSerial()));
            // Appending "" turns each getter's value into its string form, so a channel of 1, for
            // example, is sent as "1". All four values travel as text.
            nvps.add(new BasicNameValuePair(ENABLE, info.getEnable() + ""));
            nvps.add(new BasicNameValuePair(TYPE, info.getType() + ""));
            nvps.add(new BasicNameValuePair(CHANNEL, info.getChannel() + ""));
        } else {
            return null;
        }

        return nvps;
    }

}
