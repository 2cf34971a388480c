/*
 * Parses the stream-server list response into StreamServer beans. Each bean carries its port and
 * load values plus a list of IspInfo entries. The constructor sets the inherited mobileStatKey. If
 * paserCode accepts the raw text, paser walks the "streamServer" array and reads "cloudType" from
 * each entry. It fills the remaining fields from that entry's "streamerServerInfo" object and its
 * "ispinfo" array. An element or nested value of the wrong shape raises JSONException, which
 * aborts the whole result.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.bean.resp.IspInfo;
import com.videogo.restful.bean.resp.StreamServer;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllStreamServerResp extends BaseResponse {

    public static final String STREAMSERVER = "streamServer"; //分享流服务器列表
    /**
     * The JSON key is spelled "streamerServerInfo", which differs from the constant name. Search
     * by this value when tracing the payload.
     */
    public static final String STREAMSERVERINFO = "streamerServerInfo"; //流服务器信息
    public static final String ISPINFO = "ispinfo"; //ISP信息列表
    public static final String EXTERNAL_CMD_PORT = "external_cmd_port"; //对外命令端口
    public static final String EXTERNAL_DATA_PORT = "external_data_port"; //对外数据端口
    public static final String INDEX = "index"; //dns缩写
    public static final String INTERNAL_CMD_PORT = "internal_cmd_port"; //内网命令端口
    public static final String INTERNAL_DATA_PORT = "internal_data_port"; //内网数据端口
    public static final String LOADING = "loading";//负载
    public static final String TYPE = "type";//dns类型
    public static final String EXTERNALIP = "externalIp";//对外外网IP
    public static final String ISPCODE = "ispcode";//运营商代码
    public static final String CLOUDTYPE = "cloudType";//平台类型


    /**
     * Sets the inherited mobileStatKey for this response type. The classes here that set it each
     * use a different value.
     */
    public GetAllStreamServerResp() {
        mobileStatKey = 4607;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        List<StreamServer> streamServers = null;
        if(paserCode(reponse))
        {
            JSONObject jsonObjectData = new JSONObject(reponse);
            // The array is fetched as text with optString and then parsed again. If the key is
            // missing, optString returns an empty string and the JSONArray constructor throws
            // JSONException.
            String streamServerArrayString = jsonObjectData.optString(STREAMSERVER);
            JSONArray streamServerArray = new JSONArray(streamServerArrayString);
            streamServers = new ArrayList<StreamServer>();
            for(int i = 0;i<streamServerArray.length();i++)
            {
                JSONObject streamServerJson = streamServerArray.getJSONObject(i);
                StreamServer streamServer = new StreamServer();
                streamServer.setCloudType(streamServerJson.optInt(CLOUDTYPE));
                // getJSONObject throws when "streamerServerInfo" is absent or is not an object, so
                // every server entry must carry it.
                JSONObject streamServerInfo = streamServerJson.getJSONObject(STREAMSERVERINFO);
                if(streamServerInfo!=null)
                {
                    streamServer.setExternalCmdPort(streamServerInfo.optInt(EXTERNAL_CMD_PORT));
                    streamServer.setExternalDataPort(streamServerInfo.optInt(EXTERNAL_DATA_PORT));
                    streamServer.setIndex(streamServerInfo.optString(INDEX));
                    streamServer.setInternalCmdPort(streamServerInfo.optInt(INTERNAL_CMD_PORT));
                    streamServer.setInternalDataPort(streamServerInfo.optInt(INTERNAL_DATA_PORT));
                    streamServer.setLoading(streamServerInfo.optInt(LOADING));
                    streamServer.setType(streamServerInfo.optInt(TYPE));

                    List<IspInfo> ispInfos = new ArrayList<IspInfo>();
                    // Uses the same text-then-parse pattern as the outer array. A missing
                    // "ispinfo" key yields an empty string and the constructor throws, while an
                    // empty array gives an empty ispInfos list.
                    JSONArray ispInfoList = new JSONArray(streamServerInfo.optString(ISPINFO));
                    for (int j = 0;j<ispInfoList.length();j++) {
                        JSONObject ispInfoJson = ispInfoList.getJSONObject(j);
                        IspInfo ispInfo = new IspInfo();
                        ispInfo.setExternalIp(ispInfoJson.optString(EXTERNALIP));
                        // ispcode is read as a long, so a missing value becomes 0.
                        ispInfo.setIspcode(ispInfoJson.optLong(ISPCODE));
                        ispInfos.add(ispInfo);
                    }
                    streamServer.setIspInfos(ispInfos);
                }
                streamServers.add(streamServer);
            }

        }
        return streamServers;
    }
}
