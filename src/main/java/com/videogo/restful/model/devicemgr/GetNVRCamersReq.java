/*
 * Builds the parameters for the digital-camera list request of one device: the public parameters,
 * then the serial from a GetNVRCamers under "deviceSerialNo".
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetNVRCamers;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetNVRCamersReq extends BaseRequest {
    public static final String URL = "/api/device/cameras/digital";
    public static final String DEVICESERIAL = "deviceSerialNo";

    /**
     * Overwritten on each call that receives a GetNVRCamers.
     */
    private GetNVRCamers getNVRCamers;

    public GetNVRCamersReq() {
    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        // Inputs of any other type return null and leave the public parameters already in nvps.
        if (baseInfo instanceof GetNVRCamers) {
            getNVRCamers = (GetNVRCamers) baseInfo;
            nvps.add(new BasicNameValuePair(DEVICESERIAL, getNVRCamers.getDeviceSerial()));
            return nvps;
        }
        return null;
    }
}
