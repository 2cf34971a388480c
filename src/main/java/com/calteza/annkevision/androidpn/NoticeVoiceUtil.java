/*
 * Plays one system sound at a time. play stops what sRingtone holds, starts the default alarm or
 * notification sound and stores it, so a later play or stop can end it. Both methods lock on the
 * class.
 */
package com.calteza.annkevision.androidpn;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 消息提示音：轻柔为系统通知音，强烈为系统闹钟音
 */
public class NoticeVoiceUtil {

    private static Ringtone sRingtone;

    private NoticeVoiceUtil() {
    }

    /**
     * 播放提示音，先停掉正在播放的
     *
     * @param strong 是否用强烈提示音
     */
    public static synchronized void play(Context context, boolean strong) {
        // Stopping first keeps two prompt sounds from overlapping.
        stop();
        Uri uri = RingtoneManager.getDefaultUri(strong ? RingtoneManager.TYPE_ALARM : RingtoneManager.TYPE_NOTIFICATION);
        if (uri == null) {
            // With no default alarm sound, the notification sound is used, still on the alarm
            // stream when strong.
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
        if (ringtone != null) {
            ringtone.setStreamType(strong ? AudioManager.STREAM_ALARM : AudioManager.STREAM_NOTIFICATION);
            ringtone.play();
            sRingtone = ringtone;
        }
    }

    /**
     * 停止正在播放的提示音
     */
    public static synchronized void stop() {
        if (sRingtone != null) {
            sRingtone.stop();
            sRingtone = null;
        }
    }
}
