/*
 * Builds the parameters for the safe-mode query and sends the serial under "serial" rather than
 * the "deviceSerialNo" used by the other requests here. It accepts any BaseDevInfo, keeps no
 * field, and returns null for other input types.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BaseDevInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuerySafeModeReq extends BaseRequest {
    public static final String URL = "/api/deviceSafeMode/querySafeMode";
    public static final String DEVICESERIAL = "serial";

    public QuerySafeModeReq() {
    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if (baseInfo instanceof BaseDevInfo) {
            BaseDevInfo baseDevInfo = (BaseDevInfo) baseInfo;
            nvps.add(new BasicNameValuePair(DEVICESERIAL, baseDevInfo.getDeviceSerial()));
            return nvps;
        }
        return null;
    }
}
