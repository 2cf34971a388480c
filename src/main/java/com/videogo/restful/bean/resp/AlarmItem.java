/*
 * Response bean for one alarm log entry, with every field marked @Serializable under its wire
 * name. Its getters and setters only store values; the one piece of logic is convToAlarmLogInfo,
 * which copies the fields into an AlarmLogInfoEx, turns 0/1 integers into booleans, splits the
 * semicolon-separated picture group into an array and parses the channel number. A nested related
 * alarm of the same type is converted by the same method, so the result has the same nesting.
 */
package com.videogo.restful.bean.resp;

import android.text.TextUtils;

import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.restful.annotation.Serializable;

@Serializable
public class AlarmItem
{
    /**
     * 报警日志唯一编号
     */
    @Serializable(name = "alarmLogId")
    private String alarmLogId;

    @Serializable(name = "objectName")
    private String objectName;

    /**
     * 设备序列号
     */
    @Serializable(name = "deviceSerial")
    private String deviceSerial;

    /**
     * 通道类型
     */
    @Serializable(name = "channelType")
    private String channelType;

    /**
     * 通道号
     */
    @Serializable(name = "channelNo")
    private String channelNo;

    /**
     * 报警发生时间点
     */
    @Serializable(name = "alarmOccurTime")
    private String alarmOccurTime;

    /**
     * 报警开始时间点
     */
    @Serializable(name = "alarmStartTime")
    private String alarmStartTime;

    /**
     * 报警类型
     */
    @Serializable(name = "alarmType")
    private int alarmType;

    /**
     * 报警图片url
     */
    @Serializable(name = "alarmPicUrl")
    private String alarmPicUrl;

    /**
     * 报警图片url组，以分号分隔
     */
    @Serializable(name = "picUrlGroup")
    private String picUrlGroup;

    /**
     * 报警录像地址
     */
    @Serializable(name = "alarmRecUrl")
    private String alarmRecUrl;

    /**
     * 报警处理状态
     */
    @Serializable(name = "checkState")
    private int checkState;

    /**
     * 处理日志信息
     */
    @Serializable(name = "logInfo")
    private String logInfo;

    /**
     * 是否加密
     */
    @Serializable(name="isEncrypt")
    private int isEncrypt;

    /**
     * 是否云存储
     */
    @Serializable(name="isCloud")
    private int isCloud;

    /**
     * Copied across unchanged by convToAlarmLogInfo; nothing here checks it against the other
     * fields.
     */
    @Serializable(name="checkSum")
    private String checkSum;

    /**
     * 设备通道录像状态
     */
    @Serializable(name="recState")
    private int recState;

    /**
     * 智能识别触发信息
     */
    @Serializable(name="sampleName")
    private String sampleName;

    /**
     * Same type as the enclosing class, so an alarm can hold one related alarm, which may hold
     * another; null means none.
     */
    @Serializable(name="relationAlarms")
    private AlarmItem relationAlarms;

    /**
     * Carried over as-is by convToAlarmLogInfo, like delayTime below; both stay 0 unless set.
     */
    @Serializable(name = "preTime")
    private int preTime;

    @Serializable(name = "delayTime")
    private int delayTime;
    public int getPreTime()
    {
        return preTime;
    }

    public void setPreTime(int preTime)
    {
        this.preTime = preTime;
    }

    public int getDelayTime()
    {
        return delayTime;
    }

    public void setDelayTime(int delayTime)
    {
        this.delayTime = delayTime;
    }


    public String getAlarmLogId()
    {
        return alarmLogId;
    }

