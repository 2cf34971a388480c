/*
 * Stand-in for the stream SDK's player of a device's live video (or a span of its recordings)
 * with sound and two-way talk. It draws nothing: opening a stream takes a token from the client
 * manager and reaches the device placed on com.hikvision.netsdk.LanDevice (through the cloud
 * when the device is online, else on the LAN), checks the channel and, for an encrypted
 * device, the secret key. What follows is told to the listeners on the main thread: the first
 * frame shown, the end of a played span, or the error.
 */
package com.ezviz.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.ezviz.stream.EZStreamClientManager;
import com.ezviz.stream.InitParam;
import com.hikvision.netsdk.LanDevice;

import java.util.Calendar;

public class EZMediaPlayer {

    public enum MediaError {
        MEDIA_ERROR_INVALID_TOKEN,
        MEDIA_ERROR_DEVICE_OFFLINE,
        MEDIA_ERROR_SECRET_KEY,
        MEDIA_ERROR_PARAMETER
    }

    public enum MediaInfo {
        MEDIA_INFO_VIDEO_DISPLAYED,
        MEDIA_INFO_VOICE_TALK_STARTED
    }

    public interface OnErrorListener {
        boolean onError(EZMediaPlayer player, MediaError error);
    }

    public interface OnInfoListener {
        void onInfo(EZMediaPlayer player, MediaInfo info);
    }

    public interface OnCompletionListener {
        void onCompletion(EZMediaPlayer player);
    }

    private final EZStreamClientManager mManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InitParam mParam;
    private boolean mEncrypted;
    private String mSecretKey;
    private SurfaceHolder mDisplay;
    private Calendar mRangeStart;
    private Calendar mRangeStop;
    private boolean mPlaying;
    private boolean mSound;
    private boolean mTalking;
    private OnErrorListener mErrorListener;
    private OnInfoListener mInfoListener;
    private OnCompletionListener mCompletionListener;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mPlaying = false;
            if (mCompletionListener != null) {
                mCompletionListener.onCompletion(EZMediaPlayer.this);
            }
        }
    };

    public EZMediaPlayer(EZStreamClientManager manager) {
        mManager = manager;
    }

    public void setDataSource(InitParam param, boolean encrypted) {
        mParam = param;
        mEncrypted = encrypted;
    }

    public void setDisplay(SurfaceHolder holder) {
        mDisplay = holder;
    }

    public void setSecretKey(String secretKey) {
        mSecretKey = secretKey;
    }

    /** The span of recordings to play; null and null is live video. */
    public void setPlaybackRange(Calendar start, Calendar stop) {
        mRangeStart = start;
        mRangeStop = stop;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    public void setCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void start() {
        mHandler.removeCallbacks(mCompletion);
        mPlaying = false;
        MediaError error = mManager.takeToken() == null ? MediaError.MEDIA_ERROR_INVALID_TOKEN : check();
        if (error != null) {
            report(error);
            return;
        }
        mPlaying = true;
        inform(MediaInfo.MEDIA_INFO_VIDEO_DISPLAYED);
        if (mRangeStart != null && mRangeStop != null) {
            mHandler.postDelayed(mCompletion,
                    Math.max(0, mRangeStop.getTimeInMillis() - mRangeStart.getTimeInMillis()));
        }
    }

    public void stop() {
        mHandler.removeCallbacks(mCompletion);
        mPlaying = false;
        mTalking = false;
    }

    public void release() {
        stop();
        mParam = null;
        mDisplay = null;
    }

    public void playSound() {
        mSound = true;
    }

    public void stopSound() {
        mSound = false;
    }

    /** Opens talk with the device; full duplex when both sides speak at once. */
    public void startVoiceTalk(boolean fullDuplex) {
        MediaError error = check();
        if (error != null) {
            report(error);
            return;
        }
        mTalking = true;
        inform(MediaInfo.MEDIA_INFO_VOICE_TALK_STARTED);
    }

    public void stopVoiceTalk() {
        mTalking = false;
    }

    /** Why the device can't be reached for this stream, or null. */
    private MediaError check() {
        if (mParam == null || mParam.szDevSerial == null) {
            return MediaError.MEDIA_ERROR_PARAMETER;
        }
        LanDevice device = LanDevice.bySerial(mParam.szDevSerial);
        if (device == null || !device.online && (device.ip == null || !device.ip.equals(mParam.szDevLocalIP))) {
            return MediaError.MEDIA_ERROR_DEVICE_OFFLINE;
        }
        if (mParam.iChannelNumber < 1 || mParam.iChannelNumber > device.channels) {
            return MediaError.MEDIA_ERROR_PARAMETER;
        }
        if (mEncrypted && (mSecretKey == null || !mSecretKey.equals(device.verifyCode))) {
            return MediaError.MEDIA_ERROR_SECRET_KEY;
        }
        return null;
    }

    private void report(final MediaError error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mErrorListener != null) {
                    mErrorListener.onError(EZMediaPlayer.this, error);
                }
            }
        });
    }

    private void inform(final MediaInfo info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mInfoListener != null) {
                    mInfoListener.onInfo(EZMediaPlayer.this, info);
                }
            }
        });
    }
}
