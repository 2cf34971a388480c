/*
 * Stand-in for the audio SDK's engine. The host has no speaker and no microphone: audio given
 * to play is consumed at the rate its parameters say (and handed to the play callback as it
 * goes), and a recording captures silence at that rate until stopped, handing each 20 ms frame
 * to the capture and the record callbacks. Calls return 0 on success and -1 when made out of
 * order or with bad parameters.
 */
package com.hikvision.audio;

public class AudioEngine {

    /** setAudioParam and setAudioCallBack types. */
    private static final int PARAM_RECORD = 1;
    private static final int PARAM_PLAY = 2;
    private static final int CALLBACK_PLAY = 1;
    private static final int CALLBACK_RECORD = 2;
    private static final int CALLBACK_CAPTURE = 3;
    private static final int CALLBACK_ERROR = 4;

    private static final int FAIL = -1;

    private boolean mOpen;
    private AudioCodecParam mPlayParam;
    private AudioCodecParam mRecordParam;
    private AudioEngineCallBack.PlayDataCallBack mPlayCallBack;
    private AudioEngineCallBack.RecordDataCallBack mRecordCallBack;
    private AudioEngineCallBack.CaptureDataCallBack mCaptureCallBack;
    private AudioEngineCallBack.ErrorInfoCallBack mErrorCallBack;
    private boolean mPlaying;
    private volatile Thread mRecordThread;

    /** The app passes 1 for its playing engines and 2 for its recording one; both work alike here. */
    public AudioEngine(int mode) {
    }

    public synchronized int open() {
        mOpen = true;
        return 0;
    }

    public int close() {
        stopRecord();
        synchronized (this) {
            mPlaying = false;
            mOpen = false;
        }
        return 0;
    }

    public synchronized int setAudioParam(AudioCodecParam param, int type) {
        if (!mOpen || param == null || bytesPerSecond(param) <= 0) {
            return FAIL;
        }
        if (type == PARAM_RECORD) {
            mRecordParam = param;
        } else if (type == PARAM_PLAY) {
            mPlayParam = param;
        } else {
            return FAIL;
        }
        return 0;
    }

    public synchronized int setAudioCallBack(Object callBack, int type) {
        if (type == CALLBACK_PLAY && callBack instanceof AudioEngineCallBack.PlayDataCallBack) {
            mPlayCallBack = (AudioEngineCallBack.PlayDataCallBack) callBack;
        } else if (type == CALLBACK_RECORD && callBack instanceof AudioEngineCallBack.RecordDataCallBack) {
            mRecordCallBack = (AudioEngineCallBack.RecordDataCallBack) callBack;
        } else if (type == CALLBACK_CAPTURE && callBack instanceof AudioEngineCallBack.CaptureDataCallBack) {
            mCaptureCallBack = (AudioEngineCallBack.CaptureDataCallBack) callBack;
        } else if (type == CALLBACK_ERROR && callBack instanceof AudioEngineCallBack.ErrorInfoCallBack) {
            mErrorCallBack = (AudioEngineCallBack.ErrorInfoCallBack) callBack;
        } else {
            return FAIL;
        }
        return 0;
    }

    public synchronized int startPlay() {
        if (!mOpen || mPlayParam == null) {
            return FAIL;
        }
        mPlaying = true;
        return 0;
    }

    public synchronized int stopPlay() {
        mPlaying = false;
        return 0;
    }

    /** Plays the data: returns once it has been played out. */
    public int inputData(byte[] data, int len) {
        AudioEngineCallBack.PlayDataCallBack callBack;
        int bytesPerSecond;
        synchronized (this) {
            if (!mPlaying || data == null || len <= 0 || len > data.length) {
                if (mErrorCallBack != null) {
                    mErrorCallBack.onErrorInfo("play", mPlaying ? "bad data" : "not playing");
                }
                return FAIL;
            }
            callBack = mPlayCallBack;
            bytesPerSecond = bytesPerSecond(mPlayParam);
        }
        if (callBack != null) {
            callBack.onPlayDataCallBack(data, len);
        }
        sleep(len * 1000L / bytesPerSecond);
        return 0;
    }

    public synchronized int startRecord() {
        if (!mOpen || mRecordParam == null) {
            return FAIL;
        }
        if (mRecordThread != null) {
            throw new IllegalStateException("already recording");
        }
        final AudioCodecParam param = mRecordParam;
        final AudioEngineCallBack.CaptureDataCallBack capture = mCaptureCallBack;
        final AudioEngineCallBack.RecordDataCallBack record = mRecordCallBack;
        mRecordThread = new Thread("AudioEngine-record") {
            @Override
            public void run() {
                // One 20 ms frame of silence at a time, at the pace a microphone delivers it.
                int frame = bytesPerSecond(param) / 50;
                while (mRecordThread == this) {
                    byte[] data = new byte[frame];
                    if (capture != null) {
                        capture.onCaptureDataCallBack(data, frame);
                    }
                    if (record != null) {
                        record.onRecordDataCallBack(data, frame);
                    }
                    AudioEngine.sleep(20);
                }
            }
        };
        mRecordThread.setDaemon(true);
        mRecordThread.start();
        return 0;
    }

    public int stopRecord() {
        Thread thread;
        synchronized (this) {
            thread = mRecordThread;
            mRecordThread = null;
        }
        if (thread == null) {
            return FAIL;
        }
        if (thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return 0;
    }

    private static int bytesPerSecond(AudioCodecParam param) {
        return param.nSampleRate * param.nBitWidth * param.nChannel;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
