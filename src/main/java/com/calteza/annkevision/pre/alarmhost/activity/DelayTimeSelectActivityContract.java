package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BaseContract;

/**
 * 防区的进入延时以及退出延时选择的Contract
 */

public class DelayTimeSelectActivityContract {

    interface View extends BaseContract.View{

        void setDelayTimeSuccess(int selectTime);

        void setDelayTimeFail(int errorCode);
    }

    interface Presenter extends BaseContract.Presenter{
        /**
         * delayTime is in seconds as the activity sends it, and type is ENTER_DELAY_TIME or
         * OUT_DELAY_TIME. zoneIdx receives the zone id.
         */
        void setDelayTime(String devId, int zoneIdx, int delayTime,int type);
    }
}
