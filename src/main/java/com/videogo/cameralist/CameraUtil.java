/*
 * Collects device helpers for CameraInfoEx and DeviceInfoEx: capability checks by model string or
 * DeviceModel, sort ranks, a date comparison, a per-serial rate limit and a remote switch command.
 * Model-string checks split the model on '-' and need at least three parts, testing the second and
 * third parts by substring. The only shared state is a static map of last privacy-operation times
 * keyed by serial. isOperatePrivicyTooFast reads that map and refreshOperatePrivicyLastTime writes
 * it. setSwitchEnable caches operation credentials on the DeviceInfoEx, chooses LAN, UPnP or CAS
 * routing, and retries through the CASClient obtained from AppManager.
 */
package com.videogo.cameralist;

import android.text.TextUtils;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceCategory;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.main.AppManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 关于设备的类，包括设备处理类的操作
 *
 */
public class CameraUtil
{
    public   final static int DEVICE_TYPE_IPC = 1;//是IPC系列

    public final static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public   final static int DEVICE_TYPE_D = 2;//是D系列
    public  final static int DEVICE_TYPE_A_R = 3;//是AR系列
    public  final static int DEVICE_TYPE_N = 4;//是N系列
    public final static int DEVICE_TYPE_ROUTER = 5;// VC
    public final static int DEVICE_TYPE_UNKNOW = 6;//是other

    /**
     * Minimum gap in milliseconds, 10000, between privacy operations on one serial.
     */
    private static long OPERATE_PRIVICY_DELAY = 10 * 1000;
    /**
     * Last privacy-operation time in epoch milliseconds per device serial.
     */
    private static HashMap<String, Long> mapC6PrivacyOprate = new HashMap<String, Long>();

    public static boolean isSupportWifi(String model)
    {
        boolean isSupport = false;
        if (!TextUtils.isEmpty(model))
        {
            // Wi-Fi support needs at least three parts, a 'W' in the third part and none of D, R,
            // N or X in the second. Example: "X-AB-1W" splits into X, AB, 1W and returns true,
            // while "X-AD-1W" returns false.
            final String[] arryString = model.split("-");

            if (null != arryString && arryString.length >= 3)
            {
                if (arryString[2].contains("W")&&!arryString[1].contains("D")&&!arryString[1].contains("R")&&!arryString[1].contains("N") && !arryString[1].contains("X"))
                {
                    isSupport = true;
                }
            }
        }
        return isSupport;
    }

    public static boolean isSupportNetWork(String model)
    {
        boolean isSupport = false;
        if (!TextUtils.isEmpty(model))
        {
            final String[] arryString = model.split("-");

            if (null != arryString && arryString.length >= 3)
            {
                // True unless the second part contains the display text of A1, F1, C2_MINI, A1C,
                // C2C or H2C; a model with fewer than three parts gives false.
                if (!arryString[1].contains(DeviceModel.A1.getDisplay()) && !arryString[1].contains(DeviceModel.F1.getDisplay())
                        && !arryString[1].contains(DeviceModel.C2_MINI.getDisplay()) && !arryString[1].contains(DeviceModel.A1C.getDisplay())
                        && !arryString[1].contains(DeviceModel.C2C.getDisplay()) && !arryString[1].contains(DeviceModel.H2C.getDisplay()))
                {
                    isSupport = true;
                }
            }
        }

        return isSupport;
    }

    public static boolean isRouter(String model) 
	{
		boolean isVirtualCamera = false;
		if(!TextUtils.isEmpty(model)) {
			String[] arryString = model.split("-");

			if (null != arryString && arryString.length >= 3)
			{   // 1-W1-1080P-01
				// Substring matching means any second part that contains one of the four router
				// display texts counts as a router.
				if (arryString[1].contains(DeviceModel.W1.getDisplay()) || arryString[1].contains(DeviceModel.X1.getDisplay()) 
						|| arryString[1].contains(DeviceModel.X2.getDisplay()) || arryString[1].contains(DeviceModel.N1W.getDisplay())) 
				{
					isVirtualCamera = true;
				}
			}
		}
		return isVirtualCamera;
	}
    
    
    public static boolean isRouter(DeviceModel deviceModel) {
    	// Enum form of the router check: identity comparison against the same four models, so null
    	// gives false.
    	return deviceModel == DeviceModel.W1 || deviceModel == DeviceModel.X1 
    			|| deviceModel == DeviceModel.X2|| deviceModel == DeviceModel.N1W;
    }
    
