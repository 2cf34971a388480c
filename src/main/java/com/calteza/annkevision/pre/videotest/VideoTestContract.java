/*
 * Defines the contract between the video test screen and its presenter. The view side shows the
 * play state and reports failed operations. The presenter side covers playback on a surface with a
 * password, sound on and off, and voice talk.
 */
package com.calteza.annkevision.pre.videotest;

import android.view.SurfaceHolder;

import com.calteza.annkevision.pre.BaseContract;

public interface VideoTestContract
{
    interface View extends BaseContract.View
    {
        /**
         * The activity treats 1 as playing; any other value means stopped.
         */
        void displayPlayStatus(int status);
        void showOperateFailed();
    }

    interface Presenter extends BaseContract.Presenter
    {
        void play(SurfaceHolder surface, String password);
        void stopPlay();

        void openSound(boolean isOpen);

        void startVoiceTalk();
        void stopVoiceTalk();

    }
}
