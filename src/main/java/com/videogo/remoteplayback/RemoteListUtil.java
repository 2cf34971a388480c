/*
 * Static helpers for the recording list. converTime formats a time for stream requests.
 * getEncryptRemoteListPicPasswd finds the password that matches an encrypted cover.
 * getCloudListItemPicUrl builds the cover address, appending the checksum and that password when
 * the cover is encrypted.
 */
package com.videogo.remoteplayback;

import android.net.Uri;
import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;
import com.videogo.util.MD5Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 录像列表的时间格式和封面图片地址
 */
public class RemoteListUtil {

    /**
     * 转为取流用的时间格式，如 20170101T120000Z
     */
    public static String converTime(Calendar calendar) {
        // Locale.US keeps the digits ASCII; T and Z are literal characters in the pattern, not a
        // zone conversion.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        // The calendar's own zone is used, so a calendar at 2017-03-05 08:30:00 in its zone yields
        // 20170305T083000Z whatever the device's default zone is.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * 加密的录像封面所用的密码：设备密码或云存储安全密码中两次MD5等于校验值的那个。
     * 封面未加密时为空串，没有匹配的密码时为 null
     */
    public static String getEncryptRemoteListPicPasswd(DeviceInfoEx deviceInfoEx, String checksum) {
        // An empty checksum gives "" before deviceInfoEx is looked at, so a null device with an
        // unencrypted cover still returns "".
        if (TextUtils.isEmpty(checksum)) {
            return "";
        }
        if (deviceInfoEx == null) {
            return null;
        }
        // The device password is tried before the cloud safe-mode password, and the first match
        // wins; empty candidates are skipped.
        for (String password : new String[] {deviceInfoEx.getPassword(), deviceInfoEx.getCloudSafeModePasswd()}) {
            if (!TextUtils.isEmpty(password)
                    && checksum.equalsIgnoreCase(MD5Util.getMD5String(MD5Util.getMD5String(password)))) {
                return password;
            }
        }
        return null;
    }

    /**
     * 封面图片地址；加密的封面带上校验值和解密密码，由图片服务器解密
     */
    public static String getCloudListItemPicUrl(String coverPic, String checksum, String passwd) {
        // A missing cover, or a cover without a checksum, comes back unchanged, including null or
        // empty.
        if (TextUtils.isEmpty(coverPic) || TextUtils.isEmpty(checksum)) {
            return coverPic;
        }
        // An encrypted cover with no password gives null rather than the bare address.
        if (TextUtils.isEmpty(passwd)) {
            return null;
        }
        // The separator depends on an existing query: a.jpg?w=1 gets &checksum=..., a.jpg gets
        // ?checksum=... The password is percent-encoded; the checksum is appended as given.
        return coverPic + (coverPic.contains("?") ? "&" : "?") + "checksum=" + checksum + "&key=" + Uri.encode(passwd);
    }
}
