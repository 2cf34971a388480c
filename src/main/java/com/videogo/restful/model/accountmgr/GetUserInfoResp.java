/*
 * Turns a user-info reply into a UserDto. paser checks the result code with the inherited
 * paserCode, then reads the nested user object field by field using the key constants. Text fields
 * that may be JSON null go through jsonNullString, and numbers fall back to defaults through
 * optInt. indexCode is read with getString, so a reply without it fails with JSONException.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.resp.UserDto;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoResp extends BaseResponse
{

    /**
     * 用户信息的key
     */
    public static final String USERDTO = "user";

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

    public GetUserInfoResp()
    {
        super();
        // Sets the inherited mobileStatKey to this response's own value; LoginResp sets a
        // different one.
        mobileStatKey = 4108;
    }

    /**
     * 重写方法
     */
    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException
    {
        // Stays null, and is returned as null, when paserCode reports false, so callers must check
        // for null.
        UserDto userdto = null;
        if (paserCode(reponse))
        {
            JSONObject all = new JSONObject(reponse);
            // getJSONObject throws JSONException if the user key is absent or not an object, so a
            // success code with no user body ends the parse with an exception rather than a null.
            JSONObject userdtoJosn = all.getJSONObject(USERDTO);
            userdto = new UserDto();

            userdto.setAvatarPath(jsonNullString(AVATARPATH, userdtoJosn));
            userdto.setCategory(userdtoJosn.optInt(CATEGORY, 0));
            userdto.setCompanyAddress(jsonNullString(COMPANYADDRESS, userdtoJosn));
            userdto.setContact(jsonNullString(CONTACT, userdtoJosn));
            userdto.setEmail(jsonNullString(EMAIL, userdtoJosn));
            userdto.setFixedPhone(jsonNullString(FIXEDPHONE, userdtoJosn));
            userdto.setHomeTitle(jsonNullString(HOMETITLE, userdtoJosn));
            userdto.setIndexCode(userdtoJosn.getString(INDEXCODE));
            userdto.setLastLoginDevice(userdtoJosn.optString(LASTLOGINDEVICE, ""));
            userdto.setLastLoginTime(userdtoJosn.optString(LASTLOGINTIME, ""));
            userdto.setLocation(jsonNullString(LOCATION, userdtoJosn));
            userdto.setPhone(userdtoJosn.optString(PHONE, ""));
            userdto.setRegisterTime(userdtoJosn.optString(REGISTERTIME, ""));
            userdto.setScore(userdtoJosn.optInt(SCORE, 0));
            userdto.setUserType(userdtoJosn.optInt(USERTYPE, 0));
            // areaId falls back to -1, not 0, when it is absent or not numeric; for example, a
            // reply without areaId yields -1.
            userdto.setAreaId(userdtoJosn.optInt(AREA_ID, -1));
            userdto.setAreaInfo(userdtoJosn.optString(AREA_INFO, ""));

        }
        return userdto;
    }

    private String jsonNullString(String key, JSONObject jsonObject)
    {
        // isNull is true both for a missing key and for an explicit JSON null, so both become an
        // empty string; any other value goes through optString.
        return jsonObject.isNull(key) ? "" : jsonObject.optString(key);
    }

}
