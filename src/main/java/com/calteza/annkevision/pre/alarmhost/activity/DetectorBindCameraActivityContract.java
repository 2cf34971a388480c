/*
 * Pairs the detector-camera binding screen with its presenter. The presenter takes link and unlink
 * requests keyed by host serial and zone. It reports each outcome back through the view's success
 * and failure callbacks, and failures carry an error code.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BaseContract;

public class DetectorBindCameraActivityContract {
    interface View extends BaseContract.View {

        /**
         * 绑定成功
         */
        void linkSuccess(String waChannelId);
        /**
         * 绑定IPC失败
         */
        void linkeFail(int errorCode);

        /**
         * 取消绑定失败
         */
        void unLinkFail(int errorCode);

        /**
         * 取消绑定成功
         */
        void unLinkSuccess();

    }

    interface Presenter extends BaseContract.Presenter {

        /**
         * 主机和IPC绑定
         */
        void linkDevice(String deviceSerial, String cameraSerial,final int zone, int channel);
        /**
         * 取消绑定
         */
        void unLinkDevice(String deviceSerial, final int zone);

    }
}
