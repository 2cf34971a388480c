/*
 * Builds the parameters for listing a channel's preset positions from a BaseCameraInfo bean. The
 * public parameters come first, then the channel number as text and the device serial.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BaseCameraInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取通道预置点信息
 */
public class DevicePresetListGetReq extends BaseRequest {
    public static final String CHANNELNO = "channelNo";
    public static final String SUBSERIAL = "subSerial";

    public static final String URL = "/api/device/preset/list";


    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);

        if (data instanceof BaseCameraInfo) {
            BaseCameraInfo params = (BaseCameraInfo) data;
            nvps.add(new BasicNameValuePair(CHANNELNO, String.valueOf(params.getChannelNo())));
            // The device serial is sent under the key subSerial.
            nvps.add(new BasicNameValuePair(SUBSERIAL, params.getDeviceSerial()));
            return nvps;
        }
        // Reached for any bean that is not a BaseCameraInfo, after the public parameters were
        // added.
        return null;
    }

}
