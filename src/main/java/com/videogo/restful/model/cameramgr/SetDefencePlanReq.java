/*
 * Builds the form parameters for a defence-plan request. After the shared public parameters,
 * buidParams appends seven fields read from a DefencePlan in a fixed order: subSerial, channel,
 * startTime, stopTime, defencePeriod, enablePlan and actor.
 */
package com.videogo.restful.model.cameramgr;

import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DefencePlan;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetDefencePlanReq extends BaseRequest {
    public static final String URL = "/api/device/defence/plan";

    public static final String SUBSERIAL = "subSerial";

    public static final String CHANNEL = "channel";

    public static final String STARTTIME = "startTime";

    public static final String STOPTIME = "stopTime";

    public static final String DEFENCEPERIOD = "defencePeriod";

    public static final String ENABLEPLAN = "enablePlan";
    
    public static final String ACTOR = "actor";

    /**
     * Holds the last DefencePlan passed to buidParams and is replaced on each successful call.
     */
    private DefencePlan defencePlan;

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        // This call runs before the instanceof check, so it happens for any argument, including
        // ones that lead to a null return.
        addPublicParams(info);

        if (info instanceof DefencePlan) {
            defencePlan = (DefencePlan) info;
            nvps.add(new BasicNameValuePair(SUBSERIAL, defencePlan.getSubSerial()));
            // channel and enablePlan are converted to text by string concatenation, while the
            // other values are passed as their getters return them.
            nvps.add(new BasicNameValuePair(CHANNEL, defencePlan.getChannel() + ""));
            nvps.add(new BasicNameValuePair(STARTTIME, defencePlan.getStartTime()));
            nvps.add(new BasicNameValuePair(STOPTIME, defencePlan.getStopTime()));
            nvps.add(new BasicNameValuePair(DEFENCEPERIOD, defencePlan.getDefencePeriod()));
            nvps.add(new BasicNameValuePair(ENABLEPLAN, defencePlan.getEnablePlan() + ""));
            nvps.add(new BasicNameValuePair(ACTOR, defencePlan.getActor()));
            return nvps;
        } else
            return null;

    }
}
