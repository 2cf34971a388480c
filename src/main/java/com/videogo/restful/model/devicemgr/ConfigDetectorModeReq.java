/*
 * Builds the parameters for setting a detector's arm/disarm mode. The public parameters come
 * first, then the device serial, detector serial, safe mode and operation from a
 * DetectorModeConfig bean.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DetectorModeConfig;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: ConfigDetectorModeReq
 * @Description: 配置探测器撤布防模式
 * 
 */
public class ConfigDetectorModeReq extends BaseRequest {

    /**
     * The device serial goes under the key serial, unlike the deviceSerial key in the IPC and
     * cloud switch requests.
     */
    public static final String DEVICE_SERIAL = "serial";

    public static final String DETECTOR_SERIAL = "detectorSerial";

    public static final String SAFE_MODE = "safeMode";

    public static final String OPER = "oper";

    public static final String URL = "/api/deviceSafeMode/configDetectorMode";

    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);
        if (data instanceof DetectorModeConfig) {
            DetectorModeConfig params = (DetectorModeConfig) data;
            nvps.add(new BasicNameValuePair(DEVICE_SERIAL, params.getDeviceSerial()));
            nvps.add(new BasicNameValuePair(DETECTOR_SERIAL, params.getDetectorSerial()));
            // Safe mode and oper are converted to text by concatenation with an empty string.
            nvps.add(new BasicNameValuePair(SAFE_MODE, params.getSafeMode() + ""));
            nvps.add(new BasicNameValuePair(OPER, params.getOper() + ""));
            return nvps;
        } else {
            // Any other bean yields null, with the public parameters already appended.
            return null;
        }
    }

}
