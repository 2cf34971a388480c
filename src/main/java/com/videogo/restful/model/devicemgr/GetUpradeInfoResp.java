/*
 * Turns an accepted upgrade-info response into an UpgradeData with two parts: a list of
 * VersionItem built from the "deviceVersions" array and an FtpInfo built from the "ftpInfo"
 * object. Every field is copied by hand with optString or optInt, so absent field keys give
 * defaults instead of exceptions, while the two container keys are required. A rejected response
 * gives null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.resp.FtpInfo;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.bean.resp.VersionItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUpradeInfoResp extends BaseResponse {
    public static final String UPGRADEPACKETINFO = "upgradePacketInfo";
    public static final String ISNEEDUPGRADE = "isNeedUpgrade";
    /**
     * From here down the keys fall into three groups: the fields of each deviceVersions entry (the
     * interim fields, desc, size, version17, model, md5, url, version), the two container keys,
     * and the fields of the ftpInfo object (username, port, path, password, domain, addr).
     */
    public static final String INTERIMVERSION = "interimVersion";
    public static final String INTERIMURL = "interimUrl";
    public static final String INTERIMMD5 = "interimMd5";
    public static final String FTPINFO = "ftpInfo";
    public static final String DEVICEVERSIONS = "deviceVersions";
    public static final String DESC = "desc";
    public static final String SIZE = "size";
    public static final String VERSION17 = "version17";
    public static final String MODEL = "model";
    public static final String MD5 = "md5";
    /**
     * This URL is a JSON field key of a version entry, not an endpoint path like the URL constants
     * of the request classes.
     */
    public static final String URL = "url";
    public static final String VERSION = "version";
    public static final String USERNAME = "username";
    public static final String PORT = "port";
    public static final String PATH = "path";
    public static final String PASSWORD = "password";
    public static final String DOMAIN = "domain";
    public static final String ADDR = "addr";


    public GetUpradeInfoResp() {
        mobileStatKey = 4211;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if (paserCode(response)) {
            JSONObject resp = new JSONObject(response);

            UpgradeData upgradeData = new UpgradeData();
            // getJSONArray throws JSONException if "deviceVersions" is missing, so the whole parse
            // fails before the FTP part is read.
            JSONArray jsonArray = resp.getJSONArray(DEVICEVERSIONS);
            List<VersionItem> vesionList = new ArrayList<VersionItem>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                VersionItem versionItem = new VersionItem();
                versionItem.setDesc(jsonObject.optString(DESC));
                versionItem.setInterimMd5(jsonObject.optString(INTERIMMD5));
                versionItem.setInterimUrl(jsonObject.optString(INTERIMURL));
                versionItem.setInterimVersion(jsonObject.optString(INTERIMVERSION));
                versionItem.setMd5(jsonObject.optString(MD5));
                versionItem.setModel(jsonObject.optString(MODEL));
                // size is the only numeric field of a version item, and optInt turns a missing or
                // non-numeric size into 0.
                versionItem.setSize(jsonObject.optInt(SIZE));
                versionItem.setUrl(jsonObject.optString(URL));
                versionItem.setVersion(jsonObject.optString(VERSION));
                versionItem.setVersion17(jsonObject.optString(VERSION17));
                vesionList.add(versionItem);
            }
            upgradeData.setVersionItems(vesionList);
            // "ftpInfo" is required as well, since getJSONObject throws JSONException when it is
            // absent. Here ftpInfo is the JSON object, and the lowercase ftpinfo on the next line
            // is the bean built from it.
            JSONObject ftpInfo = resp.getJSONObject(FTPINFO);
            FtpInfo ftpinfo = new FtpInfo();
            ftpinfo.setAddr(ftpInfo.optString(ADDR));
            ftpinfo.setDomain(ftpInfo.optString(DOMAIN));
            ftpinfo.setPassword(ftpInfo.optString(PASSWORD));
            ftpinfo.setPath(ftpInfo.optString(PATH));
            // port is read as an int and defaults to 0 when absent or non-numeric.
            ftpinfo.setPort(ftpInfo.optInt(PORT));
            ftpinfo.setUserName(ftpInfo.optString(USERNAME));
            upgradeData.setFtpinfo(ftpinfo);
            return upgradeData;
        }
        return null;
    }
}
