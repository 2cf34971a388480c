/*
 * Singleton that plays the platform's built-in shutter or record-start sound through one lazily
 * created MediaActionSound. stopAudioPlay releases that object, and the next play creates a fresh
 * one.
 */
package com.videogo.util;

import android.app.Application;
import android.media.MediaActionSound;

/**
 * 抓图、录像的提示音
 */
public class AudioPlayUtil {

	/** 抓图提示音 */
	public static final int CAPTURE_SOUND = 0;
	/** 开始录像提示音 */
	public static final int RECORD_SOUND = 1;

	private static AudioPlayUtil mAudioPlayUtil = null;

	private MediaActionSound mSound = null;

	public static synchronized AudioPlayUtil getInstance(Application application) {
		if (mAudioPlayUtil == null) {
			mAudioPlayUtil = new AudioPlayUtil();
		}
		return mAudioPlayUtil;
	}

	/**
	 * 播放提示音
	 */
	public synchronized void playAudioFile(int soundType) {
		if (mSound == null) {
			mSound = new MediaActionSound();
		}
		// Any soundType other than RECORD_SOUND, including unknown values, plays the shutter
		// click.
		mSound.play(soundType == RECORD_SOUND ? MediaActionSound.START_VIDEO_RECORDING : MediaActionSound.SHUTTER_CLICK);
	}

	/**
	 * 停止播放
	 */
	public synchronized void stopAudioPlay() {
		if (mSound != null) {
			mSound.release();
			mSound = null;
		}
	}
}