    public void setAlarmLogId(String alarmLogId)
    {
        this.alarmLogId = alarmLogId;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public void setObjectName(String objectName)
    {
        this.objectName = objectName;
    }

    public String getDeviceSerial()
    {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial)
    {
        this.deviceSerial = deviceSerial;
    }

    public String getChannelType()
    {
        return channelType;
    }

    public void setChannelType(String channelType)
    {
        this.channelType = channelType;
    }

    public String getChannelNo()
    {
        return channelNo;
    }

    public void setChannelNo(String channelNo)
    {
        this.channelNo = channelNo;
    }

    public String getAlarmOccurTime()
    {
        return alarmOccurTime;
    }

    public void setAlarmOccurTime(String alarmOccurTime)
    {
        this.alarmOccurTime = alarmOccurTime;
    }

    public String getAlarmStartTime()
    {
        return alarmStartTime;
    }

    public void setAlarmStartTime(String alarmStartTime)
    {
        this.alarmStartTime = alarmStartTime;
    }

    public int getAlarmType()
    {
        return alarmType;
    }

    public void setAlarmType(int alarmType)
    {
        this.alarmType = alarmType;
    }

    public String getAlarmPicUrl()
    {
        return alarmPicUrl;
    }

    public void setAlarmPicUrl(String alarmPicUrl)
    {
        this.alarmPicUrl = alarmPicUrl;
    }

    public String getAlarmRecUrl()
    {
        return alarmRecUrl;
    }

    public void setAlarmRecUrl(String alarmRecUrl)
    {
        this.alarmRecUrl = alarmRecUrl;
    }

    public String getPicUrlGroup()
    {
        return picUrlGroup;
    }

    public void setPicUrlGroup(String picUrlGroup)
    {
        this.picUrlGroup = picUrlGroup;
    }

    public int getCheckState()
    {
        return checkState;
    }

    public void setCheckState(int checkState)
    {
        this.checkState = checkState;
    }

    public String getLogInfo()
    {
        return logInfo;
    }

    public void setLogInfo(String logInfo)
    {
        this.logInfo = logInfo;
    }

    public int getIsEncrypt()
    {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt)
    {
        this.isEncrypt = isEncrypt;
    }

    public int getIsCloud()
    {
        return isCloud;
    }

    public void setIsCloud(int isCloud)
    {
        this.isCloud = isCloud;
    }

    public String getCheckSum()
    {
        return checkSum;
    }

    public void setCheckSum(String checkSum)
    {
        this.checkSum = checkSum;
    }

    public int getRecState()
    {
        return recState;
    }

    public void setRecState(int recState)
    {
        this.recState = recState;
    }

    public String getSampleName()
    {
        return sampleName;
    }

    public void setSampleName(String sampleName)
    {
        this.sampleName = sampleName;
    }

    public AlarmItem getRelationAlarms()
    {
        return relationAlarms;
    }

    public void setRelationAlarms(AlarmItem relationAlarms)
    {
        this.relationAlarms = relationAlarms;
    }

    /**
     * Builds a new AlarmLogInfoEx on each call and fills it from this item's getters; this item
     * itself is not changed.
     */
    public AlarmLogInfoEx convToAlarmLogInfo()
    {
        AlarmLogInfoEx retAlarmLog = new AlarmLogInfoEx();

        // Only the value 1 becomes true; 0, 2 or any other number becomes false, and isEncrypt on
        // the next line follows the same rule.
        retAlarmLog.setAlarmIsCloud(getIsCloud() == 1);
        retAlarmLog.setAlarmIsEncyption(getIsEncrypt() == 1);
        retAlarmLog.setAlarmLogId(getAlarmLogId());
        retAlarmLog.setAlarmOccurTime(getAlarmOccurTime());
        retAlarmLog.setAlarmPicUrl(getAlarmPicUrl());
        retAlarmLog.setAlarmRecUrl(getAlarmRecUrl());
        // A null or empty picUrlGroup skips the split and setPicUrlGroup is never called; for
        // "a.jpg;b.jpg" the split gives two entries, a.jpg and b.jpg.
        if(!TextUtils.isEmpty(picUrlGroup)){
            String[] sz = picUrlGroup.split(";");
            // split never returns null, but the length check matters: for ";" the trailing empty
            // strings are dropped, the array has length 0, and the picture group is not set.
            if(sz != null && sz.length > 0) {
                retAlarmLog.setPicUrlGroup(sz);
            }
        }
        retAlarmLog.setAlarmStartTime(getAlarmStartTime());
        retAlarmLog.setAlarmType(getAlarmType());
        // channelNo arrives as a string: "2" gives 2, while null, "" or "A1" make parseInt throw,
        // and the catch falls back to channel 1.
        try {
            retAlarmLog.setChannelNo(Integer.parseInt(getChannelNo()));
        }
        catch (Exception e)
        {
            retAlarmLog.setChannelNo(1);
        }
        retAlarmLog.setChannelType(getChannelType());
        retAlarmLog.setCheckState(getCheckState());
        retAlarmLog.setDeviceSerial(getDeviceSerial());
        retAlarmLog.setLogInfo(getLogInfo());
        retAlarmLog.setObjectName(getObjectName());
        retAlarmLog.setCheckSum(getCheckSum());
        retAlarmLog.setRecState(getRecState());
        retAlarmLog.setSampleName(getSampleName());
        // Converts the related alarm through this same method, so recursion goes one level per
        // nested item and stops at the first item whose relationAlarms is null.
        if(getRelationAlarms() != null)
            retAlarmLog.setRelationAlarms(getRelationAlarms().convToAlarmLogInfo());
        retAlarmLog.setPreTime(getPreTime());
        retAlarmLog.setDelayTime(getDelayTime());
        // Every field of this item has been copied by this point, so a field added to the class
        // also needs a line in this method.
        return retAlarmLog;
    }

}
