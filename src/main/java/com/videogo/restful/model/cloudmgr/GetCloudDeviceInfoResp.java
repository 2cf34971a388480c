/*
 * Parses a single-device response into one CloudDeviceInfo taken from the "cloudDevice" object. It
 * uses the same keys and field mapping as the list parser GetAllCloudDeviceInfoResp. The
 * constructor sets the inherited mobileStatKey. paser builds the bean only if paserCode accepts
 * the raw text and the object is present. In either failing case it returns null, so the return
 * value alone cannot tell a rejected response from a missing device.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCloudDeviceInfoResp extends BaseResponse {

    /**
     * Read with optJSONObject, so a missing key or a value that is not an object gives null
     * instead of an exception.
     */
    public static String CLOUDDEVICE = "cloudDevice"; //云设备

    /**
     * Each key is read with the opt getter that matches its setter. Longs and ints fall back to 0,
     * strings to an empty string, and the two doubles to NaN.
     */
    public static final String ID = "id";//标识id
    public static final String SERIAL = "serial";//设备序列号
    public static final String CHANNELNO = "channelNo";//channel编号
    public static final String OWNERID = "ownerId";//设备拥有者
    public static final String TOTALSIZE = "totalSize";//容量
    public static final String USEDSIZE = "usedSize";//已使用大小
    public static final String LOCKEDSIZE = "lockedSize";//锁存录像大小
    public static final String TOTALDAYS = "totalDays";//购买天数
    public static final String COVERTYPE = "coverType";//覆盖方式
    public static final String ENABLE = "enable";//设备是否启用
    public static final String CREATETIME = "createTime";//录像机数据首次入库时间
    public static final String UPDATETIME = "updateTime";//录像机数据更新时间
    public static final String EXPIRETIME = "expireTime";//服务到期时间
    public static final String EXPIREDATE = "expireDate";//到期时间
    public static final String CLOUDTYPE = "cloudType";//录像服务：平台类型
    public static final String SERVICETYPE = "serviceType";//服务类型
    public static final String RECORDPLAN = "recordPlan";//录制计划
    public static final String RECORDPLANDISPLAY = "recordPlanDisplay";//录制计划显示用
    public static final String STATUS = "status";//录像机的互联状态
    public static final String VALIDDATE = "validDate";//使用期限
    public static final String FIRSTFILEDATE = "firstFileDate";//设备进行云端录制时的上传的第一个录像文件的开始时间
    public static final String UUID = "uuid";//设备唯一标识
    public static final String CURRENTTIME = "currentTime";//当前系统时间
    public static final String FREECLOUD = "freeCloud";//是否免费看家
    public static final String TRYCLOUD = "tryCloud";//是否试用看家

    /**
     * Sets the inherited mobileStatKey for this response type; the value differs from those used
     * by the other responses in this package.
     */
    public GetCloudDeviceInfoResp() {
        mobileStatKey = 4603;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {

        // Stays null unless paserCode returns true and the "cloudDevice" object exists.
        CloudDeviceInfo cloudDeviceInfo = null;

        if(paserCode(reponse))
        {
            JSONObject jsonObjectData = new JSONObject(reponse);
            JSONObject jsonObjectCloudDevice = jsonObjectData.optJSONObject(CLOUDDEVICE);

            if(jsonObjectCloudDevice!=null)
            {
                cloudDeviceInfo = new CloudDeviceInfo();
                // The mapping below mirrors GetAllCloudDeviceInfoResp line for line. A change to
                // one key or type should be made in both parsers so that list and single-device
                // results stay consistent.
                cloudDeviceInfo.setId(jsonObjectCloudDevice.optLong(ID));
                cloudDeviceInfo.setSerial(jsonObjectCloudDevice.optString(SERIAL));
                cloudDeviceInfo.setChannelNo(jsonObjectCloudDevice.optInt(CHANNELNO));
                cloudDeviceInfo.setOwnerId(jsonObjectCloudDevice.optString(OWNERID));
                cloudDeviceInfo.setTotalSize(jsonObjectCloudDevice.optLong(TOTALSIZE));
                // usedSize and lockedSize are read as doubles, so a missing key arrives as NaN
                // rather than 0.
                cloudDeviceInfo.setUsedSize(jsonObjectCloudDevice.optDouble(USEDSIZE));
                cloudDeviceInfo.setLockedSize(jsonObjectCloudDevice.optDouble(LOCKEDSIZE));
                cloudDeviceInfo.setTotalDays(jsonObjectCloudDevice.optInt(TOTALDAYS));
                cloudDeviceInfo.setCoverType(jsonObjectCloudDevice.optInt(COVERTYPE));
                cloudDeviceInfo.setEnable(jsonObjectCloudDevice.optInt(ENABLE));

                // These time fields stay as the server's raw text. No date parsing or validation
                // happens here.
                cloudDeviceInfo.setCreateTime(jsonObjectCloudDevice.optString(CREATETIME));
                cloudDeviceInfo.setUpdateTime(jsonObjectCloudDevice.optString(UPDATETIME));
                cloudDeviceInfo.setExpireTime(jsonObjectCloudDevice.optString(EXPIRETIME));
                cloudDeviceInfo.setExpireDate(jsonObjectCloudDevice.optString(EXPIREDATE));
                cloudDeviceInfo.setCloudType(jsonObjectCloudDevice.optInt(CLOUDTYPE));
                cloudDeviceInfo.setServiceType(jsonObjectCloudDevice.optString(SERVICETYPE));
                cloudDeviceInfo.setRecordPlan(jsonObjectCloudDevice.optString(RECORDPLAN));
                cloudDeviceInfo.setRecordPlanDisplay(jsonObjectCloudDevice.optString(RECORDPLANDISPLAY));

                cloudDeviceInfo.setStatus(jsonObjectCloudDevice.optInt(STATUS));
                cloudDeviceInfo.setValidDate(jsonObjectCloudDevice.optInt(VALIDDATE));
                cloudDeviceInfo.setFirstFileDate(jsonObjectCloudDevice.optString(FIRSTFILEDATE));
                cloudDeviceInfo.setUuid(jsonObjectCloudDevice.optString(UUID));
                // currentTime is the only time field read as a long, so a missing or non-numeric
                // value becomes 0.
                cloudDeviceInfo.setCurrentTime(jsonObjectCloudDevice.optLong(CURRENTTIME));
                cloudDeviceInfo.setFreeCloud(jsonObjectCloudDevice.optInt(FREECLOUD));
                cloudDeviceInfo.setTryCloud(jsonObjectCloudDevice.optInt(TRYCLOUD));
            }

        }
        return cloudDeviceInfo;
    }
}