    public static boolean isSupportWifi(DeviceModel deviceModel) {
    	// Wi-Fi support here is a fixed list of models checked by identity; the model text is not
    	// inspected.
    	return deviceModel == DeviceModel.C1 || deviceModel == DeviceModel.C2 || deviceModel == DeviceModel.C2S 
    			|| deviceModel == DeviceModel.C2_2 || deviceModel == DeviceModel.C2_MINI || deviceModel == DeviceModel.C2C 
    			|| deviceModel == DeviceModel.H2C || deviceModel == DeviceModel.C2S_BD || deviceModel == DeviceModel.C2W
    			|| deviceModel == DeviceModel.CO2 || deviceModel == DeviceModel.H2S || deviceModel == DeviceModel.C6
    			|| deviceModel == DeviceModel.A1 || deviceModel == DeviceModel.A1C || deviceModel == DeviceModel.F1
    			|| deviceModel == DeviceModel.C2_ALL || deviceModel == DeviceModel.C2C_ALL || deviceModel == DeviceModel.C3S_WIFI
    			|| deviceModel == DeviceModel.C3C || deviceModel == DeviceModel.C3_WIFI || deviceModel == DeviceModel.C4S_WIFI
				|| deviceModel == DeviceModel.C4_WIFI || deviceModel == DeviceModel.MINI || deviceModel == DeviceModel.C1S;
    }
    
    public static boolean isSupportNetWork(DeviceModel deviceModel) {
    	// Null and OTHER give false; any other model gives true unless it is one of the eight
    	// listed models.
    	if(deviceModel == null || deviceModel == DeviceModel.OTHER) {
    		return false;
    	}
    	return deviceModel == DeviceModel.A1 || deviceModel == DeviceModel.F1 
    			|| deviceModel == DeviceModel.C2_MINI || deviceModel == DeviceModel.A1C 
    			|| deviceModel == DeviceModel.C2C || deviceModel == DeviceModel.H2C 
    			|| deviceModel == DeviceModel.C2C_ALL || deviceModel == DeviceModel.MINI ? false : true;
    }
    
    public static int getOrder(DeviceInfoEx deviceInfo) {
		// Ranks a device for ordering: 1 for camera models whose first key starts with "CS-", 2
		// for digital video recorders, 3 for video or alarm boxes, 4 for network video recorders,
		// 5 for routers, and 6 for anything else or a null device. The camera test runs first, so
		// such a camera ranks 1 whatever its category.
		int order = 6;
		if (deviceInfo != null) {
			DeviceModel deviceModel = deviceInfo.getEnumModel();
			if (deviceModel.isCamera() && deviceModel.getKey()[0].startsWith("CS-")) {
				order = 1;
			} else if (deviceModel.getCategory() == DeviceCategory.DIGITAL_VIDEO_RECORDER) {
				order = 2;
			} else if (deviceModel.getCategory() == DeviceCategory.VIDEO_BOX
					|| deviceModel.getCategory() == DeviceCategory.ALARM_BOX) {
				order = 3;
			} else if (deviceModel.getCategory() == DeviceCategory.NETWORK_VIDEO_RECORDER) {
				order = 4;
			} else if (deviceModel.getCategory() == DeviceCategory.ROUTER) {
				order = 5;
			}
		}
		return order;
    }
    
    public static int getOrder(CameraInfoEx cameraInfo) {
    	// If the camera's device is not in DeviceManager, getOrder receives null and the rank is
    	// 6.
    	DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(cameraInfo.getDeviceID());
    	return getOrder(deviceInfo);
    }
    
    public static String getUserDeviceCreateTime(CameraInfoEx cameraInfo) {
    	DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoExById(cameraInfo.getDeviceID());
    	// Returns null when DeviceManager has no device for the camera's device id.
    	return deviceInfo == null ? null : deviceInfo.getUserDeviceCreateTime();
    }

    /***************add时间判断****************/
    // 0 相等 1 第一个时间早于第二个 -1 第一个时间晚于第二个

