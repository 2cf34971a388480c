package com.videogo.alarm;

import android.text.TextUtils;

import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlarmPicUrlManager {
	private static final String TAG = "AlarmPicUrlManager";
	private static final String URL_ENCODE_PREFIX = "hik$shipin7#1#USK#";
	
	public static void getAlarmPicUrlFromPush(String deviceSerial, String infoPicUrl, AlarmLogInfoEx alarmLogInfo) {
		if(!TextUtils.isEmpty(infoPicUrl)) {
			LogUtil.infoLog(TAG, infoPicUrl);
			String alarmPicUrl = null;
			String session = VideoGoNetSDK.getInstance().getSessionID();
			String alarmOriginalPicUrl = null;
			boolean isEncrypted = false;
			String shipinhost = null;
			String shortPicUrl = null;
			
			// A trailing "_e" marks an encrypted picture; it is stripped and the flag is set, for
			// example "a/p/x_e" becomes "a/p/x".
			if(infoPicUrl.length() > 2 && infoPicUrl.endsWith("_e")) {
				isEncrypted = true;
				infoPicUrl = infoPicUrl.substring(0, infoPicUrl.length() - 2);
			}
			
			if(infoPicUrl.contains("/p/")) {
				if(infoPicUrl.contains("://")) {
					alarmOriginalPicUrl = infoPicUrl + "_" + deviceSerial + "_" + session;
				} else {
					alarmOriginalPicUrl = "https://" + infoPicUrl + "_" + deviceSerial + "_" + session;
				}
				alarmPicUrl = alarmOriginalPicUrl;
			} else {
				int start = infoPicUrl.indexOf("/c/");
				// The host must have at least two characters before "/c/"; for example
				// "h.com/c/abc" gives host "h.com" and key "abc".
				if(start > 1) {
					shipinhost = infoPicUrl.substring(0, start);
					shortPicUrl = infoPicUrl.substring(start + 3);
				}
				if(shipinhost != null && shortPicUrl != null) {
					String urlEncode = null;
					try {
						urlEncode = URLEncoder.encode(URL_ENCODE_PREFIX, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// For key abc, serial S and session T this builds
					// "h.com/api/cloud?method=susdownload&sus=abc_S_T&session=" plus the encoded
					// prefix and T.
					infoPicUrl = shipinhost + "/api/cloud?method=susdownload&sus="
					+ shortPicUrl + "_" + deviceSerial + "_" + session + "&session=" + urlEncode + session;
					if(infoPicUrl.contains("://")) {
						alarmOriginalPicUrl = infoPicUrl;
					} else {
						alarmOriginalPicUrl = "https://" + infoPicUrl;
					}
					alarmPicUrl = alarmOriginalPicUrl;
				}
			}
			
			// Alarms with video flag 1 get an extra isDevVideo=1 query parameter.
			if(alarmLogInfo.getAlarmVideoFlag() == 1) {
				alarmPicUrl += "&isDevVideo=1";
			}
			
			alarmLogInfo.setAlarmPicUrl(alarmPicUrl);
			alarmLogInfo.setAlarmIsEncyption(isEncrypted);
			// The URL carries the session ID, keep it out of the log
			String loggedPicUrl = alarmLogInfo.getAlarmPicUrl();
			if(loggedPicUrl != null && !TextUtils.isEmpty(session)) {
				loggedPicUrl = loggedPicUrl.replace(session, "***");
			}
			LogUtil.infoLog(TAG, "AlarmPicUrl=" + loggedPicUrl);
		}
	}
	
	public static void getAlarmPicUrlGroupFromPush(String deviceSerial, String picUrlGroup, AlarmLogInfoEx alarmLogInfo) {
		if(!TextUtils.isEmpty(picUrlGroup)) {
			LogUtil.infoLog(TAG, picUrlGroup);
			String[] picUrls = picUrlGroup.split(";");
			// One extra slot is kept so the primary picture comes first.
			String[] picUrlGroups = new String[picUrls.length + 1];
			String alarmPicUrl = null;
			picUrlGroups[0] = alarmLogInfo.getAlarmPicUrl();
			String session = VideoGoNetSDK.getInstance().getSessionID();
			String alarmOriginalPicUrl = null;
			String infoPicUrl = null;
			
			for(int i = 0; i < picUrls.length; i++) {
				infoPicUrl = picUrls[i];
				// The encryption suffix is stripped here but not recorded for group entries.
				if(infoPicUrl.length() > 2 && infoPicUrl.endsWith("_e")) {
					infoPicUrl = infoPicUrl.substring(0, infoPicUrl.length() - 2);
				}
				
				if(infoPicUrl.contains("/p/")) {
					if(infoPicUrl.contains("://")) {
						alarmOriginalPicUrl = infoPicUrl + "_" + deviceSerial + "_" + session;
					} else {
						alarmOriginalPicUrl = "https://" + infoPicUrl + "_" + deviceSerial + "_" + session;
					}
					alarmPicUrl = alarmOriginalPicUrl;
				} else {
					int start = infoPicUrl.indexOf("/c/");
					String shipinhost = null;
					String shortPicUrl = null;
					if(start > 1) {
						shipinhost = infoPicUrl.substring(0, start);
						shortPicUrl = infoPicUrl.substring(start + 3);
					}
					if(shipinhost != null && shortPicUrl != null) {
						String urlEncode = null;
						try {
							urlEncode = URLEncoder.encode(URL_ENCODE_PREFIX, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						infoPicUrl = shipinhost + "/api/cloud?method=susdownload&sus="
						+ shortPicUrl + "_" + deviceSerial + "_" + session + "&session=" + urlEncode + session;
						if(infoPicUrl.contains("://")) {
							alarmOriginalPicUrl = infoPicUrl;
						} else {
							alarmOriginalPicUrl = "https://" + infoPicUrl;
						}
						alarmPicUrl = alarmOriginalPicUrl;
					}
				}
				// Entry i of the split list lands at index i + 1.
				picUrlGroups[i + 1] = alarmPicUrl;
			}
			
			alarmLogInfo.setPicUrlGroup(picUrlGroups);
		}
	}
}
