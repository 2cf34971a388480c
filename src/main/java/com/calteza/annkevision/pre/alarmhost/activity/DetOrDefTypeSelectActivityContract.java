/*
 * Pairs the type-selection screen's callbacks with its presenter requests. The presenter fetches
 * or sets a zone's type and answers through the View methods.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BaseContract;

public class DetOrDefTypeSelectActivityContract {
    interface View extends BaseContract.View {
        void getTypeListSuccess(Object obj);
        void getTypeListFail();
        void setTypeSuccess(String type);
        void setTypeFail(int errorCode);
        void loadingMode(int mode);
    }
    interface Presenter extends BaseContract.Presenter {
        void getTypeList(String deviceSerial);
        void setType(String deviceSerial,String type, int zoneId);
    }
}
