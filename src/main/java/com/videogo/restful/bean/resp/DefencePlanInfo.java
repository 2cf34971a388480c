/*
 * Carries one channel's defence schedule: identifying fields, an int enable flag and a list of
 * WeekPlan entries, each holding TimePlanInfo spans. newCopy builds a copy whose week plans are
 * each produced by WeekPlan.newCopy, or seven empty week days when none are set. toJson walks the
 * week plans and writes the channel number, enable flag, sub serial and every time span as a JSON
 * string. A copy from newCopy always has a week plan list, which toJson needs.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Serializable
public class DefencePlanInfo {
    @Serializable(name = "channelType")
    private String channelType;

    @Serializable(name = "type")
    private int type;

    @Serializable(name = "channelNo")
    private int channelNo;

    @Serializable(name = "subType")
    private int subType;

    @Serializable(name = "subSerial")
    private String subSerial;

    @Serializable(name = "enable")
    private int enable;
    /**
     * Stays null after either constructor until setWeekPlans or newCopy supplies a list.
     */
    @Serializable(name = "weekPlans")
    private List<WeekPlan> weekPlans;
    
    /**
     * Sets only the sub serial and channel number, leaving the ints at 0;
     * DeviceChannelInfo.newCopy uses it when a channel has no plan.
     */
    public DefencePlanInfo(String subSerial, int channelNo) {
        super();
        this.channelNo = channelNo;
        this.subSerial = subSerial;
    }

    public DefencePlanInfo() {
        super();
    }

    /**
     * @return the channelType
     */
    public String getChannelType() {
        return channelType;
    }

    /**
     * @param channelType
     *            the channelType to set
     */
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the channelNo
     */
    public int getChannelNo() {
        return channelNo;
    }

    /**
     * @param channelNo
     *            the channelNo to set
     */
    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * @return the subType
     */
    public int getSubType() {
        return subType;
    }

    /**
     * @param subType
     *            the subType to set
     */
    public void setSubType(int subType) {
        this.subType = subType;
    }

    /**
     * @return the subSerial
     */
    public String getSubSerial() {
        return subSerial;
    }

    /**
     * @param subSerial
     *            the subSerial to set
     */
    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    /**
     * @return the weekPlans
     */
    public List<WeekPlan> getWeekPlans() {
        return weekPlans;
    }

    /**
     * @param weekPlans the weekPlans to set
     */
    public void setWeekPlans(List<WeekPlan> weekPlans) {
        this.weekPlans = weekPlans;
    }
    
    /**
     * Scalars are copied through the setters, and the week plan list is always a new ArrayList, so
     * adding or removing plans on the copy leaves the source list intact.
     */
    public DefencePlanInfo newCopy() {
        DefencePlanInfo info = new DefencePlanInfo();
        info.setChannelNo(channelNo);
        info.setChannelType(channelType);
        info.setType(type);
        info.setEnable(getEnable());
        LogUtil.errorLog("Fish", "newCopy serial:" + subSerial);
        info.setSubSerial(subSerial);
        info.setSubType(subType);
        if (weekPlans == null) {
            // one empty plan for each week day 0..6
            List<WeekPlan> data = new ArrayList<WeekPlan>();
            data.add(new WeekPlan(0, new ArrayList<TimePlanInfo>()));
            data.add(new WeekPlan(1, new ArrayList<TimePlanInfo>()));
            data.add(new WeekPlan(2, new ArrayList<TimePlanInfo>()));
            data.add(new WeekPlan(3, new ArrayList<TimePlanInfo>()));
            data.add(new WeekPlan(4, new ArrayList<TimePlanInfo>()));
            data.add(new WeekPlan(5, new ArrayList<TimePlanInfo>()));
            data.add(new WeekPlan(6, new ArrayList<TimePlanInfo>()));
            info.setWeekPlans(data);
        } else {
            // Copies keep the source order, so weekday order is preserved; a null element would
            // throw here.
            List<WeekPlan> data = new ArrayList<WeekPlan>();
            for (WeekPlan plan : weekPlans) {
                data.add(plan.newCopy());
            }
            info.setWeekPlans(data);
        }
        return info;
    }
    
    /**
     * Example: channelNo 2, enable 1, subSerial "S1" and one plan for weekday 3 with no spans give
     * an object with CN 2, EL 1, SS "S1" and WP holding one entry with an empty TP array and WD 3.
     */
    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("CN", getChannelNo());
            object.put("EL", enable);
            // channelType, type and subType never reach the JSON.
            object.put("SS", subSerial);
            JSONArray WPArray = new JSONArray();
            // weekPlans must be non-null here; an object from either constructor needs a list
            // first.
            for (WeekPlan plan : weekPlans) {
                JSONObject wpJson = new JSONObject();
                JSONArray TPArray = new JSONArray();
                for (TimePlanInfo timePlanInfo : plan.getTimePlan()) {
                    JSONObject timePlanJson = new JSONObject();
                    timePlanJson.put("BT", timePlanInfo.getBeginTime());
                    timePlanJson.put("ET", timePlanInfo.getEndTime());
                    TPArray.put(timePlanJson);
                }
                wpJson.put("TP", TPArray);
                wpJson.put("WD", plan.getWeekDay());
                WPArray.put(wpJson);
            }
            object.put("WP", WPArray);
        } catch (JSONException e) {
            // On a JSONException the trace is printed and the keys added so far are still returned
            // as a string.
            e.printStackTrace();
        }
        return object.toString();
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
