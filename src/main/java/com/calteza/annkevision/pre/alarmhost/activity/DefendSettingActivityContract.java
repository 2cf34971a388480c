/*
 * Pairs the defend-area settings screen's view callbacks with the presenter calls that load a
 * zone's details, delete a zone and change its bypass state.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BaseContract;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;

/**
 *设防设置的Activity的协议
 */
public class DefendSettingActivityContract {

    interface View extends BaseContract.View{

        //获取设防详情-成功-数据
        void getDefendAreaDetailSuccess(GetDefendAreaDetailResp getDefendAreaDetailResp);

        //获取设防详情-失败
        void getDefendAreaDetailFail();

        //加载状态
        void loadingMode(int mode);

        //删除该设防区域-成功
        void deleteDefendAreaSuccess();

        //设置旁路-失败
        void setByPassFail(int errorCode);

        //设置旁路-成功
        void setByPassSuccess(int bypass);
    }

    interface Presenter extends BaseContract.Presenter{

        void getDefendAreaDetail(String devId,int zoneIndex);

        /**
         * Takes the area id first and the device serial second, the reverse of the order used by
         * the other two methods.
         */
        void deleteDefendArea(int defendId,String deviceSerial);

        //设置旁路状态
        void setByPassState(String devId,int defendId,int bypass);
    }
}
