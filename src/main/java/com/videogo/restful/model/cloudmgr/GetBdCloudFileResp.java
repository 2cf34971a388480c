/*
 * Parses the playlist response into BdCloudFile beans. Once paserCode accepts the raw text, each
 * element of the "data" array supplies a url and the st and et times. Every bean is inserted at
 * index 0, so the returned list is in the reverse of the server's order.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.bean.resp.BdCloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBdCloudFileResp extends BaseResponse {

    public static final String HIKCLOUDFILES = "data"; //返回的云存储数据
    /**
     * FILE_URL maps to the "url" key and fills the file address.
     */
    public static final String FILE_URL = "url";//文件地址
    public static final String START_TIME = "st";//文件的开始时间
    public static final String STOP_TIME = "et";//文件结束时间

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        List<BdCloudFile> bdCloudFileList = null;
        if(paserCode(reponse))
        {
            JSONObject jsonObjectData = new JSONObject(reponse);
            // getJSONArray throws JSONException when "data" is missing or is not an array, unlike
            // the opt lookups used for the fields of each file.
            JSONArray jsonArrays = jsonObjectData.getJSONArray(HIKCLOUDFILES);
            bdCloudFileList = new ArrayList<BdCloudFile>();
            for(int i = 0;i<jsonArrays.length();i++)
            {
                JSONObject onejsonObject = jsonArrays.getJSONObject(i);
                BdCloudFile bdCloudFile = new BdCloudFile();
                bdCloudFile.setUrl(onejsonObject.optString(FILE_URL));
                // st and et are read as ints, so a missing or non-numeric value becomes 0.
                bdCloudFile.setSt(onejsonObject.optInt(START_TIME));
                bdCloudFile.setEt(onejsonObject.optInt(STOP_TIME));
                // Inserting at the head reverses the order: elements A, B, C come back as C, B, A.
                bdCloudFileList.add(0,bdCloudFile);
            }

        }
        return bdCloudFileList;
    }
}
