/*
 * Builds the query parameters for the analog-camera list request of one device: the shared public
 * parameters first, then the device serial from a GetDVRCamers input under the "deviceSerialNo"
 * key.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDVRCamers;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDVRCamersReq extends BaseRequest {
    public static final String URL = "/api/device/cameras/analog";
    public static final String DEVICESERIAL = "deviceSerialNo";

    /**
     * Holds the last input given to buidParams and is overwritten on each call that receives a
     * GetDVRCamers.
     */
    private GetDVRCamers getDVRCamers;

    public GetDVRCamersReq() {
    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        // Any other BaseInfo type yields null, although the public parameters are already in nvps.
        if (baseInfo instanceof GetDVRCamers) {
            getDVRCamers = (GetDVRCamers) baseInfo;
            nvps.add(new BasicNameValuePair(DEVICESERIAL, getDVRCamers.getDeviceSerial()));
            return nvps;
        }
        return null;
    }
}
