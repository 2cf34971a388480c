/*
 * Turns a successful area-list reply into a list of AreaItem, one per element of areas, each
 * holding id, the trimmed name and telephoneCode. Returns null when paserCode reports false.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.RestfulUtils;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAreaListResp extends BaseResponse {

    public static final String NAME = "name";

    public static final String ID = "id";

    public static final String TELEPHONE_CODE = "telephoneCode";

    public static final String AREAS = "areas";

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        boolean codeSuccess = paserCode(reponse);
        if (codeSuccess) {
            JSONObject root = new JSONObject(reponse);
            // areas is taken as text and passed through RestfulUtils.JSONTokener, and only the
            // text that comes back is parsed as the array.
            String areaString = root.getString(AREAS);
            areaString = RestfulUtils.JSONTokener(areaString);
            JSONArray array = new JSONArray(areaString);
            List<AreaItem> result = new ArrayList<AreaItem>();
            AreaItem areaItem;
            JSONObject obj;
            for (int i = 0; i < array.length(); i++) {
                obj = array.getJSONObject(i);
                areaItem = new AreaItem();
                // optInt and optString accept missing keys, giving 0 and the empty string, so a
                // partial entry still becomes an AreaItem. Only the name is trimmed.
                areaItem.setId(obj.optInt(ID));
                areaItem.setName(obj.optString(NAME).trim());
                areaItem.setTelephoneCode(obj.optString(TELEPHONE_CODE));
                result.add(areaItem);
            }
            return result;
        } else {
            return null;
        }
    }

}
