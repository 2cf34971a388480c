/*
 * Declares live playback of one device camera through EZMediaPlayer: create and setTokens are
 * asynchronous and return Observables, while listener registration, display binding, realplay,
 * stop, sound and voice-talk control are plain synchronous calls.
 */
package com.videogo.pre.biz.device;

import android.view.SurfaceHolder;

import com.ezviz.player.EZMediaPlayer;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;

import rx.Observable;

public interface IPlayBiz {
    Observable<Void> create(DeviceInfoEx deviceInfoEx, CameraInfoEx cameraInfoEx);

    Observable<Void> setTokens(boolean refresh);

    void startVoiceTalk();

    void stopVoiceTalk();

    void setOnErrorListener(EZMediaPlayer.OnErrorListener listener);

    void setOnCompletionListener(EZMediaPlayer.OnCompletionListener listener);

    void setOnInfoListener(EZMediaPlayer.OnInfoListener listener);

    void setDisplay(SurfaceHolder holder);

    void realplay(String secretKey);

    boolean isInited();

    void stop();

    void openSound(boolean bOpen);
}
