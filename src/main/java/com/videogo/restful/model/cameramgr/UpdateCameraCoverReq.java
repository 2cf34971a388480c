/*
 * Builds the form parameters for an upload to /uploadpic. It adds the shared public parameters,
 * then cameraId, puid, chan, uploadType and data from a CameraCover; any other BaseInfo yields
 * null.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.CameraCover;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateCameraCoverReq extends BaseRequest {
    public static final String URL = "/uploadpic";

    public static final String CAMERAID = "cameraId";

    public static final String PUID = "puid";

    public static final String CHAN = "chan";

    public static final String UPLOADTYPE = "uploadType";

    public static final String DATA = "data";

    /**
     * Keeps the CameraCover from the most recent successful buidParams call.
     */
    private CameraCover cameraCover;

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);

        if (info instanceof CameraCover) {
            cameraCover = (CameraCover) info;
            nvps.add(new BasicNameValuePair(CAMERAID, cameraCover.getCameraId()));
            nvps.add(new BasicNameValuePair(PUID, cameraCover.getPuid()));
            // chan and uploadType are turned into text by concatenation.
            nvps.add(new BasicNameValuePair(CHAN, cameraCover.getChan() + ""));
            nvps.add(new BasicNameValuePair(UPLOADTYPE, cameraCover.getUploadType() + ""));
            // data is sent as the String that getData returns, with no conversion here.
            nvps.add(new BasicNameValuePair(DATA, cameraCover.getData()));
            return nvps;
        } else
            return null;

    }
}
