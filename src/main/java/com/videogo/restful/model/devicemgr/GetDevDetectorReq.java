/*
 * Builds the parameters for the detector-list request: the public parameters, then the device
 * serial and the sort value from a GetDetectrosInfo. For example, serial A with sort 1 appends
 * deviceSerialNo=A and sort=1 after the public entries.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDetectrosInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetDevDetectorReq extends BaseRequest {
    public static final String URL = "/api/device/detectors";
    public static final String DEVICESERIAL = "deviceSerialNo";
    public static final String SORT = "sort";

    /**
     * Package-private, and replaced on each buidParams call that receives a GetDetectrosInfo.
     */
    GetDetectrosInfo getDetectrosInfo;

    public GetDevDetectorReq() {

    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if (baseInfo instanceof GetDetectrosInfo) {
            getDetectrosInfo = (GetDetectrosInfo) baseInfo;
            nvps.add(new BasicNameValuePair(DEVICESERIAL, getDetectrosInfo.getDeviceSerial()));
            // sort is read as a field rather than through a getter, and String.valueOf turns it
            // into the parameter text.
            nvps.add(new BasicNameValuePair(SORT, String.valueOf(getDetectrosInfo.sort)));
            return nvps;
        }
        return null;
    }

}
