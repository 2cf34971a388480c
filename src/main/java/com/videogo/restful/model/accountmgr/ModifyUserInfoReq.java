/*
 * Builds the form parameters for the profile update call to URL from a ModifyUserInfo, after the
 * shared public parameters. Any other BaseInfo type gives null.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.ModifyUserInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ModifyUserInfoReq extends BaseRequest
{

    public final static String URL = "/api/user/update";

    public static final String CONTACT = "contact";

    /**
     * The nickname is sent under the homeTitle key, the same key GetUserInfoResp reads back into
     * the user's home title.
     */
    public static final String NICKNAME = "homeTitle";

    public static final String LOCATION = "location";

    public static final String CATEGORY = "category";

    public static final String PHONE = "phone";

    public static final String EMAIL = "email";

    public static final String COMPANYADDRESS = "companyAddress";

    public static final String FIXEDPHONE = "fixedPhone";

    private ModifyUserInfo modifyUserInfo;

    /**
     * 构建请求消息
     */
    @Override
    public List<NameValuePair> buidParams(BaseInfo base)
    {
        // Added before the type check, so the public parameters reach nvps even when null is
        // returned.
        addPublicParams(base);
        if (base instanceof ModifyUserInfo)
        {
            modifyUserInfo = (ModifyUserInfo) base;
            nvps.add(new BasicNameValuePair(CONTACT, modifyUserInfo.getContact()));
            nvps.add(new BasicNameValuePair(NICKNAME, modifyUserInfo.getNickName()));
            nvps.add(new BasicNameValuePair(LOCATION, modifyUserInfo.getLocation()));
            // Category is turned into text by concatenation with an empty string; for example, a
            // category of 2 is sent as "2". Every other field is passed as its getter returns it.
            nvps.add(new BasicNameValuePair(CATEGORY, modifyUserInfo.getCategory() + ""));
            nvps.add(new BasicNameValuePair(PHONE, modifyUserInfo.getPhone()));
            nvps.add(new BasicNameValuePair(EMAIL, modifyUserInfo.getEmail()));
            nvps.add(new BasicNameValuePair(COMPANYADDRESS, modifyUserInfo.getCompanyAddress()));
            nvps.add(new BasicNameValuePair(FIXEDPHONE, modifyUserInfo.getFixedPhone()));
            return nvps;
        }
        else
        {
            return null;
        }

    }

}
