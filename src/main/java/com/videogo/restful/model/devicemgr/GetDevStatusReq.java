/*
 * Builds the parameters for the device-status request: the public parameters, then the serial from
 * a GetDevStatus under "deviceSerialNo". Other BaseInfo types return null after the public
 * parameters have been added.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDevStatus;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDevStatusReq extends BaseRequest {
    public static final String URL = "/api/device/getStatus";
    public static final String DEVICESERIAL = "deviceSerialNo";

    /**
     * Package-private; holds the last GetDevStatus that buidParams received.
     */
    GetDevStatus getDevStatus;

    public GetDevStatusReq() {
    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if (baseInfo instanceof GetDevStatus) {
            getDevStatus = (GetDevStatus) baseInfo;
            nvps.add(new BasicNameValuePair(DEVICESERIAL, getDevStatus.getDeviceSerial()));
            return nvps;
        }
        return null;
    }
}
