/*
 * Plays back a recorded file through one of two engines: Android's MediaPlayer, or the PlayM4
 * Player obtained from AppManager for files whose first bytes are "IMKH" (see isHikVideo).
 * startPlay chooses the engine from its flag and stores the choice in mIsHkVideo, and pause,
 * resume, stopPlay, the audio calls and the time and seek queries all read that flag to reach the
 * same engine. On the Player path, mPlayStatus and mPlayerPort act as a small state machine:
 * startPlay takes a port, registers callbacks, opens and plays the file, and stopPlay stops,
 * closes and frees it before returning the status to ERROR_PLAY_STATUS. Callbacks from both
 * engines are turned into PlaybackMessage events for the listener, and setPlayerView must supply a
 * surface before startPlay or resume.
 */
package com.videogo.filesmgt;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;

import com.videogo.exception.AnalyzeDataException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.main.AppManager;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * @ClassName: PlaybackControl
 * @Description: 播放回调门面类（包括mp4及海康录像回放）
 */
public class PlaybackControl implements PlayerCallBack.PlayerPlayEndCB, PlayerCallBack.PlayerFileRefCB,
        PlayerCallBack.PlayerDisplayCB, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "PlaybackControl";
    /**
     * Number of bytes isHikVideo reads from the start of a file; only the first four are compared
     * against the header tag.
     */
    private static final int HEADER_SIZE = 40; // 通常是40个字节
    /**
     * Marks that no Player port is held; the value returned by getPort is also checked against it.
     */
    private static final int PLAYER_NULL_PORT = -1;
    /**
     * 打开文件状态
     */
    public static final int OPEN_FILE_STATEUS = 0;
    /**
     * 开始状态
     */
    public static final int START_STATEUS = 1;
    /**
     * 停止状态
     */
    public static final int STOP_STATEUS = 2;
    /**
     * 暂停状态
     */
    public static final int PAUSE_STATEUS = 3;
    /**
     * 开始播放状态
     */
    public static final int PLAYING_STATEUS = 4;
    /**
     * 错误状态
     */
    public static final int ERROR_PLAY_STATUS = -1;

    /**
     * 播放过程回调消息类型
     * <p>
     * <ul>
     * <li>SDCARD_UNUSABLED:SD卡不可用</li>
     * <li>CAPTURE_FAILED:捕捉失败</li>
     * <li>CAPTURE_SUCCESSED:捕捉成功</li>
     * <li>START_PLAY_FAILED:开始播放失败</li>
     * <li>PAUSE_PLAY_FAILED:暂停播放失败</li>
     * <li>AUDIO_START_FAILED:开始实时声音失败</li>
     * <li>AUDIO_STOP_FAILED:停止实时声音失败</li>
     * <li>WINDOW_NOT_ON_PLAY:录播窗口没有播放</li>
     * <li>FILE_TOTAL_TIME:录像总时间</li>
     * <li>VIDEO_SIZE_CHANGED:视频大小改变</li>
     * <li>PLAY_FINISHED:播放完成</li>
     * </ul>
     */
    public enum PlaybackMessage {
        /**
         * Of these, this class only sends PLAY_FINISHED, START_PLAY_FAILED and VIDEO_SIZE_CHANGED.
         * VIDEO_SIZE_CHANGED carries "width" and "height" ints in its Bundle, and the other two
         * pass a null Bundle.
         */
        SDCARD_UNUSABLED, CAPTURE_FAILED, CAPTURE_SUCCESSED, START_PLAY_FAILED, PAUSE_PLAY_FAILED, AUDIO_START_FAILED, AUDIO_STOP_FAILED, WINDOW_NOT_ON_PLAY, FILE_TOTAL_TIME, VIDEO_SIZE_CHANGED, PLAY_FINISHED
    }

    private Context mContext = null;
    /**
     * Shared instance from AppManager; it can be null, so each Player path checks it before use.
     */
    private Player mPlayerHandle = null;// 海康播放库句柄
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Holds a real port only between a successful getPort in startPlay and the end of stopPlay or
     * a failed start, both of which reset it to PLAYER_NULL_PORT.
     */
    private int mPlayerPort = PLAYER_NULL_PORT;// 海康播放库使用端口号
    /**
     * startAudio refuses to run unless this is true.
     */
    private boolean mIsOnPlay = false;// 是否在播放
    private boolean mIsSoundOn = false;// 声音是否打开
    /**
     * Volatile so that the sleep-and-poll loops in startPlay and stopPlay see writes made by other
     * threads; pause and resume write it without holding the lock.
     */
    private volatile int mPlayStatus = ERROR_PLAY_STATUS;// 播放状态
    private PlaybackMessageListener mMsgListener = null;// 播放消息监听器
    /**
     * Overwritten by every startPlay, even one that later throws, and decides which engine all
     * later calls use.
     */
    private boolean mIsHkVideo = false;// 是否是海康视频
    private MediaPlayer mMediaPlayer = null;
    private AudioManager mAudioManager = null;
    /**
     * Music-stream volume saved when the MediaPlayer path mutes, and written back when it unmutes.
     */
    private int mCurrentVolume = 0;
    /**
     * Last height/width ratio reported by onDisplay. Because it starts at 0, the first frame with
     * a non-zero height always triggers a report.
     */
    private float mRatio = 0;

    public interface PlaybackMessageListener {
        void onPlaybackMessage(PlaybackMessage msg, Bundle bundle);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param listener
     */
    public PlaybackControl(Context context, PlaybackMessageListener listener) {
        mContext = context;
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Capturing the volume here means unmuting before any mute restores the volume the stream
        // had at construction.
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mPlayerHandle = AppManager.getInstance().getPlaySDKInstance();
        // Created at construction. release() nulls it, and the MediaPlayer helpers check for null
        // after that.
        mMediaPlayer = new MediaPlayer();
        mMsgListener = listener;
    }

    /**
     * 释放资源
     */
    public void release() throws PlaySDKException {
        LogUtil.debugLog(TAG, "release");
        // The MediaPlayer is released before stopPlay runs. stopMediaPlay checks for null, so the
        // non-Player branch of stopPlay still completes.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        stopPlay();
    }

    /**
     * 设置播放视图
     *
     * @param holder
     * 如果视图没有改变，不需要再次调用
     */
    public void setPlayerView(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // While a Player port is held, only the Player window is rebound. Otherwise the surface
        // goes to MediaPlayer, which does nothing if either object is null.
        if (mPlayerHandle != null && mPlayerPort != PLAYER_NULL_PORT) {
            mPlayerHandle.setVideoWindow(mPlayerPort, 0, holder);
        } else {
            setMediaDisplay();
        }
    }

    private void setMediaDisplay() {
        if (mMediaPlayer != null && mSurfaceHolder != null) {
            try {
                // An IllegalStateException from a player in the wrong state is only logged, so
                // setting the view never fails.
                mMediaPlayer.setDisplay(mSurfaceHolder);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getImagesName
     *
     * @Description: 获取名称
     */
    public static String getImagesName(String filePath) {
        // Null gives an empty string. For example, "/sdcard/a/img_123.jpg" gives fileName
        // "img_123.jpg", then "img_123" after cutting at the last dot; a name with no dot is kept
        // whole, then trimmed.
        if (filePath == null) {
            return "";
        }
        String name;
        // 没有"/"时lastIndexOf返回-1，从第0个字符开始截取
        int index = filePath.lastIndexOf("/");
        String fileName = filePath.substring(index + 1, filePath.length());
        // 获取点号前字符
        index = fileName.lastIndexOf(".");
        if (index == -1) {
            index = fileName.length();
        }
        name = fileName.substring(0, index).trim();
        return name;

    }

    private static boolean isNumeric(String str) {
        // matches() requires the whole string to be digits; getSerialNo only passes it
        // nine-character substrings.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * getSerialNo
     *
     * @Description: 获取序列号
     */
    public static String getSerialNo(String imagesName) {
        if (imagesName == null) {
            return "";
        }

        String serialNo = "";// 序列字符
        String cutNo = "_";// 分割字符
        int index;
        // Only the last underscore counts. For "cap_123456789", index is 3, and 3+10=13 is within
        // the length of 13, so the result is substring(4,13), "123456789". For "cap_12345", 13
        // exceeds 9, so the result is empty.
        index = imagesName.lastIndexOf(cutNo);
        if (index == -1) {
            return "";
        }
        // The test needs at least nine characters after the underscore; any extra characters after
        // those nine are ignored.
        if ((index + 10) <= imagesName.length()) {
            serialNo = imagesName.substring(index + 1, index + 10);
        } else {
            return "";
        }
        boolean isNum = isNumeric(serialNo);
        if (!isNum) {
            // A nine-character block containing any non-digit yields an empty string, not the raw
            // text.
            serialNo = "";
        }

        return serialNo;
    }

    /**
     * 开始播放
     *
     * @param filePath 视频文件地址
     * @throws PlaySDKException
     */
    public synchronized void startPlay(String filePath, boolean isHkVideo) throws InnerException, PlaySDKException,
            AnalyzeDataException {
        // Checked before either engine is touched; both paths draw on this surface.
        if (mSurfaceHolder == null) {
            LogUtil.errorLog(TAG, "surface == nul");
            throw new InnerException("surface == null");
        }
        LogUtil.debugLog(TAG, "startPlay:" + isHkVideo);
        // Stored before branching, so a start that throws still leaves later calls routed to this
        // engine.
        mIsHkVideo = isHkVideo;
        if (!mIsHkVideo) {
            startMediaPlay(filePath);
        } else {
            if (mPlayerHandle == null) {
                LogUtil.errorLog(TAG, "mPlayerHandle == null");
                throw new InnerException("mPlayerHandle == null");
            }

            // Refuses to start while a file is opening, starting or paused. PLAYING first stops the
            // current session, then it and ERROR fall through to a fresh open.
            if (mPlayStatus == OPEN_FILE_STATEUS || mPlayStatus == START_STATEUS || mPlayStatus == PAUSE_STATEUS) {
                LogUtil.errorLog(TAG, "play status error");
                throw new InnerException("play status error");
            } else if (mPlayStatus == PLAYING_STATEUS && mPlayerPort != PLAYER_NULL_PORT) {
                stopPlay();
            } else if (mPlayStatus == STOP_STATEUS) {
                // Polls every 50 ms while the status is STOP. The counter reaches 6 on the sixth
                // poll and throws, so the wait is about 300 ms.
                int i = 0;
                while (mPlayStatus == STOP_STATEUS) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (++i > 5) {
                        LogUtil.errorLog(TAG, "play status error");
                        throw new InnerException("play status error");
                    }
                }
            }

            // Set before the port is taken. stopPlay waits in a loop while this status is held.
            mPlayStatus = OPEN_FILE_STATEUS;
            mPlayerPort = mPlayerHandle.getPort();
            LogUtil.debugLog(TAG, "mPlayerPort:" + mPlayerPort);
            if (PLAYER_NULL_PORT == mPlayerPort) {
                mPlayStatus = ERROR_PLAY_STATUS;
                LogUtil.debugLog(TAG, "mPlayStatus = ERROR_PLAY_STATUS;");
                LogUtil.errorLog(TAG, "play sdk get port fai");
                // The thrown code is fixed here; the later failures below build theirs as 320000
                // plus the Player's last error for the port.
                throw new PlaySDKException("play sdk get port fail", 320101);
            }
            // The end-of-file callback is required: if it can't be set, the new port is freed and
            // the status goes back to ERROR. The two callbacks below are optional and only logged.
            boolean ret = mPlayerHandle.setFileEndCB(mPlayerPort, this);
            if (!ret) {
                mPlayerHandle.freePort(mPlayerPort);
                mPlayerPort = PLAYER_NULL_PORT;
                mPlayStatus = ERROR_PLAY_STATUS;
                throw new PlaySDKException("set file end cb fail", 320102);
            }

            if (!mPlayerHandle.setFileRefCB(mPlayerPort, this)) {
                LogUtil.debugLog(TAG, "setFileRefCB fail");
            }

            // This callback feeds onDisplay, which reports frame-size changes to the listener.
            if (!mPlayerHandle.setDisplayCB(mPlayerPort, this)) {
                LogUtil.debugLog(TAG, "setDisplayCB fail");
            }

            if (!mPlayerHandle.openFile(mPlayerPort, filePath)) {
                // The error is read before freePort because it is looked up by the port, which is
                // no longer valid afterwards.
                int openError = mPlayerHandle.getLastError(mPlayerPort);
                mPlayerHandle.freePort(mPlayerPort);
                mPlayerPort = PLAYER_NULL_PORT;
                mPlayStatus = ERROR_PLAY_STATUS;
                LogUtil.debugLog(TAG, "mPlayStatus = ERROR_PLAY_STATUS;");
                LogUtil.errorLog(TAG, "play sdk open file fail");
                throw new PlaySDKException("play sdk open file fail", 320000
                        + openError);

            }
            mPlayStatus = START_STATEUS;
            LogUtil.debugLog(TAG, "mPlayStatus = START_STATEUS;");

            // The file is already open at this point, so a play failure closes it as well as
            // freeing the port.
            if (!mPlayerHandle.play(mPlayerPort, mSurfaceHolder)) {
                int playError = mPlayerHandle.getLastError(mPlayerPort);
                mPlayerHandle.closeFile(mPlayerPort);
                mPlayerHandle.freePort(mPlayerPort);
                mPlayerPort = PLAYER_NULL_PORT;
                mPlayStatus = ERROR_PLAY_STATUS;
                LogUtil.debugLog(TAG, "mPlayStatus = ERROR_PLAY_STATUS;");
                LogUtil.errorLog(TAG, "play sdk play fail");
                throw new PlaySDKException("play sdk play fail", 320000
                        + playError);
            }

            // Only a full success sets both the playing flag and PLAYING, which pause, startAudio
            // and isOnPlay rely on.
            mIsOnPlay = true;
            mPlayStatus = PLAYING_STATEUS;// 开始播放状态
            LogUtil.debugLog(TAG, "mPlayStatus = PLAYING_STATEUS;");
        }
    }

    /**
     * 停止播放
     *
     * @throws PlaySDKException
     */
    public synchronized void stopPlay() throws PlaySDKException {
        LogUtil.debugLog(TAG, "stopPlayback()");
        // Stops and resets the MediaPlayer and puts the status back to ERROR, which is the idle
        // value startPlay accepts.
        if (!mIsHkVideo) {
            stopMediaPlay();
            mPlayStatus = ERROR_PLAY_STATUS;
            mIsOnPlay = false;
        } else if (mPlayStatus == ERROR_PLAY_STATUS || mPlayStatus == STOP_STATEUS) {
            LogUtil.debugLog(TAG, "mPlayStatus == ERROR_PLAY_STATUS || mPlayStatus == STOP_STATEUS");
        } else {
            // Waits, with no time limit, for a start in progress to leave OPEN before tearing
            // down.
            while (mPlayStatus == OPEN_FILE_STATEUS) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mPlayStatus = STOP_STATEUS;// 停止状态
            LogUtil.debugLog(TAG, "mPlayStatus = STOP_STATEUS");

            // An audio failure is held back so that stop, close and free still run. If it
            // happened, it is the exception thrown, ahead of any later failure.
            PlaySDKException playSDKException = null;
            try {
                // Runs while mPlayerPort is still valid, because stopAudio throws InnerException
                // once the port is cleared.
                stopAudio();
            } catch (InnerException e2) {
                e2.printStackTrace();
            } catch (PlaySDKException e) {
                playSDKException = e;
            }

            // Each of the three steps runs whether or not the one before it failed, and each error
            // code is read right after its own failing step.
            boolean isStop = mPlayerHandle.stop(mPlayerPort);
            LogUtil.debugLog(TAG, "mPlayerHandle.stop:" + isStop);
            int stopError = isStop ? 0 : mPlayerHandle.getLastError(mPlayerPort);

            boolean isClose = mPlayerHandle.closeFile(mPlayerPort);
            LogUtil.debugLog(TAG, "mPlayerHandle.closeFile:" + isClose);
            int closeError = isClose ? 0 : mPlayerHandle.getLastError(mPlayerPort);

            boolean isFree = mPlayerHandle.freePort(mPlayerPort);
            int freeError = isFree ? 0 : mPlayerHandle.getLastError(mPlayerPort);
            // State is cleared before any exception is thrown, so even a failed teardown leaves
            // the object ready for a new startPlay.
            mPlayerPort = PLAYER_NULL_PORT;
            mPlayStatus = ERROR_PLAY_STATUS;
            mIsOnPlay = false;
            if (playSDKException != null) {
                throw playSDKException;
            }

            // Only the first failure is reported, in the order audio, stop, close, free.
            if (!isStop) {
                LogUtil.debugLog(TAG, "isStop:  " + isStop);
                throw new PlaySDKException("play sdk stop fail", 320000
                        + stopError);
            }

            if (!isClose) {
                LogUtil.debugLog(TAG, "isClose:  " + isClose);
                throw new PlaySDKException("play sdk close file fail", 320000
                        + closeError);
            }

            if (!isFree) {
                LogUtil.debugLog(TAG, "isFree:  " + isFree);
                throw new PlaySDKException("play sdk free port fail", 320000
                        + freeError);
            }
            LogUtil.debugLog(TAG, "stopPlayback() end");
        }
    }

    /**
     * 暂停后，重新开始播放
     *
     * @throws PlaySDKException
     */
    public void resume() throws InnerException, PlaySDKException {
        LogUtil.debugLog(TAG, "resume()");
        if (mSurfaceHolder == null) {
            LogUtil.errorLog(TAG, "surface == null");
            throw new InnerException("surface == null");
        }

        // resumeMediaPlay only calls start() when the status is PAUSE, but the status becomes
        // PLAYING either way.
        if (!mIsHkVideo) {
            resumeMediaPlay();
            mPlayStatus = PLAYING_STATEUS;// 开始播放状态
            mIsOnPlay = true;
        } else {
            if (mPlayerHandle == null) {
                LogUtil.errorLog(TAG, "mPlayerHandle == null");
                throw new InnerException("mPlayerHandle == null");
            }

            if (PLAYER_NULL_PORT == mPlayerPort) {
                LogUtil.errorLog(TAG, "mPlayerPort error");
                throw new InnerException("mPlayerPort error");
            }

            // The status is START while the call is in progress; a failure puts it back to PAUSE,
            // so a later resume can try again.
            mPlayStatus = START_STATEUS;
            LogUtil.debugLog(TAG, "mPlayStatus = START_STATEUS");

            // On this path, resume is a pause call with flag 0; pause() passes 1.
            boolean ret = mPlayerHandle.pause(mPlayerPort, 0);
            LogUtil.debugLog(TAG, "mPlayerHandle.play(mPlayerPort, mSurface)  " + ret);
            if (!ret) {
                mPlayStatus = PAUSE_STATEUS;
                LogUtil.debugLog(TAG, "mPlayStatus = PAUSE_STATEUS;");
                throw new PlaySDKException("play sdk play fail", 320000
                        + mPlayerHandle.getLastError(mPlayerPort));
            }

            mPlayStatus = PLAYING_STATEUS;// 开始播放状态
            LogUtil.debugLog(TAG, " =  mPlayStatus = PLAYING_STATEUS;");
            mIsOnPlay = true;
        }
    }

    /**
     * 暂停播放
     *
     * @throws PlaySDKException
     */
    public void pause() throws InnerException, PlaySDKException {

        if (!mIsHkVideo) {
            // pauseMediaPlay only calls pause() when the status is PLAYING; the status becomes
            // PAUSE regardless.
            pauseMediaPlay();
            mPlayStatus = PAUSE_STATEUS;
            mIsOnPlay = false;
        } else {
            if (mPlayerHandle == null) {
                LogUtil.errorLog(TAG, "mPlayerHandle == null");
                throw new InnerException("mPlayerHandle == null");
            }

            if (PLAYER_NULL_PORT == mPlayerPort) {
                LogUtil.errorLog(TAG, "mPlayerPort error");
                throw new InnerException("mPlayerPort error");
            }

            // Flag 1 pauses. On failure the status is reset to PLAYING, since playback is assumed
            // to continue.
            boolean ret = mPlayerHandle.pause(mPlayerPort, 1);
            if (!ret) {
                mPlayStatus = PLAYING_STATEUS;
                LogUtil.debugLog(TAG, "mPlayStatus = PLAYING_STATEUS;");
                LogUtil.errorLog(TAG, "play sdk pause fail");
                throw new PlaySDKException("play sdk pause fail", 320000
                        + mPlayerHandle.getLastError(mPlayerPort));
            }

            mPlayStatus = PAUSE_STATEUS;
            LogUtil.debugLog(TAG, "mPlayStatus = PAUSE_STATEUS;");

            mIsOnPlay = false;
        }
    }

    /**
     * 声音打开
     *
     * @throws PlaySDKException
     */
    public void startAudio() throws InnerException, PlaySDKException {
        // Does nothing if sound is already on; otherwise it needs active playback.
        if (mIsSoundOn == false) {
            if (mIsOnPlay == false) {
                LogUtil.errorLog(TAG, "play status error");
                throw new InnerException("play status error");
            }

            if (!mIsHkVideo) {
                // Sound here means restoring the saved volume of the whole music stream, not a
                // per-player setting.
                setMediaSound(true);
                mIsSoundOn = true;
            } else {
                if (mPlayerHandle == null) {
                    LogUtil.errorLog(TAG, "mPlayerHandle == null");
                    throw new InnerException("mPlayerHandle == null");
                }

                if (PLAYER_NULL_PORT == mPlayerPort) {
                    LogUtil.errorLog(TAG, "mPlayerPort error");
                    throw new InnerException("mPlayerPort error");
                }

                // Both this and stopAudio throw before mIsSoundOn changes, so the flag only tracks
                // calls that succeeded.
                boolean ret = mPlayerHandle.playSound(mPlayerPort);
                if (!ret) {
                    LogUtil.errorLog(TAG, "play sdk play sound fail");
                    throw new PlaySDKException("play sdk play sound fail", 320000
                            + mPlayerHandle.getLastError(mPlayerPort));
                }
                mIsSoundOn = true;
            }
        }
    }

    /**
     * 声音关闭
     *
     * @throws PlaySDKException
     */
    public void stopAudio() throws InnerException, PlaySDKException {
        // Does nothing if sound is already off.
        if (mIsSoundOn == true) {
            LogUtil.debugLog(TAG, "stopAudio()");
            if (!mIsHkVideo) {
                // The current music volume is saved before the stream is set to 0, so startAudio
                // can restore it.
                setMediaSound(false);
                mIsSoundOn = false;
            } else {
                if (mPlayerHandle == null) {
                    LogUtil.errorLog(TAG, "mPlayerHandle == null");
                    throw new InnerException("mPlayerHandle == null");
                }

                if (PLAYER_NULL_PORT == mPlayerPort) {
                    LogUtil.errorLog(TAG, "mPlayerPort error");
                    throw new InnerException("mPlayerPort error");
                }

                // This call takes no port, unlike playSound, though the port check above still
                // applies.
                boolean ret = mPlayerHandle.stopSound();
                if (!ret) {
                    LogUtil.errorLog(TAG, "play sdk stop sound fail");
                    throw new PlaySDKException("play sdk stop sound fail", 320000
                            + mPlayerHandle.getLastError(mPlayerPort));
                }
                mIsSoundOn = false;
            }
        }
    }

    /**
     * 当前播放窗口是否在播放，根据播放状态判断
     *
     * @return
     */
    public boolean isOnPlay() {
        return mIsOnPlay;
    }

    /**
     * 窗口是否暂停
     *
     * @return
     */
    public boolean isOnPause() {
        return (mPlayStatus == PAUSE_STATEUS) ? true : false;
    }

    @Override
    public void onPlayEnd(int port) {
        LogUtil.debugLog(TAG, "onPlayEnd");
        if (mMsgListener != null) {
            mMsgListener.onPlaybackMessage(PlaybackMessage.PLAY_FINISHED, null);
        }
    }

    /**
     * Returns -1 when no Player or port is available. On the MediaPlayer path the value is in
     * whole seconds.
     */
    public long getFileTime() {
        if (!mIsHkVideo) {
            return getMediaFileTime();
        } else {
            if (mPlayerHandle == null || PLAYER_NULL_PORT == mPlayerPort) {
                return -1;
            }

            return mPlayerHandle.getFileTime(mPlayerPort);
        }
    }

    public int getPlayTime() {
        // Stays -1 when the Player or port is missing, or when the MediaPlayer can't report a
        // position.
        int playTime = -1;
        if (!mIsHkVideo) {
            playTime = getMediaPlayTime();
        } else {
            if (mPlayerHandle == null || PLAYER_NULL_PORT == mPlayerPort) {
                return playTime;
            }

            playTime = mPlayerHandle.getPlayedTime(mPlayerPort);
        }
        return playTime;
    }

    /**
     * setPlayProgress
     *
     * @param progressTime 小时钟刻度位置（单位s）
     * @return boolean
     * @Description: 设置播放进度
     */
    public boolean setPlayProgress(int progressTime) {
        boolean ret = false;
        if (!mIsHkVideo) {
            ret = setMediaProgress(progressTime);
        } else {
            if (mPlayerHandle == null || PLAYER_NULL_PORT == mPlayerPort) {
                return ret;
            }

            // A total of 0 or less returns false, which also avoids dividing by zero below.
            int totalTime = (int) getFileTime();
            if (totalTime <= 0) {
                return ret;
            }

            int totalFrameNum = mPlayerHandle.getFileTotalFrames(mPlayerPort);
            // Maps seconds to a frame proportionally and adds 1. For a 100 s file of 2500 frames,
            // progressTime 40 gives 40*2500/100+1 = 1001.
            int frameNum = progressTime * totalFrameNum / totalTime + 1;

            LogUtil.debugLog(TAG, "setPlayProgress totalFrames:" + totalFrameNum + ", frameNum:" + frameNum);
            ret = mPlayerHandle.setCurrentFrameNum(mPlayerPort, frameNum);
        }

        return ret;
    }

    /**
     * getPlayStatus
     *
     * @return int
     * @Description: 获取播放状态
     */
    public int getPlayStatus() {
        return mPlayStatus;
    }

    private void startMediaPlay(String filePath) throws InnerException {
        try {
            // setDataSource needs an idle MediaPlayer; stopMediaPlay's reset() returns it to that
            // state so a later start can load a new file.
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.setDisplay(mSurfaceHolder);
            // Synchronous prepare; any failure from here to the stream type is wrapped as
            // InnerException. start() is called from onPrepared, not in this method.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
            throw new InnerException("startMediaPlay error");
        }
        // Reached only if nothing above threw, and marks the MediaPlayer path as playing for pause
        // and startAudio.
        mIsOnPlay = true;
        mPlayStatus = PLAYING_STATEUS;
        LogUtil.infoLog(TAG, "mplayer>>>play video");
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.infoLog(TAG, "onPrepared called");
        // Calls the no-argument overload, which starts the MediaPlayer and only logs an
        // IllegalStateException.
        startMediaPlay();
    }

    @Override
    public boolean onInfo(MediaPlayer player, int whatInfo, int extra) {
        LogUtil.infoLog(TAG, "onInfo called:" + whatInfo);
        switch (whatInfo) {
            default:
                break;
        }
        // Returning false marks the info as not handled; every code is only logged.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer player, int whatError, int extra) {
        LogUtil.infoLog(TAG, "onError called:" + whatError);
        switch (whatError) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                LogUtil.infoLog(TAG, "MEDIA_ERROR_SERVER_DIED");
                if (mMsgListener != null) {
                    mMsgListener.onPlaybackMessage(PlaybackMessage.START_PLAY_FAILED, null);
                }
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                LogUtil.infoLog(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                if (mMsgListener != null) {
                    mMsgListener.onPlaybackMessage(PlaybackMessage.START_PLAY_FAILED, null);
                }
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                LogUtil.infoLog(TAG, "MEDIA_ERROR_UNKNOWN");
                if (mMsgListener != null) {
                    mMsgListener.onPlaybackMessage(PlaybackMessage.START_PLAY_FAILED, null);
                }
                break;
            default:

        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LogUtil.infoLog(TAG, "onBufferingUpdate percent:" + percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        LogUtil.infoLog(TAG, "onVideoSizeChanged called:" + width + "*" + height);
        // A zero width or height is logged and dropped, so the listener never receives a zero
        // dimension.
        if (width == 0 || height == 0) {
            LogUtil.errorLog(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }

        if (mMsgListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("width", width);
            bundle.putInt("height", height);
            mMsgListener.onPlaybackMessage(PlaybackMessage.VIDEO_SIZE_CHANGED, bundle);
        }
    }

    private void resumeMediaPlay() throws InnerException {
        // Runs start() only from PAUSE; in any other status this does nothing and does not throw.
        if (mMediaPlayer != null && mPlayStatus == PAUSE_STATEUS) {
            try {
                mMediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new InnerException("resumeMediaPlay error");
            }
        }
    }

    private void pauseMediaPlay() throws InnerException {
        // Runs pause() only from PLAYING; in any other status this does nothing.
        if (mMediaPlayer != null && mPlayStatus == PLAYING_STATEUS) {
            try {
                mMediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                throw new InnerException("pauseMediaPlay error");
            }
        }
    }

    private boolean setMediaProgress(int progressTime) {
        boolean ret = false;
        if (mMediaPlayer != null) {
            try {
                // Converts seconds to the milliseconds seekTo expects. True only means the call
                // was accepted; completion arrives in onSeekComplete.
                mMediaPlayer.seekTo(progressTime * 1000);
                ret = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private int getMediaFileTime() {
        if (mMediaPlayer != null) {
            // Converts the duration from milliseconds and truncates, so 65,900 ms gives 65.
            return mMediaPlayer.getDuration() / 1000;
        }
        return -1;
    }

    private int getMediaPlayTime() {
        if (mMediaPlayer != null) {
            try {
                // Truncated to whole seconds in the same way as the duration; an illegal state
                // gives -1.
                return mMediaPlayer.getCurrentPosition() / 1000;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    private void startMediaPlay() {
        LogUtil.debugLog(TAG, "startMediaPlay");
        try {
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void stopMediaPlay() {
        if (mMediaPlayer != null) {
            // 使之成为Initialized状态
            try {
                // stop() throws if the player was never prepared. The exception is caught so
                // reset() still runs and the player returns to idle.
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // 回到Idle状态
            mMediaPlayer.reset();
        }
    }

    /**
     * Changes the device's music-stream volume; flag 0 sets it without showing the system volume
     * UI.
     */
    private void setMediaSound(boolean isOpen) {
        if (mAudioManager != null) {
            if (!isOpen) {
                mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        LogUtil.debugLog(TAG, "onCompletion");
        // End of a MediaPlayer file sends the same PLAY_FINISHED as the Player's onPlayEnd.
        if (mMsgListener != null) {
            mMsgListener.onPlaybackMessage(PlaybackMessage.PLAY_FINISHED, null);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtil.debugLog(TAG, "onSeekComplete called");
    }

    /**
     * isHikVideo
     *
     * @return boolean
     * @Description: 根据文件头（IMKH）判断是否为海康录像
     */
    public boolean isHikVideo(String filePath) {
        boolean isHikVideo = false;
        // The expected header tag as bytes, compared position by position with the start of the
        // file.
        byte[] hikHead = "IMKH".getBytes();
        FileInputStream fis = null;
        byte[] head = new byte[HEADER_SIZE];
        File file = new File(filePath);
        try {
            fis = new FileInputStream(file);

            // A single read must return all 40 bytes, so files shorter than 40 bytes are reported
            // as false.
            int readl = fis.read(head, 0, HEADER_SIZE);
            if (readl != HEADER_SIZE || readl <= hikHead.length) {
                return isHikVideo;
            }

            boolean isFound = true;
            // Only the first four bytes are compared; the other bytes that were read are ignored.
            for (int i = 0; i < hikHead.length; i++) {
                if (head[i] != hikHead[i]) {
                    isFound = false;
                    break;
                }
            }
            if (isFound) {
                isHikVideo = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isHikVideo;
    }

    @Override
    public void onDisplay(int port, byte[] buf, int size, int width, int height, int stamp, int type,
                          int reserved) {
        // Reports only when the height/width ratio changes by more than 1e-7. For example,
        // 1280x720 followed by 1920x1080 gives 0.5625 both times, so the second size is not
        // reported.
        float ratio = (float) height / width;
        if (Math.abs(ratio - mRatio) > 1e-7) {
            LogUtil.debugLog(TAG, "onDisplay:" + width + "*" + height);
            mRatio = ratio;
            if (mMsgListener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("width", width);
                bundle.putInt("height", height);
                mMsgListener.onPlaybackMessage(PlaybackMessage.VIDEO_SIZE_CHANGED, bundle);
            }
        }
    }

    @Override
    public void onFileRefDone(int port) {
    }

}
