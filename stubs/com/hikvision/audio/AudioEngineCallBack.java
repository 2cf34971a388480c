/*
 * Stand-in for the audio SDK's callbacks: audio played, errors, recorded (encoded) audio and
 * captured (raw) audio.
 */
package com.hikvision.audio;

public class AudioEngineCallBack {

    public interface PlayDataCallBack {
        void onPlayDataCallBack(byte[] data, int len);
    }

    public interface ErrorInfoCallBack {
        void onErrorInfo(String type, String err);
    }

    public interface RecordDataCallBack {
        void onRecordDataCallBack(byte[] data, int len);
    }

    public interface CaptureDataCallBack {
        void onCaptureDataCallBack(byte[] data, int len);
    }
}
