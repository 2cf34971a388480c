package com.videogo.restful.model.square;

import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.HotBannerItem;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHotBannerResp extends BaseResponse {
    public static final String DATA = "data";

    public GetHotBannerResp(){
        // Uses the same statistics key as GetHotChannelResp.
        this.mobileStatKey = 4202;

    }

    @Override
    public Object paser(String reponse) throws VideoGoNetSDKException, JSONException {
        if (paserCode(reponse)) {
            JSONObject jsonObj = new JSONObject(reponse);

            JSONArray dataArray = jsonObj.optJSONArray(DATA);
            // The data array may be null here; the helper turns that into an empty list.
            return optHotBannerItemList(dataArray);
        }
        return null;
    }


    /**
     * Static so that callers already holding a banner array can parse it without a response
     * object; it never returns null.
     */
    public static List<HotBannerItem> optHotBannerItemList(JSONArray dataArray) throws JSONException {
        List<HotBannerItem> mHotBannerList = new ArrayList<>();
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {

                HotBannerItem bannerItem = new HotBannerItem();
                JSONObject jsonObject = dataArray.getJSONObject(i);
                ReflectionUtils.convJSONToObject(jsonObject, bannerItem);

                // the video field holds a nested JSON string
                if( (bannerItem.getVideo() != null) && (!bannerItem.getVideo().equals("null")) ) {
                    // Reached only when video is non-null and not the text "null"; any other text
                    // that is not a JSON object makes this constructor throw JSONException, which
                    // aborts the whole list.
                    JSONObject videoObject =new JSONObject(bannerItem.getVideo());

                    SquareVideoInfo squareVideoInfo = new SquareVideoInfo();
                    ReflectionUtils.convJSONToObject(videoObject, squareVideoInfo);
                    bannerItem.setSquareVideoInfo(squareVideoInfo);

                }
                // Banners are added whether or not a video was attached, keeping the server's
                // order.
                mHotBannerList.add(bannerItem);
            }
        }

        return mHotBannerList;
    }



}
