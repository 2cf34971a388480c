/*
 * Builds the form parameters for a video-level change. The public parameters come first, then
 * deviceSerialNo, cameraId, channelNo and videoLevel from a SetVideoLevel; any other BaseInfo
 * gives null.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SetVideoLevel;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetVideoLevelReq extends BaseRequest {
    public static final String URL = "/api/camera/setVideoLevel";

    public static final String DEVICESERIAL = "deviceSerialNo";

    public static final String CHANNELNO = "channelNo";

    public static final String CAMERAID = "cameraId";

    public static final String VIDEOLEVEL = "videoLevel";

    private SetVideoLevel setVideoLevel;

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);

        if (info instanceof SetVideoLevel) {
            setVideoLevel = (SetVideoLevel) info;
            nvps.add(new BasicNameValuePair(DEVICESERIAL, setVideoLevel.getDeviceSerial()));
            // cameraId is added before channelNo, so the list order differs from the order in
            // which the key constants are declared.
            nvps.add(new BasicNameValuePair(CAMERAID, setVideoLevel.getCameraID()));
            // String.valueOf converts the numeric channel and level values to text.
            nvps.add(new BasicNameValuePair(CHANNELNO, String.valueOf(setVideoLevel.getChannelNo())));
            nvps.add(new BasicNameValuePair(VIDEOLEVEL, String.valueOf(setVideoLevel.getVideoLevel())));
            return nvps;
        } else
            return null;

    }
}
