/*
 * Builds the form parameters for the ad request at URL. These are the shared client fields, then
 * eleven values copied from an AdvertisementRequestInfo, then myFeatureCode and andid. Any other
 * BaseInfo yields null, although addPublicParams has already run by then.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AdvertisementRequestInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each constant is the literal parameter key sent with the request, and AD_TYPE through TM are
 * each filled from the getter of the matching name.
 */
public class GetAdInfoReq extends BaseRequest {

    /**
     * 请求的URL
     */
    public static final String URL = "/api/ads/";

    /**
     * 广告请求类型
     */
    private static final String AD_TYPE = "adType";

    /**
     * 渠道
     */
    private static final String PT = "pt";

    /**
     * 像素宽
     */
    private static final String W = "w";

    /**
     * 像素高
     */
    private static final String H = "h";

    /**
     * 屏幕像素宽
     */
    private static final String SW = "sw";

    /**
     * 屏幕像素高
     */
    private static final String SH = "sh";

    /**
     * 运行商
     */
    private static final String TP = "tp";

    /**
     * brd
     */
    private static final String BRD = "brd";

    /**
     * sn
     */
    private static final String SN = "sn";

    /**
     * nop
     */
    private static final String NOP = "nop";

    /**
     * 时间戳
     */
    private static final String TM = "tm";

    private static final String MY_FEATURE_CODE = "myFeatureCode";

    private static final String AND_ID = "andid";

    /**
     * Each of the first eleven values is turned into text by + "", so numbers go out in decimal
     * and a null object would go out as the text null. myFeatureCode and andid are passed exactly
     * as their getters return them.
     */
    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);

        // The order of the appends fixes the order of the pairs in the returned list, after the
        // six shared ones.
        if (data instanceof AdvertisementRequestInfo) {
            nvps.add(new BasicNameValuePair(AD_TYPE, ((AdvertisementRequestInfo) data).getAdType() + ""));
            nvps.add(new BasicNameValuePair(PT, ((AdvertisementRequestInfo) data).getPt() + ""));
            nvps.add(new BasicNameValuePair(W, ((AdvertisementRequestInfo) data).getW() + ""));
            nvps.add(new BasicNameValuePair(H, ((AdvertisementRequestInfo) data).getH() + ""));
            nvps.add(new BasicNameValuePair(SW, ((AdvertisementRequestInfo) data).getSw() + ""));
            nvps.add(new BasicNameValuePair(SH, ((AdvertisementRequestInfo) data).getSh() + ""));
            nvps.add(new BasicNameValuePair(TP, ((AdvertisementRequestInfo) data).getTp() + ""));
            nvps.add(new BasicNameValuePair(BRD, ((AdvertisementRequestInfo) data).getBrd() + ""));
            nvps.add(new BasicNameValuePair(SN, ((AdvertisementRequestInfo) data).getSn() + ""));
            nvps.add(new BasicNameValuePair(NOP, ((AdvertisementRequestInfo) data).getNop() + ""));
            nvps.add(new BasicNameValuePair(TM, ((AdvertisementRequestInfo) data).getTm()+""));
            nvps.add(new BasicNameValuePair(MY_FEATURE_CODE, ((AdvertisementRequestInfo) data).getMyFeatureCode()));
            nvps.add(new BasicNameValuePair(AND_ID, ((AdvertisementRequestInfo) data).getAndid()));
            return nvps;
        } else {
            return null;
        }
    }
}