    /**
     * @param time1 第一个时间
     * @param time2 第二个时间
     * @return 比较结果，任一时间为空或无法解析时为0
     */
    public static int dateCompare(String time1, String time2)
    {
        // The sign is the reverse of Comparable: an earlier time1 gives 1 and a later one gives
        // -1. Both strings must match TIME_FORMAT; empty or unparseable input prints the stack
        // trace and returns 0, the same as equal times.
        int result = 0;
        if (!TextUtils.isEmpty(time1) && !TextUtils.isEmpty(time2))
        {

            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);

            try
            {
                Date date1 = sdf.parse(time1);
                Date date2 = sdf.parse(time2);
                if (date1.getTime() == date2.getTime())
                {
                    result = 0;
                }
                else if (date1.getTime() < date2.getTime())
                {
                    result = 1;
                }
                else
                {
                    result = -1;
                }

            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }
    public static boolean isOperatePrivicyTooFast(String deviceSerial)
    {
        // The map is recreated if it was set to null.
        if (mapC6PrivacyOprate == null)
        {
            mapC6PrivacyOprate = new HashMap<String, Long>();
        }

        // A serial never refreshed counts as last operated at time 0, so it is not too fast.
        // Example: after a refresh at time t, a check at t + 4000 ms sees 4000 < 10000 and returns
        // true; at t + 10000 ms it returns false.
        Long old = mapC6PrivacyOprate.get(deviceSerial);
        if (old == null)
        {
            old = 0L;
        }

        long now = System.currentTimeMillis();
        if ((now - old) < OPERATE_PRIVICY_DELAY)
        {
            return true;
        }

        return false;
    }

    public static void refreshOperatePrivicyLastTime(String deviceSerial)
    {
        // Records the current time for the serial; later isOperatePrivicyTooFast calls measure
        // from it.
        mapC6PrivacyOprate.put(deviceSerial, System.currentTimeMillis());
    }
    public static boolean isVoiceDevice(String model)
    {
        boolean isSupport = false;
        if (!TextUtils.isEmpty(model))
        {
            // The text is mapped to a DeviceModel and checked against a fixed list of
            // voice-capable models; empty text gives false.
            DeviceModel deviceModel= DeviceModel.getDeviceModel(model);
            if (deviceModel== DeviceModel.C1||deviceModel == DeviceModel.C2||deviceModel== DeviceModel.C2S||deviceModel== DeviceModel.C2W
                    ||deviceModel== DeviceModel.C6||deviceModel== DeviceModel.C2C||deviceModel== DeviceModel.H2C
                    ||deviceModel== DeviceModel.C2C_ALL||deviceModel== DeviceModel.F1||deviceModel== DeviceModel.A1
                    ||deviceModel== DeviceModel.A1C||deviceModel== DeviceModel.C2_ALL || deviceModel == DeviceModel.CO2
                    ||deviceModel== DeviceModel.H2S)
            {
                isSupport = true;
            }
        }

        return isSupport;
    }
    public static boolean isLightDevice(String model)
    {
        boolean isSupport = false;
        if (!TextUtils.isEmpty(model))
        {
            DeviceModel deviceModel= DeviceModel.getDeviceModel(model);
            // Only C2_MINI counts.
            if (deviceModel== DeviceModel.C2_MINI)
            {
                isSupport = true;
            }
        }

        return isSupport;
    }
    // 获取是否支持抓图

	public static boolean isSupportCapture(DeviceInfoEx mDeviceInfo) {
        boolean canCapture = true;
        // An unencrypted device can always capture. When getIsEncrypt is 1, capture is allowed
        // only if a password is stored and MD5 applied twice to it equals getEncryptPwd.
        if(mDeviceInfo.getIsEncrypt()==1)
        {
            String mEncryptPassword = mDeviceInfo.getPassword();
            if (mEncryptPassword == null || "".equals(mEncryptPassword)
                    || !mDeviceInfo.getEncryptPwd().equals(
                    MD5Util.getMD5String(MD5Util.getMD5String(mEncryptPassword)))) {
                canCapture = false;
            }
        }
	    return canCapture;
	}

    /**
     * 是否支持多通道
     */
    public static boolean isMultiDevice(DeviceInfoEx deviceInfoEx)
    {
        // Multi-channel means more than one supported channel.
        return deviceInfoEx.getSupportChannelNum() > 1;
    }

    public static int getDeviceCount(CameraGroupEx cameraGroup)
    {

        if(cameraGroup == null)
        {
            return 0;
        }
        int count = 0;
        List<DeviceInfoEx> listDevice = cameraGroup.getDeviceList();
        if(listDevice == null)
        {
            return count;
        }

        // Each device counts once, and a multi-channel device adds each of its channels in this
        // group other than channel 0. Example: a multi-channel device listing channels 0, 1, 2, 3
        // in the group adds 1 + 3 = 4.
        for (DeviceInfoEx deviceinfo : listDevice)
        {
            count ++;
            if(CameraUtil.isMultiDevice(deviceinfo))
            {
                List<CameraInfoEx> cl = deviceinfo.getCameraListByGroupId(cameraGroup.getId());
                if (cl != null)
                {
                    for (CameraInfoEx cameraInfoEx : cl)
                    {
                        if(cameraInfoEx.getChannelNo() != 0)
                        {
                            count ++;
                        }
                    }
                }
            }
        }

        return count;
    }

    /**
     * 根据 deviceinfo 设置开关状态，失败时最多尝试4次
     * **/
    public static int setSwitchEnable(DeviceInfoEx deviceInfo,CameraInfoEx cameraInfoEx, int defenceMode){

    int exteralType = 7;
    String sessionID = VideoGoNetSDK.getInstance().getSessionID();
    int errorCode = 0;
    CASClient casClient = AppManager.getInstance().getCASClientSDKInstance();
    // Up to four attempts, each rebuilding the server info and device list; the result is the last
    // attempt's code, 0 on success.
    for (int retryTime = 0; retryTime <= 3; retryTime++) {
        List<ST_DEV_INFO> devInfos = new ArrayList<ST_DEV_INFO>();
        ST_SERVER_INFO serInfo = new ST_SERVER_INFO();
        serInfo.szServerIP = deviceInfo.getCasIp();
        serInfo.nServerPort = deviceInfo.getCasPort();
        // Missing credentials are requested from the CAS server up to three times. The operation
        // code, key and encryption type are cached on deviceInfo, so later attempts and calls
        // reuse them.
        if ((deviceInfo.getOperationCode() == null || deviceInfo.getEncryptKey() == null))
            for (int i = 0; i < 3; i++) {
                boolean bRet = casClient.getDevOperationCodeEx(serInfo, sessionID, LocalInfo.getInstance().getHardwareCode(), new String[]{deviceInfo.getDeviceID()}, 1, devInfos);

                if (bRet && devInfos.size() > 0) {
                    deviceInfo.setOperationCode(devInfos.get(0).szOperationCode);
                    deviceInfo.setEncryptKey(devInfos.get(0).szKey);
                    deviceInfo.setEncryptType(devInfos.get(0).enEncryptType);
                    break;
                }
           }
            // If credentials are still missing, the method returns 380000 plus the client's last
            // error at once, with no further attempts.
            if ((deviceInfo.getOperationCode() == null || deviceInfo.getEncryptKey() == null)) {
                errorCode =  380000 + casClient.getLastError();
                return errorCode;
            }
        ST_DEV_INFO devInfo = new ST_DEV_INFO();
        devInfo.szDevSerial = deviceInfo.getDeviceID();
        devInfo.szOperationCode = deviceInfo.getOperationCode();
        devInfo.szKey = deviceInfo.getEncryptKey();
        devInfo.enEncryptType = deviceInfo.getEncryptType();
        boolean bViaCAS = true;
        // A LAN device is reached directly at its local IP and command port. A UPnP device is
        // reached at its device IP and command port. Otherwise the command goes through the CAS
        // server.
        if (deviceInfo.getInLan() == 1) {
            bViaCAS = false;
            serInfo.szServerIP = deviceInfo.getLocalDeviceIp();
            serInfo.nServerPort = deviceInfo.getLocalCmdPort();
        } else if (deviceInfo.getInUpnp() == 1) {
            bViaCAS = false;
            serInfo.szServerIP = deviceInfo.getDeviceIP();
            serInfo.nServerPort = deviceInfo.getCmdPort();
        } else {
            serInfo.szServerIP = deviceInfo.getCasIp();
            serInfo.nServerPort = deviceInfo.getCasPort();
        }
        boolean bRet = casClient.setSwitchEnable(sessionID, serInfo, devInfo,cameraInfoEx.getChannelNo(),defenceMode,exteralType, bViaCAS);
        if (bRet) {
            errorCode = 0;
            break;
        } else {
            // Failures are reported as 380000 plus the CAS client's last error.
            errorCode = 380000 + casClient.getLastError();
            //operateCode认证失败，清除后重新获取
            if (errorCode == 380042 || errorCode == 380003) {
                // For 380042 and 380003, the cached credentials are cleared so the next attempt
                // fetches fresh ones; other errors retry with the same credentials.
                deviceInfo.setOperationCode(null);
                deviceInfo.setEncryptKey(null);
            }
        }
     }
    return errorCode;
}

}
