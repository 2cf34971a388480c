/*
 * Builds the form parameters for the query-switch-status request. The shared public parameters
 * come first, then the device serial from a BaseDevInfo under the key "serial".
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BaseDevInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类描述：查询设备状态请求类
 *
 */
public class QuerySwitchStatusReq extends BaseRequest {

    /**
     * 地址
     */
    public static final String URL = "/api/device/querySwitchStatus";
    /************************** 输入参数键值 ************************/
    /**
     * 设备序列号
     */
    public static final String DEVICESERIAL = "serial";

    /** {@inheritDoc} */
    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);

        // Any other BaseInfo type returns null, but addPublicParams has already run by the time
        // the type is checked.
        if (baseInfo instanceof BaseDevInfo) {
            BaseDevInfo info = (BaseDevInfo) baseInfo;
            nvps.add(new BasicNameValuePair(DEVICESERIAL, info
                    .getDeviceSerial()));
        } else {
            return null;
        }

        return nvps;
    }

}
