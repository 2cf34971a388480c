/*
 * Builds the parameters for the one-day cloud part-info search at URL from a CloudPartInfo, after
 * the public parameters from BaseRequest.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCloudPartInfoReq extends BaseRequest {

    public static final String URL = "/api/cloud/oneDay/partInfo/search";

    private static final String DEVICE_SERIAL = "deviceSerial";
    private static final String CHANNEL_NO = "channelNo";
    private static final String SEARCH_DATE = "searchDate";
    private static final String INIT_SIZE = "initSize";

    /**
     * Sent as initSize, always as the string "100".
     */
    public static final int MAX_SIZE = 100;

    private CloudPartInfo cloudPartInfo;

    public GetCloudPartInfoReq() {
    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        super.addPublicParams(info);
        List<NameValuePair> nvps = null;

        if (info instanceof CloudPartInfo) {
            cloudPartInfo = (CloudPartInfo) info;
            nvps = this.nvps;
            nvps.add(new BasicNameValuePair(DEVICE_SERIAL, cloudPartInfo.getDeviceSerial()));
            nvps.add(new BasicNameValuePair(CHANNEL_NO, "" + cloudPartInfo.getChannelNo()));
            nvps.add(new BasicNameValuePair(SEARCH_DATE, cloudPartInfo.getSearchDate()));
            nvps.add(new BasicNameValuePair(INIT_SIZE, "" + MAX_SIZE));
        }
        return nvps;
    }
}
