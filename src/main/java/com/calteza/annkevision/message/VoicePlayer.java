/*
 * Wraps one MediaPlayer on the music stream, shared through a lazily created singleton. Each play
 * call resets the player and prepares the new source synchronously. playerWithUrl only prepares,
 * while playCard also starts playback. Progress is reported as an integer percentage of position
 * over duration.
 */
package com.calteza.annkevision.message;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class VoicePlayer {
	private Context mContext;
	private static VoicePlayer player = null;
	private MediaPlayer mediaPlayer = null;

	private VoicePlayer(Context mContext) {
		this.mContext = mContext;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public static VoicePlayer getInstance(Context mContext) {
		// The context from the first call is kept, and later ones are ignored.
		if (player == null)
			player = new VoicePlayer(mContext);
		return player;
	}

	/**
	 * 通过Url设置并准备音频流
	 */
	public void playerWithUrl(String path) throws IOException {
		// reset returns the player to idle so setDataSource is allowed after a previous track.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(path);
		mediaPlayer.prepare();
	}

	/**
	 * 从本地取得音频数据流来播放音频
	 */
	public void playCard(String path) throws IOException {
		mediaPlayer.reset();
		mediaPlayer.setDataSource(path);
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		mediaPlayer.pause();
	}

	/**
	 * 停止播放
	 */
	public int stop() {
		// Computed before stopping: 3000 ms of 12000 ms gives 0.25 × 100 = 25.
		int process = (int) ((float) mediaPlayer.getCurrentPosition()
				/ mediaPlayer.getDuration() * 100);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		return process;
	}

	/**
	 * 判断音频文件是否在播放过程中
	 */
	public boolean isPlayering() {
		return mediaPlayer.isPlaying();
	}

	/**
	 * 获取播放的进度
	 */
	public int getProcessValue() {
		int value;
		// Returns 0 whenever not playing, including while paused.
		if (mediaPlayer.isPlaying()) {
			float curf = (float) mediaPlayer.getCurrentPosition();
			float duaf = (float) mediaPlayer.getDuration();
			float cur = (curf / duaf) * 100;
			value = (int) cur;
		} else {
			value = 0;
		}
		return value;
	}
}
