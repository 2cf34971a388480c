/*
 * Builds the form parameters for a notify-switch request. buidParams adds the shared public
 * parameters, then appends reqType, serial and status taken from a NotifySwitch.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.NotifySwitch;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NotifySwitchReq extends BaseRequest {
    public static final String URL = "/api/device/notify/switch";

    public static final String REQTYPE = "reqType";

    public static final String SERIAL = "serial";

    public static final String STATUS = "status";

    private NotifySwitch notifySwitch;

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        // addPublicParams runs before the type check, so it is called even when an argument that
        // is not a NotifySwitch makes the method return null.
        addPublicParams(info);

        if (info instanceof NotifySwitch) {
            notifySwitch = (NotifySwitch) info;
            // Non-string fields are converted to text by string concatenation.
            nvps.add(new BasicNameValuePair(REQTYPE, notifySwitch.getReqType() + ""));
            nvps.add(new BasicNameValuePair(SERIAL, notifySwitch.getSerial()));
            nvps.add(new BasicNameValuePair(STATUS, notifySwitch.getStatus() + ""));
            return nvps;
        } else
            return null;

    }
}
