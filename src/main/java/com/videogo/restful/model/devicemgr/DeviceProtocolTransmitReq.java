/*
 * Builds the parameters for passing a raw protocol command through to a device. The public
 * parameters come first, then the device serial as subSerial, the XML body as transferXml and the
 * command code as cmd, all from a DeviceProtocolTransmit bean.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DeviceProtocolTransmit;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设备协议透传
 */
public class DeviceProtocolTransmitReq extends BaseRequest {
    public static final String SUBSERIAL = "subSerial";
    public static final String TRANSFERXML = "transferXml";
    public static final String CMD = "cmd";

    public static final String URL = "/api/device/protocol/transmit";
    
    private DeviceProtocolTransmit deviceProtocolTransmit;


    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);
        
        if(data instanceof DeviceProtocolTransmit) {
            deviceProtocolTransmit = (DeviceProtocolTransmit)data;
            nvps.add(new BasicNameValuePair(SUBSERIAL, deviceProtocolTransmit.getDeviceSerial()));
            // The XML goes in unchanged as a form value, and any encoding happens wherever nvps is
            // sent.
            nvps.add(new BasicNameValuePair(TRANSFERXML, deviceProtocolTransmit.getTransferXml()));
            // String.valueOf gives the command code's text form.
            nvps.add(new BasicNameValuePair(CMD, String.valueOf(deviceProtocolTransmit.getCmd())));
        }else {
            // Other bean types return null.
            return null;
        }

        return nvps;
    }

}
