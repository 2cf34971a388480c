/*
 * Parses the "hikCloudFiles" array into CloudFile beans once paserCode accepts the raw text. Each
 * bean is filled through ReflectionUtils and marked as cloud. Unlike GetCloudFilesResp, which
 * reads the same key, it keeps the server's order.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCloudDetailInfoResp extends BaseResponse {

    private static final String INITCLOUDFILES = "hikCloudFiles"; //返回的云存储数据

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        List<CloudFile> cloudFiles = null;
        if(paserCode(reponse))
        {
            JSONObject jsonObjectData = new JSONObject(reponse);
            // getJSONArray throws JSONException when the key is missing. An accepted body without
            // it therefore fails instead of returning an empty list.
            JSONArray jsonArrays = jsonObjectData.getJSONArray(INITCLOUDFILES);
            cloudFiles = new ArrayList<CloudFile>();
            for(int i = 0;i<jsonArrays.length();i++)
            {
                JSONObject onejsonObject = jsonArrays.getJSONObject(i);

                CloudFile cloudFile = new CloudFile();
                ReflectionUtils.convJSONToObject(onejsonObject, cloudFile);
                cloudFile.setCloud(true);
                cloudFiles.add(cloudFile);
            }

        }
        return cloudFiles;
    }
}
