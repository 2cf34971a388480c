/*
 * Builds the form parameters for the "/api/baidu/playlist" request from a GetBdCloudFiles bean.
 * The common parameters come first, followed by the bean's device id and its start and end times
 * under the short keys "deviceid", "st" and "et".
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetBdCloudFiles;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetBdCloudFilesReq extends BaseRequest {

    public static final String ENDTIME = "et";
    public static final String STARTTIME = "st";
    public static final String DEVICESERIAL = "deviceid";
    public static final String URL = "/api/baidu/playlist";

    private GetBdCloudFiles getCloudFiles;

    public GetBdCloudFilesReq() {
        super();
    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo object) {
        // The common parameters go into the inherited nvps before the type check. They are
        // therefore added even when the method then returns null for another BaseInfo type.
        addPublicParams(object);
        if(object instanceof GetBdCloudFiles)
        {

            getCloudFiles = (GetBdCloudFiles) object;
            nvps.add(new BasicNameValuePair(DEVICESERIAL, getCloudFiles.getDeviceId()));
            nvps.add(new BasicNameValuePair(STARTTIME, getCloudFiles.getStartTime()+""));
            nvps.add(new BasicNameValuePair(ENDTIME, getCloudFiles.getEndTime()+""));
            return nvps;
        }
        return null;
    }

}
