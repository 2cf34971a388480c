/*
 * Declares the presenter call that adds a defend entry, and the two view callbacks that report
 * success or an error code.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BaseContract;

public class SearchDefendResultActivityContract {
    interface View extends BaseContract.View{
        void addDefendSuccess();
        void addDefendFail(int error);
    }
    interface Presenter extends BaseContract.Presenter{
        void addDefend(String deviceSerial, int subSysId, String serialNum);
    }
}
