/*
 * Builds the form parameters for the "/api/cloud/files/get" request from a GetCloudFiles bean. The
 * common parameters come first. Then come the device serial, channel number, file type, start and
 * end time, page start and page size. A bean of any other type yields null.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetCloudFiles;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCloudFilesReq extends BaseRequest {

    public static final String STARTTIME = "startTime";
    public static final String ENDTIME = "endTime";
    public static final String DEVICESERIAL = "deviceSerial";
    public static final String CHANNELNO = "channelNo";
    public static final String FILETYPE = "fileType";
    public static final String PAGESTART = "pageStart";
    public static final String PAGESIZE = "pageSize";
    public static final String URL = "/api/cloud/files/get";

    private GetCloudFiles getCloudFiles;
    
    public GetCloudFilesReq() {
        super();
    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo object) {
        // The common parameters are added before the type check, so they reach nvps even when the
        // method returns null.
        addPublicParams(object);
        if(object instanceof GetCloudFiles)
        {

            getCloudFiles = (GetCloudFiles) object;
            nvps.add(new BasicNameValuePair(DEVICESERIAL, getCloudFiles.getDeviceSerial()));
            // Numeric getters are turned into text by concatenating with an empty string.
            // startTime and endTime are passed through unchanged, since those getters already
            // return text.
            nvps.add(new BasicNameValuePair(CHANNELNO, getCloudFiles.getChannelNo()+""));
            nvps.add(new BasicNameValuePair(FILETYPE, getCloudFiles.getFileType()+""));
            nvps.add(new BasicNameValuePair(STARTTIME, getCloudFiles.getStartTime()));
            nvps.add(new BasicNameValuePair(ENDTIME, getCloudFiles.getEndTime()));
            nvps.add(new BasicNameValuePair(PAGESTART, getCloudFiles.getPageStart()+""));
            nvps.add(new BasicNameValuePair(PAGESIZE, getCloudFiles.getPageSize()+""));
            return nvps;
        }
        return null;
    }

}
