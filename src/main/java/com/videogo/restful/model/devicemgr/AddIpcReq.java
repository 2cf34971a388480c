/*
 * Builds the form parameters for linking an IPC to a device. After the shared public parameters,
 * an AddIpc bean supplies the device serial, IPC serial, channel number and IPC password, in that
 * order.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddIpc;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddIpcReq extends BaseRequest {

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
    public static final String URL = "/api/device/addIpc";

    /**
     * The addIpc.
     */
    private AddIpc addIpc;

    /* (non-Javadoc)
     * @see com.videogo.restful.model.BaseRequest#buidParams(com.videogo.restful.bean.BaseInfo)
     */
    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        // Runs first, so the public parameters sit ahead of the IPC fields and are added even when
        // the bean type does not match.
        addPublicParams(data);
        if (data instanceof AddIpc) {
            addIpc = (AddIpc) data;
            nvps.add(new BasicNameValuePair(DEVICE_SERIAL, addIpc.getDeviceSerial()));
            nvps.add(new BasicNameValuePair(IPC_SERIAL, addIpc.getIpcSerial()));
            // Concatenation with an empty string turns the channel number into its text form for
            // the form value.
            nvps.add(new BasicNameValuePair(CHANNEL_NO, "" + addIpc.getChannelNo()));
            nvps.add(new BasicNameValuePair(IPC_PASSWORD, addIpc.getIpcPassword()));
            return nvps;
        } else {
            // A bean that is not an AddIpc gets null rather than the list, although nvps already
            // holds the public parameters.
            return null;
        }
    }
}
