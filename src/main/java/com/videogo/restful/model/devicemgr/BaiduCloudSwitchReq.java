/*
 * Builds the parameters for the Baidu cloud activation call from a StatusSwitch bean. The public
 * parameters come first, then the device serial under deviceid and the enable value under type.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.StatusSwitch;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 百度云开关
 */
public class BaiduCloudSwitchReq extends BaseRequest {
    public static final String DEVICEID = "deviceid";
    public static final String TYPE = "type";

    public static final String URL = "/api/baidu/cloud/active";

    private StatusSwitch cloudSwitch;

    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);

        if (data instanceof StatusSwitch) {
            cloudSwitch = (StatusSwitch) data;

            nvps.add(new BasicNameValuePair(DEVICEID, cloudSwitch.getDeviceSerial()));
            // String.valueOf turns the enable value into its text form for the form field.
            nvps.add(new BasicNameValuePair(TYPE, String.valueOf(cloudSwitch.getEnable())));
        } else {
            // Other bean types return null, though the public parameters have already been added.
            return null;
        }
        return nvps;
    }
}
