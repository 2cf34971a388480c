/*
 * Builds the parameters for the search-by-serial request: the public parameters, then the serial
 * taken from a SearchInfo under "deviceSerialNo".
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SearchInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName SearchBySerialReq.java
 * @Description 按设备序列号查找设备请求类接口
 *
 */
public class SearchBySerialReq extends BaseRequest{
    
    /**
     * 地址
     */
    public static final String URL ="/api/device/search";
    /**
     * 设备序列号的key
     */
    public static final String DEVICESERIAL="deviceSerialNo";
    
    /**
     * Holds the SearchInfo from the most recent accepted buidParams call. A call with another
     * BaseInfo type returns null and leaves the previous value in place.
     */
    private SearchInfo searchInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        
        if (baseInfo instanceof SearchInfo) {
            searchInfo = (SearchInfo) baseInfo;
        } else {
            return null;
        }
        nvps.add(new BasicNameValuePair(DEVICESERIAL, searchInfo.getDeviceSerial()));
        
        return nvps;
    }

}
