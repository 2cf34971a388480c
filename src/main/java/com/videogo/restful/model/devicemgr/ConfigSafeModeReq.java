/*
 * Builds the parameters for saving a device's protection mode plan. The public parameters come
 * first, then the device serial and the plan string from a ConfigSafeMode bean.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.ConfigSafeMode;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: ConfigSafeModeReq
 * @Description: 保存设备防护模式请求
 * 
 */
public class ConfigSafeModeReq extends BaseRequest {

    public static final String DEVICESERIAL = "serial";

    public static final String SAFEMODE_PLAN = "safeModePlan";

    public static final String URL = "/api/deviceSafeMode/configSafeMode";

    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);
        if (data instanceof ConfigSafeMode) {
            ConfigSafeMode params = (ConfigSafeMode) data;

            nvps.add(new BasicNameValuePair(DEVICESERIAL, params.getDeviceSerial()));
            // The plan is passed on as one string, exactly as the bean holds it.
            nvps.add(new BasicNameValuePair(SAFEMODE_PLAN, params.getSafeModePlan()));
            return nvps;
        } else {
            // Null for any other bean type, after the public parameters were already appended.
            return null;
        }
    }

}
