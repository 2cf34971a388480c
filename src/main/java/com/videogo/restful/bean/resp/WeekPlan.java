/*
 * Holds one day of a weekly schedule: a weekday index and its list of TimePlanInfo entries, both
 * tagged for @Serializable binding. newCopy makes a copy whose list and entries are new objects,
 * so editing the copy leaves the original untouched. The two-argument constructor and setTimePlan
 * instead keep the caller's list itself. getWeekDayStr turns the index into a day name from string
 * resources.
 */
package com.videogo.restful.bean.resp;

import android.content.Context;

import com.videogo.restful.annotation.Serializable;
import com.renririx.R;

import java.util.ArrayList;
import java.util.List;

@Serializable
public class WeekPlan {
    @Serializable(name = "weekDay")// 周几(0,1,2,3,4,5,6表示周一,周二，...周日)
    private int                  weekDay;
    @Serializable(name = "timePlan")// 时间计划详细
    private List<TimePlanInfo> timePlan;

    public WeekPlan() {
    }

    public WeekPlan(int weekDay, List<TimePlanInfo> timePlan) {
        this.timePlan = timePlan;
        this.weekDay = weekDay;
    }

    public WeekPlan newCopy() {
        WeekPlan copy = new WeekPlan();
        copy.setWeekDay(weekDay);
        // The copy always gets a non-null list: when timePlan is null the loop is skipped and the
        // copy keeps this empty list. Each entry is copied through TimePlanInfo.newCopy, so a null
        // entry in the list would throw.
        List<TimePlanInfo> tpl = new ArrayList<TimePlanInfo>();
        if (timePlan != null) {
            for (TimePlanInfo tp : timePlan) {
                tpl.add(tp.newCopy());
            }
        }
        copy.setTimePlan(timePlan);
        copy.setTimePlan(tpl);
        return copy;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public List<TimePlanInfo> getTimePlan() {
        return timePlan;
    }

    public void setTimePlan(List<TimePlanInfo> timePlan) {
        this.timePlan = timePlan;
    }

    public String getWeekDayStr(Context context) {
        String str = "";
        // Example: weekDay 0 gives R.string.monday and 6 gives R.string.sunday. Any value outside
        // 0 to 6 hits default and returns the empty string.
        switch (weekDay) {
            case 0:
                str = context.getResources().getString(R.string.monday);
                break;
            case 1:
                str = context.getResources().getString(R.string.tuesday);
                break;
            case 2:
                str = context.getResources().getString(R.string.wednesday);
                break;
            case 3:
                str = context.getResources().getString(R.string.thursday);
                break;
            case 4:
                str = context.getResources().getString(R.string.friday);
                break;
            case 5:
                str = context.getResources().getString(R.string.saturday);
                break;
            case 6:
                str = context.getResources().getString(R.string.sunday);
                break;
            default:
                break;
        }
        return str;
    }

}
