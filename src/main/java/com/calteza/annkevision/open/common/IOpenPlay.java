package com.calteza.annkevision.open.common;

import android.content.Context;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;

/**
 * Starts live viewing of a camera, or playback of recordings stored on the device, from the given
 * context.
 */
public interface IOpenPlay {
	/**
	 * 
	 * @param context
	 * @param camera
	 *            目前传CameraInfoEx
	 * @param device
	 *            可选
	 */
	public void realPlay(Context context, CameraInfoEx camera, DeviceInfoEx device);

	/**
	 * 手机播放sdcard中的录像视频。 该方法是回放设备端存储的录像，可实现边下边播，即在设备端输出码流的同时，实时向APP存储
	 * 
	 * @param context
	 * @param deviceSerial
	 */
	public void remotePlay(Context context, String deviceSerial);
}
