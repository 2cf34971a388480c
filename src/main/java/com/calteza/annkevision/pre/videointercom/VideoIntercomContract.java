package com.calteza.annkevision.pre.videointercom;

import com.calteza.annkevision.pre.BaseContract;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoResp;

/**
 * VideoIntercom接口类
 */
public interface VideoIntercomContract {
    /**
     * User actions on the current call, each sent to the device.
     */
    interface Presenter extends BaseContract.Presenter {
        void refuse();

        void answer();

        void unlock();

        void hangup();
    }

    interface View extends BaseContract.View {
        /**
         * 1 = ended, 2 = incoming, 3 = talking.
         */
        void displayCallStatus(int status);

        /**
         * 1 = playing; any other value means stopped.
         */
        void displayPlayStatus(int status);

        void displayCallerInfo(GetCallerInfoResp callerInfo);

        void showOperateFailed();

        void showUnlockSuccess();

        void showUnlockFailed();

        void showAnswerFailed(int errorCode);

        void startVoiceTalk();

        void stopVoiceTalk();
    }
}
