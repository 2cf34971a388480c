package com.calteza.annkevision.devicelist;

import java.io.Serializable;

/**
 * Serializable holder for one time zone entry. Only tzCode, tzValue, disPlayName and isEnableSum
 * are set by the constructor. The other fields keep Java defaults (0 for ints, null for strings)
 * until their setters are called.
 */
public class TimeZoneData implements Serializable {
    /**
     * Keep this value fixed while the field layout stays compatible. Changing it makes previously
     * serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5492555134529047862L;
    private int tzCode;
    private String tzValue;
    private String disPlayName;
    /**
     * No constructor sets this, so it reads 0 unless setOffsetTime has been called.
     */
    private int offsetTime;
    private String language;
    private int startMonth;
    private int startDay;
    private String startWeekIndex;
    private String startWeekDay;
    private String startTime;
    private int endMonth;
    private int endDay;
    private String endWeekIndex;
    private String endWeekDay;
    private String endTime;
    /**
     * The accessors are named isEnableSum and setEnableSum, so bean-style property lookup sees
     * this as a property called enableSum.
     */
    private boolean isEnableSum;

    /**
     * isSum is stored as isEnableSum. TimeZoneManage passes true only when the JSON "enable" value
     * equals 1.
     */
    public TimeZoneData(int tzCode, String tzValue, String disPlayName, boolean isSum) {
        super();
        this.tzCode = tzCode;
        this.tzValue = tzValue;
        this.disPlayName = disPlayName;
        isEnableSum = isSum;
    }

    /**
     * @return the tzCode
     */
    public int getTzCode() {
        return tzCode;
    }

    /**
     * @param tzCode
     *              the tzCode to set
     */
    public void setTzCode(int tzCode) {
        this.tzCode = tzCode;
    }

    /**
     * @return the tzValue
     */
    public String getTzValue() {
        return tzValue;
    }

    /**
     * @param tzValue
     *              the tzValue to set
     */
    public void setTzValue(String tzValue) {
        this.tzValue = tzValue;
    }

    /**
     * @return the language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @param language
     *              the language to set
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * @return the disPlayName
     */
    public String getDisPlayName() {
        return disPlayName;
    }

    /**
     * @param disPlayName
     *              the disPlayName to set
     */
    public void setDisPlayName(String disPlayName) {
        this.disPlayName = disPlayName;
    }

    /**
     * @return the offsetTime
     */
    public int getOffsetTime() {
        return offsetTime;
    }

    /**
     * @param offsetTime
     *              the offsetTime to set
     */
    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }

    /**
     * @return the startMonth
     */
    public int getStartMonth() {
        return startMonth;
    }

    /**
     * @param startMonth
     *              the startMonth to set
     */
    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    /**
     * @return the startDay
     */
    public int getStartDay() {
        return startDay;
    }

    /**
     * @param startDay
     *              the startDay to set
     */
    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    /**
     * @return the startWeekIndex
     */
    public String getStartWeekIndex() {
        return startWeekIndex;
    }

    /**
     * @param startWeekIndex
     *              the startWeekIndex to set
     */
    public void setStartWeekIndex(String startWeekIndex) {
        this.startWeekIndex = startWeekIndex;
    }

    /**
     * @return the startWeekDay
     */
    public String getStartWeekDay() {
        return startWeekDay;
    }

    /**
     * @param startWeekDay
     *              the startWeekDay to set
     */
    public void setStartWeekDay(String startWeekDay) {
        this.startWeekDay = startWeekDay;
    }

    /**
     * @return the startTime
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * @param startTime
     *              the startTime to set
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the endMonth
     */
    public int getEndMonth() {
        return endMonth;
    }

    /**
     * @param endMonth
     *              the endMonth to set
     */
    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    /**
     * @return the endDay
     */
    public int getEndDay() {
        return endDay;
    }

    /**
     * @param endDay
     *              the endDay to set
     */
    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    /**
     * @return the endWeekIndex
     */
    public String getEndWeekIndex() {
        return endWeekIndex;
    }

    /**
     * @param endWeekIndex
     *              the endWeekIndex to set
     */
    public void setEndWeekIndex(String endWeekIndex) {
        this.endWeekIndex = endWeekIndex;
    }

    /**
     * @return the endWeekDay
     */
    public String getEndWeekDay() {
        return endWeekDay;
    }

    /**
     * @param endWeekDay
     *              the endWeekDay to set
     */
    public void setEndWeekDay(String endWeekDay) {
        this.endWeekDay = endWeekDay;
    }

    /**
     * @return the endTime
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * @param endTime
     *              the endTime to set
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the isEnableSum
     */
    public boolean isEnableSum() {
        return isEnableSum;
    }

    /**
     * @param isEnableSum
     *              the isEnableSum to set
     */
    public void setEnableSum(boolean isEnableSum) {
        this.isEnableSum = isEnableSum;
    }

}
