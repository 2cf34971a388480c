/*
 * Builds the parameters for URL from a DeclarePageInfo: the shared fields plus its type as text.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DeclarePageInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeclarePageReq extends BaseRequest {

    public static final String URL = "/api/config/loadImage";

    public static final String TYPE = "type";

    DeclarePageInfo mDeclarePageInfo;

    /**
     * Any other BaseInfo returns null after the shared fields are already in nvps. Prefixing ""
     * turns the type value into its string form.
     */
    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);

        if (data instanceof DeclarePageInfo) {
            mDeclarePageInfo = (DeclarePageInfo) data;
            nvps.add(new BasicNameValuePair(TYPE, "" + mDeclarePageInfo.getType()));

            return nvps;
        } else {
            return null;
        }
    }
}
