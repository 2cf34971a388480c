/*
 * Builds the parameters for looking up one device: the public parameters plus the serial from a
 * GetDevInfo under "deviceSerialNo". Any other input type returns null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDevInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDevInfoReq extends BaseRequest {
    public static final String URL = "/api/device/get";
    public static final String DEVICESERIAL = "deviceSerialNo";

    private GetDevInfo getDevInfo;

    public GetDevInfoReq() {
    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        // The public parameters go in before the type check, so they are already in nvps even on
        // the null path.
        addPublicParams(baseInfo);
        if (baseInfo instanceof GetDevInfo) {
            getDevInfo = (GetDevInfo) baseInfo;
            nvps.add(new BasicNameValuePair(DEVICESERIAL, getDevInfo.getDeviceSerial()));
            return nvps;
        }
        return null;
    }
}
