/*
 * Parses the login reply into a LoginRespData, which is returned whenever no exception is thrown.
 * When paserCode accepts the result, paser reads session and flag values from the loginResp object
 * and copies the nested userDto into a UserDto. It also copies the hikCloudUser object into a
 * HikCloudUser if that object is present. Separately, and whatever the result code, a top-level
 * terminalObject supplies the terminal limit, phone, user id and bound-terminal list.
 * optBindTerminalList is static and is also used by GetUserTerminalListResp to turn a terminal
 * array into BindTerminal beans.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.BindTerminal;
import com.videogo.restful.bean.resp.HikCloudUser;
import com.videogo.restful.bean.resp.LoginRespData;
import com.videogo.restful.bean.resp.UserDto;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginResp extends BaseResponse
{

    /**
     * Log tag for the debug lines written when optional objects are absent.
     */
    private static final String TAG = "LoginResp";

    /**
     * 登陆返回信息的key
     */
    public static final String LOGINRESP = "loginResp";

    public static final String HTTPS = "https";

    public static final String MINUTE = "minute";

    public static final String SECOND = "second";

    public static final String SESSIONID = "sessionId";

    public static final String USERID = "userId";

    public static final String USERDTO = "userDto";

    public static final String ENABLEP2P = "enableP2P";

    public static final String ENABLEUSERCLOUD = "enableUserCloud";

    public static final String USER_CODE = "userCode";

    public static final String USER_ID = "userId";

    /*------------------------------------------------------*/

    public static final String AVATARPATH = "avatarPath";

    public static final String CATEGORY = "category";

    public static final String COMPANYADDRESS = "companyAddress";

    public static final String CONTACT = "contact";

    public static final String EMAIL = "email";

    public static final String FIXEDPHONE = "fixedPhone";

    public static final String HOMETITLE = "homeTitle";

    public static final String INDEXCODE = "indexCode";

    public static final String LASTLOGINDEVICE = "lastLoginDevice";

    public static final String LASTLOGINTIME = "lastLoginTime";

    public static final String LOCATION = "location";

    public static final String PHONE = "phone";

    public static final String REGISTERTIME = "registerTime";

    public static final String SCORE = "score";

    public static final String USERTYPE = "userType";

    public static final String AREA_INFO = "areaName";

    public static final String AREA_ID = "areaId";

    public static final String IS_BIND_TERMINAL = "isBindTerminal";

    public static final String IS_OPEN_TERMINAL = "isOpenTerminal";

    public static final String USER_BIND_TYPE = "userBindType";

    private static final String CLOUD_SERVICE_SHIELD = "cloudserviceShield";

    public static final String AUTH_TYPE = "authType";

    /**
     * #添加终端返回信息#
     */
    public static final String LIMIT = "limit";

    public static final String TERMINAL_OBJECT = "terminalObject";

    public static final String TERMINAL_LIST = "terminalList";

    /**
     * ----------------海康云用户信息begin-----------------------------
     */

    public static final String HIKCLOUDUSER = "hikCloudUser";

    public static final String USERNAME = "userName";

    public static final String USEDSIZE = "usedSize";

    public static final String EXPIRETIME = "expireTime";

    public static final String TOTALSIZE = "totalSize";

    public static final String UPDATETIME = "updateTime";

    public static final String TOTALDAYS = "totalDays";

    public static final String USERENABLE = "userEnable";

    public static final String CREATETIME = "createTime";

    public static final String COVERTYPE = "coverType";

    public static final String SSP = "ssp";

    public static final String AREADOMAIN = "areaDomain";

    /**
     * ----------------海康云服务用户信息end-----------------------------
     */

    public LoginResp()
    {
        // Sets the inherited mobileStatKey to this response's own value, different from the one
        // GetUserInfoResp sets.
        mobileStatKey = 4103;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException
    {
        // Created before the code check, so the terminal data read below has a place to go even
        // when the result code is rejected.
        LoginRespData loginRespData = new LoginRespData();
        // Parsed before the code check, so malformed JSON throws JSONException even for a rejected
        // reply; the parsed object is reused for terminalObject below.
        JSONObject all = new JSONObject(reponse);
        if (paserCode(reponse))
        {
            JSONObject loginresp = all.getJSONObject(LOGINRESP);
            UserDto userdto = new UserDto();

            // Created up front but attached to the result only when the hikCloudUser object is
            // found.
            HikCloudUser hikCloudUser = new HikCloudUser();
            // ssp and https fall back to 1 when absent, unlike the other integer flags here, which
            // fall back to 0 through optInt.
            loginRespData.setSSP(loginresp.optInt(SSP, 1));
            loginRespData.setBindTerminal(loginresp.optInt(IS_BIND_TERMINAL));
            loginRespData.setOpenTerminal(loginresp.optInt(IS_OPEN_TERMINAL));
            loginRespData.setSessionId(loginresp.optString(SESSIONID));
            loginRespData.setUserId(loginresp.optString(USERID));
            loginRespData.setEnableP2P(loginresp.optInt(ENABLEP2P));
            loginRespData.setEnableUserCloud(loginresp.optInt(ENABLEUSERCLOUD));
            loginRespData.setUserCode(loginresp.optString(USER_CODE));
            loginRespData.setHttps(loginresp.optInt(HTTPS, 1));
            loginRespData.setMinute(loginresp.optInt(MINUTE));
            loginRespData.setSecond(loginresp.optInt(SECOND));
            loginRespData.setAuthType(loginresp.optString(AUTH_TYPE));
            loginRespData.setUserBindType(loginresp.optInt(USER_BIND_TYPE));
            loginRespData.setCloudserviceShield(loginresp.optInt(CLOUD_SERVICE_SHIELD));
            // userDto is required: getJSONObject throws JSONException if it is missing, which
            // aborts the whole parse, whereas hikCloudUser and terminalObject below are optional.
            JSONObject userdtoJosn = loginresp.getJSONObject(USERDTO);

            // areaDomain sits inside userDto but is stored on LoginRespData, not on the UserDto.
            loginRespData.setAreaDomain(userdtoJosn.optString(AREADOMAIN, ""));
            userdto.setAvatarPath(jsonNullString(AVATARPATH, userdtoJosn));
            userdto.setCategory(userdtoJosn.optInt(CATEGORY, 0));
            userdto.setCompanyAddress(jsonNullString(COMPANYADDRESS, userdtoJosn));
            userdto.setContact(jsonNullString(CONTACT, userdtoJosn));
            userdto.setEmail(jsonNullString(EMAIL, userdtoJosn));
            userdto.setFixedPhone(jsonNullString(FIXEDPHONE, userdtoJosn));
            userdto.setHomeTitle(jsonNullString(HOMETITLE, userdtoJosn));
            // Unlike GetUserInfoResp, indexCode is read with optString here, so a missing value
            // becomes an empty string instead of an exception.
            userdto.setIndexCode(userdtoJosn.optString(INDEXCODE));
            userdto.setLastLoginDevice(userdtoJosn.optString(LASTLOGINDEVICE, ""));
            userdto.setLastLoginTime(userdtoJosn.optString(LASTLOGINTIME, ""));
            userdto.setLocation(jsonNullString(LOCATION, userdtoJosn));
            userdto.setPhone(userdtoJosn.optString(PHONE, ""));
            userdto.setRegisterTime(userdtoJosn.optString(REGISTERTIME, ""));
            userdto.setScore(userdtoJosn.optInt(SCORE, 0));
            userdto.setUserType(userdtoJosn.optInt(USERTYPE, 0));
            userdto.setAreaId(userdtoJosn.optInt(AREA_ID, -1));
            userdto.setAreaInfo(userdtoJosn.optString(AREA_INFO, ""));

            loginRespData.setUserInfo(userdto);

            // Stays null when getJSONObject throws because hikCloudUser is missing or not an
            // object; in that case no HikCloudUser is set on the result.
            JSONObject cloudUserJosn = null;
            try
            {
                cloudUserJosn = loginresp.getJSONObject(HIKCLOUDUSER);
            }
            catch (Exception e)
            {
                LogUtil.debugLog(TAG, "no hikCloudUser");
            }
            if (cloudUserJosn != null)
            {
                hikCloudUser.setCoverType(cloudUserJosn.optInt(COVERTYPE));
                hikCloudUser.setCreateTime(cloudUserJosn.optString(CREATETIME));
                hikCloudUser.setExpireTime(cloudUserJosn.optString(EXPIRETIME));
                // totalDays, totalSize and usedSize are read as longs, falling back to 0 when
                // absent.
                hikCloudUser.setTotalDays(cloudUserJosn.optLong(TOTALDAYS));
                hikCloudUser.setTotalSize(cloudUserJosn.optLong(TOTALSIZE));
                hikCloudUser.setUpdateTime(cloudUserJosn.optString(UPDATETIME));
                hikCloudUser.setUsedSize(cloudUserJosn.optLong(USEDSIZE));
                hikCloudUser.setUserEnable(cloudUserJosn.optInt(USERENABLE));
                hikCloudUser.setUserId(cloudUserJosn.optString(USERID));
                hikCloudUser.setUserName(cloudUserJosn.optString(USERNAME));
                loginRespData.setHikCloudUser(hikCloudUser);
            }

        }

        // This block runs outside the code check, so even a reply whose code paserCode rejects can
        // still carry terminal data into the result.
        JSONObject terminalObject = null;
        try
        {
            terminalObject = all.getJSONObject(TERMINAL_OBJECT);
        }
        catch (Exception e)
        {
            LogUtil.debugLog(TAG, "no terminalObject");
        }
        if (terminalObject != null)
        {
            loginRespData.setLimit(terminalObject.optInt(LIMIT));
            loginRespData.setPhone(terminalObject.optString(PHONE));
            // Overwrites the userId read from loginResp when both are present, so the
            // terminalObject value wins.
            loginRespData.setUserId(terminalObject.optString(USERID));
            JSONArray bindTerminalArray = null;
            try
            {
                // A missing or non-array terminalList leaves bindTerminalArray null and the bind
                // list unset, while limit, phone and userId are still stored.
                bindTerminalArray = terminalObject.getJSONArray(TERMINAL_LIST);
            }
            catch (Exception e)
            {
                LogUtil.debugLog(TAG, "no terminalList");
            }
            if (bindTerminalArray != null)
            {
                List<BindTerminal> bindTerminalList = optBindTerminalList(bindTerminalArray);
                loginRespData.setBindTerminalList(bindTerminalList);
            }
        }

        return loginRespData;
    }

    private String jsonNullString(String key, JSONObject jsonObject)
    {
        // isNull is true for a missing key as well as for a JSON null, so either case yields an
        // empty string instead of going through optString.
        return jsonObject.isNull(key) ? "" : jsonObject.optString(key);
    }

    /**
     * Converts each element of the array into a BindTerminal through
     * ReflectionUtils.convJSONToObject, keeping array order. A null array gives an empty list,
     * never null. An element that is not a JSON object makes getJSONObject throw JSONException, so
     * no partial list is returned.
     */
    public static List<BindTerminal> optBindTerminalList(JSONArray jsonArrayBindTerminalList)
            throws JSONException
    {
        List<BindTerminal> bindTerminalList = new ArrayList<BindTerminal>();
        if (jsonArrayBindTerminalList != null)
        {
            for (int i = 0; i < jsonArrayBindTerminalList.length(); i++)
            {
                BindTerminal bindTerminal = new BindTerminal();
                JSONObject jsonObjectBindTerminal = jsonArrayBindTerminalList.getJSONObject(i);
                ReflectionUtils.convJSONToObject(jsonObjectBindTerminal, bindTerminal);
                bindTerminalList.add(bindTerminal);
            }
        }
        return bindTerminalList;
    }
}
