/*
 * Builds the parameters for unlinking an IPC from a device, reusing the AddIpc bean. The public
 * parameters come first, then the device serial, the IPC serial and the channel number.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddIpc;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeleteIpcReq extends BaseRequest {

    /**
     * The Constant DEVICE_SERIAL.
     */
    public static final String DEVICE_SERIAL = "deviceSerial";

    /**
     * The Constant IPC_SERIAL.
     */
    public static final String IPC_SERIAL = "ipcSerial";

    /**
     * The Constant CHANNEL_NO.
     */
    public static final String CHANNEL_NO = "channelNo";

    /**
     * The Constant IPC_PASSWORD.
     */
    public static final String IPC_PASSWORD = "ipcPassword";

    /**
     * The Constant URL.
     */
    public static final String URL = "/api/device/deleteIpc";

    /**
     * The addIpc.
     */
    private AddIpc addIpc;

    /* (non-Javadoc)
     * @see com.videogo.restful.model.BaseRequest#buidParams(com.videogo.restful.bean.BaseInfo)
     */
    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        // Added before the type check, so a mismatched bean still leaves the public parameters in
        // nvps.
        addPublicParams(data);
        if (data instanceof AddIpc) {
            addIpc = (AddIpc) data;
            nvps.add(new BasicNameValuePair(DEVICE_SERIAL, addIpc.getDeviceSerial()));
            nvps.add(new BasicNameValuePair(IPC_SERIAL, addIpc.getIpcSerial()));
            // Concatenation with an empty string renders the channel number in its string form.
            nvps.add(new BasicNameValuePair(CHANNEL_NO, "" + addIpc.getChannelNo()));
            return nvps;
        } else {
            // Non-AddIpc input returns null instead of the list.
            return null;
        }
    }
}
