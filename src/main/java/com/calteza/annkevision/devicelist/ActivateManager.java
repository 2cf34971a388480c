/*
 * Wraps one shared Sadp instance to find devices, activate them with a password, and report
 * errors. startSadp registers a callback that turns each found device into a trimmed serial number
 * and an activated flag, delivered to the listener set on the singleton. inquiry clears and sends
 * a new discovery request. activate returns the library's status code. The last-error methods
 * return the library's error code either as a number or as the name of a matching public constant
 * found by reflection. isValidatePassword is a purely local check used before activation.
 */
package com.calteza.annkevision.devicelist;

import android.text.TextUtils;

import com.calteza.annkevision.main.CustomApplication;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.Sadp;
import com.videogo.util.LogUtil;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public class ActivateManager {
	/**
	 * Created lazily by getInstance and never reset, so the listener and the Sadp handle are
	 * shared by every caller.
	 */
	private static ActivateManager instance;
	/**
	 * Compared against activate()'s return; because they are public ints, these two are also name
	 * candidates in getLastErrorName.
	 */
	public static final int ACTIVATE_SUCC = 1;
	public static final int ACTIVATE_FAIL = 0;

	private static final int SADP_START_SUCC = 1;
	private static final int SADP_START_FAIL = 0;
	private static final int SADP_STOP_SUCC = 1;
	private static final int SADP_STOP_FAIL = 0;
	/**
	 * Values of byActivated in a found-device record: the callback treats 0 as activated.
	 */
	private static final int DEVICE_NOT_ACTIVATED = 1;
	private static final int DEVICE_ACTIVATED = 0;

	private static final int SADP_NOERROR = 0;
	public static final int SADP_ALLOC_RESOURCE_ERROR = 2001;
	public static final int SADP_NOT_START_ERROR = 2002;
	public static final int SADP_NOT_ADAPTER_ERROR = 2003;
	public static final int SADP_GET_ADAPTER_FAIL_ERROR = 2004;
	public static final int SADP_PARAMETER_ERROR = 2005;
	public static final int SADP_OPEN_ADAPTER_FAIL_ERROR = 2006;
	public static final int SADP_SEND_PACKET_FAIL_ERROR = 2007;
	public static final int SADP_SYSTEM_CALL_ERROR = 2008;
	public static final int SADP_DENY_OR_TIMEOUT_ERROR = 2009;
	public static final int SADP_NPF_INSTALL_FAILED = 2010;
	public static final int SADP_TIMEOUT = 2011;
	public static final int SADP_CREATE_SOCKET_ERROR = 2012;
	public static final int SADP_BIND_SOCKET_ERROR = 2013;
	public static final int SADP_JOIN_MULTI_CAST_ERROR = 2014;
	public static final int SADP_NETWORK_SEND_ERROR = 2015;
	public static final int SADP_NETWORK_RECV_ERROR = 2016;
	public static final int SADP_XML_PARSE_ERROR = 2017;
	public static final int SADP_LOCKED = 2018;
	public static final int SADP_NOT_ACTIVATED = 2019;
	/**
	 * Supplies the text that getLastErrorName returns instead of the field name for code 2020.
	 */
	@ErrorNameAnnotation("\u5bc6\u7801\u5f3a\u5ea6\u592a\u5f31")
	public static final int SADP_RISK_PASSWORD = 2020;
	public static final int SADP_HAS_ACTIVATED = 2021;

	private static final int LOG_CLOSE = 0;
	private static final int LOG_ERROR = 1;
	private static final int LOG_ERROR_DEBUG = 2;
	private static final int LOG_ALL = 3;

	private static final String logFilePath = CustomApplication
			.getApplication().getFilesDir()
			+ File.separator
			+ "sadpLogs"
			+ File.separator;

	private Sadp m_sadp;
	private OnDeviceFoundListener onDeviceFoundListener;

	public OnDeviceFoundListener getOnDeviceFoundListener() {
		return onDeviceFoundListener;
	}

	public void setOnDeviceFoundListener(
			OnDeviceFoundListener onDeviceFoundListener) {
		this.onDeviceFoundListener = onDeviceFoundListener;
	}

	private ActivateManager() {
		m_sadp = Sadp.getInstance();

	}

	public static ActivateManager getInstance() {
		// Locking on the class keeps two threads from each building an instance.
		synchronized (ActivateManager.class) {
			if (instance == null) {
				instance = new ActivateManager();
			}
		}
		return instance;
	}

	public boolean startSadp() {
		// The callback registered here forwards each found device to onDeviceFoundListener.
		return m_sadp.SADP_Start_V30(deviceFindCallBack);
	}
	
	public void inquiry() {
		m_sadp.SADP_Clearup();
		m_sadp.SADP_SendInquiry();
	}

	public int activate(String deviceNo, String passwd) {
		int iFlag = m_sadp.SADP_ActivateDevice(deviceNo, passwd);
		return iFlag;
	}

	public void stopSadp() {
		m_sadp.SADP_Stop();
	}

	public int getLastErrorCode() {
		return m_sadp.SADP_GetLastError();
	}

	/*
	 * 按错误码查找同值的公开常量，有注解时返回注解中的名称
	 */
	public String getLastErrorName() {
		int errorCode = m_sadp.SADP_GetLastError();
		// getFields returns only public fields, so private constants such as SADP_NOERROR never
		// match; e.g. 2021 yields "SADP_HAS_ACTIVATED", 2020 yields the annotation text, and an
		// unmatched 9999 falls through to "9999".
		Field[] fields = ActivateManager.class.getFields();
		for (Field field : fields) {
			try {
				// Every matching field is static, so the object passed to getInt is ignored.
				if (field.getType() == Integer.TYPE
						&& field.getInt(this) == errorCode) {
					String name = field.getName();
					// Only SADP_RISK_PASSWORD carries the annotation, so only code 2020 gets a
					// replaced name.
					if (field.isAnnotationPresent(ErrorNameAnnotation.class)) {
						ErrorNameAnnotation errorNameAnnotation = field
								.getAnnotation(ErrorNameAnnotation.class);
						name = errorNameAnnotation.value();
					}
					return name;
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return String.valueOf(errorCode);
	}

	private DeviceFindCallBack deviceFindCallBack = new DeviceFindCallBack() {

		public void fDeviceFindCallBack(SADP_DEVICE_INFO sadp_device_info) {
			if (sadp_device_info != null) {
				LogUtil.debugLog("xx", "sadp_device_info.szSerialNO"
						+ sadp_device_info.szSerialNO);
				// trim removes leading and trailing characters up to the space code, which drops
				// padding such as trailing zero characters.
				String strSerialNO = new String(sadp_device_info.szSerialNO)
						.trim();
				boolean activated = false;
				// Any byActivated value other than 0 is reported as not activated.
				if (sadp_device_info.byActivated == DEVICE_ACTIVATED){
					activated = true;
				}
				// With no listener set, found devices are only logged.
				if(onDeviceFoundListener != null){
					onDeviceFoundListener.onDeviceFound(strSerialNO, activated);
				}
			}
		}
	};

	/*
	 * 是否为弱密码，true：不符合要求（为空、长度不在8到16之间或过于简单）  false：符合要求（包含两种及以上字符类型）
	 */
	public boolean isValidatePassword(String password) {
		if (!TextUtils.isEmpty(password)) {
			int len = password.length();
			// Lengths outside 8 to 16 return true before any character is checked; e.g. a
			// 17-character mix of letters and digits is still rejected.
			if (len >= 8 && len <= 16) {
				char c;
				int numCount = 0;
				int uppercaseCount = 0;
				int lowercaseCount = 0;
				int symCount = 0;
				int pwtype = 0;

				for (int i = 0; i < len; i++) {
					c = password.charAt(i);
					// Only ASCII digits and letters get their own class; everything else,
					// including spaces and non-ASCII letters, counts as a symbol.
					if (c >= '0' && c <= '9') {
						numCount++;
					} else if (c >= 'a' && c <= 'z') {
						lowercaseCount++;
					} else if (c >= 'A' && c <= 'Z') {
						uppercaseCount++;
					} else {
						symCount++;
					}
				}
				if (numCount > 0)
					pwtype++;
				if (lowercaseCount > 0)
					pwtype++;
				if (uppercaseCount > 0)
					pwtype++;
				if (symCount > 0)
					pwtype++;
				// Two or more classes pass: "Passw0rd" has three and returns false, while
				// "12345678" has one and returns true.
				if (pwtype > 1) {
					return false;
				}
				return true;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Runtime retention lets getLastErrorName read the annotation through reflection.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	private @interface ErrorNameAnnotation {
		String value();
	}

	/**
	 * Invoked from the callback registered in startSadp with the trimmed serial number and whether
	 * the device reported itself activated.
	 */
	public interface OnDeviceFoundListener {
		void onDeviceFound(String serialNo, boolean activated);
	}

}
