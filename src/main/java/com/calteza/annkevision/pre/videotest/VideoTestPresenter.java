/*
 * Drives playback, sound and voice talk for one device and camera through play and intercom
 * services obtained from BizFactory. The first play creates the play service on an IO thread and
 * then starts playback on the main thread. Later plays start right away. Each call reports the
 * resulting play state back to the view.
 */
package com.calteza.annkevision.pre.videotest;

import android.support.annotation.NonNull;
import android.view.SurfaceHolder;

import com.calteza.annkevision.pre.BasePresenter;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IPlayBiz;
import com.videogo.pre.biz.device.IVideoIntercomBiz;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoTestPresenter extends BasePresenter implements VideoTestContract.Presenter
{
    private VideoTestContract.View mView;
    private DeviceInfoEx mDevice;
    private CameraInfoEx mCamera;

    private IVideoIntercomBiz mVideoIntercomBiz;
    private IPlayBiz mPlayBiz;
    /**
     * The surface last given to the play service, kept so setDisplay is called only when the
     * surface changes.
     */
    private SurfaceHolder mSurfaceHolder;


    /**
     * Both services are created here, but only the play service is used by the methods below.
     */
    public VideoTestPresenter(VideoTestContract.View view,@NonNull DeviceInfoEx device,@NonNull  CameraInfoEx camera){
        mView = view;
        mDevice = device;
        mCamera = camera;
        mVideoIntercomBiz = BizFactory.create(IVideoIntercomBiz.class);
        mPlayBiz = BizFactory.create(IPlayBiz.class);
    }

    @Override
    public void play(final SurfaceHolder surface, final String password) {
        // Once the play service is initialised, playback starts at once on the calling thread.
        if(mPlayBiz.isInited()){
            innerPlay(surface,password);
        }else{
            Observable<Void> obs = mPlayBiz.create(mDevice,mCamera);
            // Creation runs on an IO thread and the result is observed on the main thread, so
            // innerPlay and its view update run on the UI thread. Playback starts only in onNext;
            // if creation ends without emitting a value, nothing plays and the view is not
            // updated.
            subscribe(obs.subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()),
                                        new Subscriber<Void>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(Void aVoid) {
                                                VideoTestPresenter.this.innerPlay(surface,password);
                                            }
                                        });
        }
    }

    /**
     * Binds the surface if needed, starts real-time play with the password and marks the view as
     * playing (status 1).
     */
    private void innerPlay(SurfaceHolder surface,String password){
        // Compares by reference. A recreated surface holder is rebound, and the same holder is not
        // set twice.
        if(surface!=mSurfaceHolder){
            mSurfaceHolder = surface;
            mPlayBiz.setDisplay(surface);
        }
        mPlayBiz.realplay(password);
        mView.displayPlayStatus(1);
    }

    /**
     * Safe to call before the play service exists, as it is in surfaceDestroyed.
     */
    @Override
    public void stopPlay() {
        if(mPlayBiz.isInited()){
            mPlayBiz.stop();
        }
        // The view is always shown as stopped, even when nothing was playing.
        mView.displayPlayStatus(2);

    }

    /**
     * Does nothing until the play service is initialised, as do both voice talk calls.
     */
    @Override
    public void openSound(boolean isOpen) {
        if(mPlayBiz.isInited()){
            mPlayBiz.openSound(isOpen);
        }
    }

    @Override
    public void startVoiceTalk() {
        if(mPlayBiz.isInited()){
            mPlayBiz.startVoiceTalk();
        }
    }

    @Override
    public void stopVoiceTalk() {
        if(mPlayBiz.isInited()){
            mPlayBiz.stopVoiceTalk();
        }
    }

}
