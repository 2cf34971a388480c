/*
 * Builds the parameters for the upgrade-info request from a GetDevInfo input. Unlike the other
 * requests here, it returns nvps for every input and adds the serial only when it is non-empty.
 */
package com.videogo.restful.model.devicemgr;

import android.text.TextUtils;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDevInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUpradeInfoReq extends BaseRequest {
    public static final String URL = "/api/device/upgrade/info/get";
    public static final String DEVICESERIAL = "deviceSerialNo";

    private GetDevInfo getDevInfo;

    public GetUpradeInfoReq() {
    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if (baseInfo instanceof GetDevInfo) {
            getDevInfo = (GetDevInfo) baseInfo;
            // TextUtils.isEmpty is true for a null or zero-length serial, so such a serial sends
            // only the public parameters.
            if (!TextUtils.isEmpty(getDevInfo.getDeviceSerial())) {
                nvps.add(new BasicNameValuePair(DEVICESERIAL, getDevInfo.getDeviceSerial()));
            }
        }
        // A non-GetDevInfo input also reaches this line and returns just the public parameters.
        return nvps;
    }
}
