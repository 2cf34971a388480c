/*
 * Parses a paged picture comment list reply. paser checks the status through the inherited
 * paserCode, then reads the total from data.totalProperty and turns each entry of data.records
 * into a SquareCommentInfo by reflection. The results stay on this object, which paser returns on
 * success, so callers read them afterwards through getComments and getTotal.
 */
package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.SquareCommentInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSquarePicCommentListResp extends BaseResponse {

    public static final String DATA = "data";
    public static final String TOTAL = "totalProperty";
    public static final String RECORDS = "records";

    private List<SquareCommentInfo> comments;
    private int total;

    public GetSquarePicCommentListResp() {
        mobileStatKey = 5108;
    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        if (this.paserCode(reponse)) {
            JSONObject obj = new JSONObject(reponse);
            JSONObject data = obj.optJSONObject(DATA);
            // A reply without a data object leaves comments and total unassigned, yet paser still
            // returns this, so a fresh instance then reports a null list.
            if (data != null) {
                total = data.optInt(TOTAL);
                JSONArray array = data.optJSONArray(RECORDS);
                // The list is created before the records check, so data with no records array
                // gives an empty list rather than null.
                comments = new ArrayList<SquareCommentInfo>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject _obj = array.getJSONObject(i);
                        SquareCommentInfo comment = new SquareCommentInfo();
                        ReflectionUtils.convJSONToObject(_obj, comment);
                        comments.add(comment);
                    }
                }
            }
        } else {
            // A failed status yields null instead of this, which lets callers tell failure apart
            // from an empty page.
            return null;
        }
        return this;
    }

    public List<SquareCommentInfo> getComments() {
        return comments;
    }

    public int getTotal() {
        return total;
    }
}
