/*
 * Wraps one EZMediaPlayer for live view of a device camera and exposes it through a reactive setup
 * call plus plain playback calls. create first pushes stream tokens into the shared
 * EZStreamClientManager through setTokens. It then builds a player from an InitParam assembled
 * from device, camera, session and server data, or reuses one from a static cache keyed by device
 * ID. The other calls act on mMediaPlayer, so create must have emitted before setDisplay, realplay
 * or the listener setters can do anything; those setters only log when it is null. An
 * invalid-token error from the player triggers a token refresh and a restart.
 */
package com.videogo.pre.biz.device.impl;

import android.util.LruCache;
import android.view.SurfaceHolder;

import com.ezviz.player.EZMediaPlayer;
import com.ezviz.stream.EZStreamClientManager;
import com.ezviz.stream.InitParam;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.pre.biz.device.IPlayBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.user.TokenListResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class PlayBiz implements IPlayBiz {
    public static final String TAG = PlayBiz.class.getSimpleName();

    private UserApi mUserApi = RetrofitFactory.create().create(UserApi.class);
    /**
     * Static, so every PlayBiz instance shares one token array; each server fetch replaces it
     * wholesale.
     */
    private static String[] mTokens;
    /**
     * Set by create, either from the cache or freshly built; null means create has not run or its
     * setup failed.
     */
    private EZMediaPlayer mMediaPlayer;
    private VideoGoNetSDK mNetSDK = VideoGoNetSDK.getInstance();
    private LocalInfo mLocalInfo = LocalInfo.getInstance();
    private InitParam mInitParam;
    /**
     * Process-wide cache of up to 8 players keyed by device ID; adding a ninth device releases the
     * least recently used player here. A removal with evicted false, such as put replacing an
     * existing key, does not release the old player.
     */
    private static final LruCache<String, EZMediaPlayer> mPlayerCache = new LruCache<String, EZMediaPlayer>(8) {
        @Override
        protected void entryRemoved(boolean evicted, String key, EZMediaPlayer oldValue, EZMediaPlayer newValue) {
            if (evicted && oldValue != null) {
                oldValue.release();
            }
        }
    };

    @Override
    public synchronized Observable<Void> create(final DeviceInfoEx device, final CameraInfoEx camera) {
        // The lookup runs when create is called, before anyone subscribes, so isInited can already
        // be true for a cached player; the key is the device ID alone and the camera takes no part
        // in it.
        mMediaPlayer = mPlayerCache.get(device.getDeviceID());
        // Tokens are installed before any player is built; a token failure reaches the subscriber
        // and player creation is skipped.
        return setTokens(false).flatMap(new Func1<Void, Observable<Void>>() {
            @Override
            public Observable<Void> call(Void aVoid) {
                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        if (subscriber.isUnsubscribed())
                            return;
                        try {
                            // A cached player is reused as is, and its data source is not rebuilt
                            // for the new camera.
                            if (mMediaPlayer == null) {
                                mMediaPlayer = new EZMediaPlayer(EZStreamClientManager.getInstanse());
                                mMediaPlayer.setDataSource(createInitParam(device, camera), device.getIsEncrypt() == 1);
                                // The player is cached only after setDataSource returns, so a
                                // setup that throws never lands in the cache.
                                mPlayerCache.put(device.getDeviceID(), mMediaPlayer);
                            }
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } catch (VideoGoNetSDKException e) {
                            subscriber.onError(e);
                            // On failure the half-built player is released and the field cleared,
                            // so isInited reports false afterwards.
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                        }
                    }
                });
            }
        });
    }

    /**
     * Gathers connection data into a fresh InitParam from the device, the camera, the net SDK
     * session, the local hardware code and the app's STUN server. It is declared to throw
     * VideoGoNetSDKException, which create turns into an error on its stream.
     */
    private InitParam createInitParam(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo) throws VideoGoNetSDKException {
        mInitParam = new InitParam();
        mInitParam.iSupportP2P = mNetSDK.getEnableP2P();
        mInitParam.iStreamTimeOut = 10000;

        // 设备硬件系列号
        mInitParam.szHardwareCode = mLocalInfo.getHardwareCode();
        // 设备IP
        mInitParam.szDevIP = deviceInfo.getDeviceIP();
        mInitParam.szDevLocalIP = deviceInfo.getLocalDeviceIp();
        // 设备端口
        mInitParam.iDevCmdPort = deviceInfo.getCmdPort();
        mInitParam.iDevCmdLocalPort = deviceInfo.getLocalCmdPort();
        mInitParam.iDevStreamPort = deviceInfo.getStreamPort();
        mInitParam.iDevStreamLocalPort = deviceInfo.getLocalStreamPort();

        // 码流类型
        mInitParam.iStreamType = cameraInfo.getStreamType(deviceInfo.isSupportV17());

        // 前端通道
        mInitParam.iChannelNumber = cameraInfo.getChannelNo();

        // 设备系列号
        mInitParam.szDevSerial = deviceInfo.getDeviceID();

        mInitParam.szChnlSerial = cameraInfo.getDeviceID();

        mInitParam.iVoiceChannelNumber = 0;
        mInitParam.szTtsIP = deviceInfo.getTtsIp();
        mInitParam.iTtsPort = deviceInfo.getTtsPort();

        mInitParam.szClientSession = mNetSDK.getSessionID();
        // A device without an encryption password gets a fixed fallback key string.
        mInitParam.szPermanetkey = deviceInfo.getEncryptPwd() == null ? "12345" : deviceInfo.getEncryptPwd();
        mInitParam.szCasServerIP = deviceInfo.getCasIp();
        mInitParam.iCasServerPort = deviceInfo.getCasPort();
        AppManager appManager = AppManager.getInstance();
        ServerInfo serverInfo = appManager.getServerInfo();
        mInitParam.szStunIP = serverInfo.getStun1Addr();
        mInitParam.iStunPort = serverInfo.getStun1Port();

        // 客户端类型
        mInitParam.iClnType = 57;
        // 客户端ISP
        mInitParam.iClnIspType = appManager.getPlayISPType(AppManager.ISP_TYPE_DIANXIN);
        mInitParam.iBusinessType = 2;

        mInitParam.iVtmPort = deviceInfo.getVtmPort();
        mInitParam.szVtmIP = deviceInfo.getVtmIp();

        return mInitParam;
    }

    @Override
    public boolean isInited() {
        // True once create has set a player, whether cached or newly built; a failed setup resets
        // it to null.
        return mMediaPlayer != null;
    }

    @Override
    public Observable<Void> setTokens(boolean refresh) {
        Observable<String[]> observable;
        // Fetches from the server when refresh is forced or no tokens are held. An empty server
        // list leaves mTokens at length 0, so the next call fetches again instead of reusing it.
        if (refresh || mTokens == null || mTokens.length == 0) {
            // Asks for 10 tokens for this device's hardware code; the mapped result also becomes
            // the shared mTokens.
            observable = mUserApi.getTokenList(mLocalInfo.getHardwareCode(), 10).map(new Func1<TokenListResp, String[]>() {
                @Override
                public String[] call(TokenListResp tokenListResp) {
                    List<String> tokens = tokenListResp.tokens;
                    mTokens = new String[tokens.size()];
                    tokens.toArray(mTokens);
                    return mTokens;
                }
            });
        } else {
            observable = Observable.just(mTokens);
        }
        return observable.flatMap(new Func1<String[], Observable<Void>>() {
            @Override
            public Observable<Void> call(final String[] tokens) {
                return Observable.create(new Observable.OnSubscribe<Void>() {
                    @Override
                    public void call(Subscriber<? super Void> subscriber) {
                        if (subscriber.isUnsubscribed())
                            return;
                        EZStreamClientManager manager = EZStreamClientManager.getInstanse();
                        // Existing tokens are cleared before the emptiness check, so an empty
                        // array leaves the manager holding none and the stream fails with
                        // InnerException code 400001.
                        manager.clearTokens();
                        if (tokens != null && tokens.length > 0) {
                            manager.setTokens(tokens);
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        } else
                            subscriber.onError(new InnerException("Token is empty", 400001));
                    }
                });
            }
        });
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        } else {
            LogUtil.errorLog(TAG, "Player has not been inited");
        }
    }

    @Override
    public void realplay(String secretKey) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSecretKey(secretKey);
            mMediaPlayer.setPlaybackRange(null, null);
            mMediaPlayer.start();

            // Sound follows the persisted LocalInfo flag, which openSound updates.
            if (mLocalInfo.isSoundOpen()) {
                mMediaPlayer.playSound();
            } else {
                mMediaPlayer.stopSound();
            }
        } else {
            LogUtil.errorLog(TAG, "Player has not been inited");
        }
    }

    @Override
    public void openSound(boolean isOpen) {
        // The choice is stored first so later realplay calls apply the same sound state.
        mLocalInfo.setSoundOpen(isOpen);
        if (isOpen) {
            mMediaPlayer.playSound();
        } else {
            mMediaPlayer.stopSound();
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            // Stop is only sent to a player that reports it is playing; an idle player is left
            // alone.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } else {
            LogUtil.errorLog(TAG, "Player has not been inited");
        }
    }

    @Override
    public void startVoiceTalk() {
        mMediaPlayer.startVoiceTalk(true);
    }

    @Override
    public void stopVoiceTalk() {
        mMediaPlayer.stopVoiceTalk();
    }

    @Override
    public void setOnCompletionListener(EZMediaPlayer.OnCompletionListener l) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setCompletionListener(l);
        } else {
            LogUtil.errorLog(TAG, "Player has not been inited");
        }
    }

    @Override
    public void setOnInfoListener(EZMediaPlayer.OnInfoListener l) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnInfoListener(l);
        } else {
            LogUtil.errorLog(TAG, "Player has not been inited");
        }
    }

    @Override
    public void setOnErrorListener(final EZMediaPlayer.OnErrorListener l) {
        if (mMediaPlayer != null) {
            // Wraps the caller's listener so that token errors are handled here before it sees
            // them.
            mMediaPlayer.setOnErrorListener(new EZMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(EZMediaPlayer ezMediaPlayer, EZMediaPlayer.MediaError mediaError) {
                    // Invalid token: fetch fresh tokens and restart playback
                    if (mediaError == EZMediaPlayer.MediaError.MEDIA_ERROR_INVALID_TOKEN) {
                        // Refreshes tokens on an IO thread and restarts the same player on the
                        // main thread; a refresh failure is only logged.
                        setTokens(true).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Void>() {
                                    @Override
                                    public void call(Void aVoid) {
                                        mMediaPlayer.start();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        LogUtil.errorLog(TAG, "Token refresh failed: " + throwable);
                                    }
                                });
                        // Returning true marks the error handled, so the caller's listener is
                        // never told of token errors.
                        return true;
                    }
                    // Other errors go to the caller's listener; with none set, the error is
                    // reported as unhandled.
                    return l != null && l.onError(ezMediaPlayer, mediaError);
                }
            });
        } else {
            LogUtil.errorLog(TAG, "Player has not been inited");
        }
    }
}
