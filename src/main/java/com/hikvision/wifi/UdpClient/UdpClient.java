/*
 * Runs the sender on the caller's thread. config opens a broadcast DatagramSocket, marks the
 * client as running and loops over rounds until mStop is set or the thread is interrupted. Every
 * datagram carries the same zero-filled buffer, so only the lengths vary. stop, called from
 * another thread, sets the volatile flag and closes the socket that config registered under the
 * same lock. A send still pending then throws, and the finally block closes the socket.
 */
package com.hikvision.wifi.UdpClient;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 一键配置WiFi的发送端：把SSID和密码编码在UDP包的长度中，循环广播给还未联网的设备，直到stop或线程被中断。
 * 每一轮依次发送：4个引导包（长度GUIDE_BASE+0..3），SSID和密码的字节数（DATA_BASE+长度），
 * 然后对SSID和密码的每个字节各发一个序号包（INDEX_BASE+序号）和一个数据包（DATA_BASE+字节值）。
 */
public class UdpClient {

	private static final String TAG = "UdpClient";

	private static final int GUIDE_BASE = 0x10;
	private static final int INDEX_BASE = 0x20;
	private static final int DATA_BASE = 0x100;

	/**
	 * Lazily created, process-wide instance; getInstance is synchronized, so concurrent first
	 * calls get the same object.
	 */
	private static UdpClient mUdpClient = null;

	private volatile boolean mStop = true;
	private DatagramSocket mSocket = null;

	private UdpClient() {
	}

	public static synchronized UdpClient getInstance() {
		if (mUdpClient == null) {
			mUdpClient = new UdpClient();
		}
		return mUdpClient;
	}

	/**
	 * 开始发送配置（阻塞，直到stop或线程被中断）
	 *
	 * @param maskIpAddress
	 *            广播地址，为null时不发送
	 * @param port
	 *            端口
	 * @param seprator
	 *            每轮结束后的间隔（毫秒）
	 * @param frequency
	 *            两轮之间的间隔（毫秒）
	 * @param packInterval
	 *            同一轮中包之间的间隔（毫秒）
	 * @param time1
	 *            以下为设备端扫描信道的参数，发送端不使用
	 */
	public void config(String maskIpAddress, int port, String ssid, String key, int seprator, int frequency,
			int packInterval, int time1, int time2, int time3, int time4, int waitTime1, int waitTime2, int waitTime3,
			int waitTime4) {
		if (maskIpAddress == null || ssid == null) {
			Log.d(TAG, "config: no address or ssid");
			return;
		}
		byte[] ssidBytes;
		byte[] keyBytes;
		try {
			ssidBytes = ssid.getBytes("UTF-8");
			// A null key is sent as empty, giving a key-length packet of DATA_BASE + 0.
			keyBytes = (key == null ? "" : key).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		// 512 bytes: the longest packet is DATA_BASE + 255 = 511, so every length fits within the
		// buffer.
		byte[] buffer = new byte[DATA_BASE + 0x100];
		DatagramSocket socket;
		InetAddress address;
		synchronized (this) {
			try {
				address = InetAddress.getByName(maskIpAddress);
				socket = new DatagramSocket();
				socket.setBroadcast(true);
			} catch (IOException e) {
				Log.e(TAG, "config: " + e);
				return;
			}
			mSocket = socket;
			mStop = false;
		}
		try {
			while (!mStop && !Thread.currentThread().isInterrupted()) {
				for (int i = 0; i < 4 && !mStop; i++) {
					send(socket, buffer, GUIDE_BASE + i, address, port, packInterval);
				}
				send(socket, buffer, DATA_BASE + ssidBytes.length, address, port, packInterval);
				send(socket, buffer, DATA_BASE + keyBytes.length, address, port, packInterval);
				int index = 0;
				for (byte[] bytes : new byte[][] {ssidBytes, keyBytes}) {
					for (int i = 0; i < bytes.length && !mStop; i++, index++) {
						// index continues from the SSID into the key: with a 4-byte SSID, the
						// key's first byte has index 4. Masking keeps it one byte wide.
						send(socket, buffer, INDEX_BASE + (index & 0xff), address, port, packInterval);
						send(socket, buffer, DATA_BASE + (bytes[i] & 0xff), address, port, packInterval);
					}
				}
				sleep(seprator);
				sleep(frequency);
			}
		} catch (IOException e) {
			// A socket closed by stop also lands here; the error is logged only while the client
			// is still running.
			if (!mStop) {
				Log.e(TAG, "config: " + e);
			}
		} finally {
			socket.close();
		}
	}

	private void send(DatagramSocket socket, byte[] buffer, int length, InetAddress address, int port, int interval)
			throws IOException {
		// Checked before every packet, so stop takes effect within one packet interval.
		if (mStop || Thread.currentThread().isInterrupted()) {
			return;
		}
		socket.send(new DatagramPacket(buffer, length, address, port));
		sleep(interval);
	}

	private static void sleep(int millis) {
		if (millis > 0) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				// Restores the interrupt flag, which the config loop and send check in order to
				// exit.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * 停止发送
	 */
	public synchronized void stop() {
		mStop = true;
		if (mSocket != null) {
			mSocket.close();
			mSocket = null;
		}
	}
}
