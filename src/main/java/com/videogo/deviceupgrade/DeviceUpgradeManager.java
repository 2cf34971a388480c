/*
 * Keeps one shared firmware-upgrade state for devices: a list of devices queued for upgrade with
 * no repeated IDs, the last upgrade data fetched from the server, and a flag for showing the
 * upgrade tip. Upgrade data is fetched through VideoGoNetSDK with retries and matched to a device
 * by model. getDeviceVersionInfo only finds a match after the no-argument server fetch has filled
 * the cache. The upgrade itself goes through CASClient: it gets the device's operation code and
 * key, then calls devUpgrade, retrying on some failures. The outcome is reported back as a JSON
 * data report, and static helpers rewrite a device's status, progress and error-code fields.
 */
package com.videogo.deviceupgrade;

import android.app.Application;
import android.content.Context;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.LastDetailError;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.AppManager;
import com.videogo.restful.BeanConverter;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.DataReport;
import com.videogo.restful.bean.req.InfoDevOp;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.bean.resp.VersionItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceUpgradeManager {

	private static final String TAG = "DeviceUpgradeManager";
	
	public static final int UPGRADE_STATE_BEGIN    = 1;  //开始升级
	public static final int UPGRADE_STATE_SUCCESS  = 2;  //升级成功
	public static final int UPGRADE_STATE_FAIL     = 3;  //升级失败
	public static final int UPGRADE_STATE_DOWNLOAD = 4;  //正在下载升级包
	
	/**
	 * Created lazily by getInstance and then shared by every caller.
	 */
	private static DeviceUpgradeManager mDeviceUpgradeManager = null; //设备升级管理的唯一实例
	
	private Context           		   mContext               = null;   //ApplicationContext
	/**
	 * addUpgradeDevice keeps this list free of two entries whose device IDs match ignoring case.
	 */
	private List<DeviceInfoEx>         mUpgradeDeviceList     = null;   //可以升级的设备列表
	/**
	 * Replaced only by the server fetch made without a device; getDeviceVersionInfo reads it.
	 */
	private UpgradeData     		   mDeviceUpgradeInfo     = null;   //从接口获取到设备固件升级信息
	private VideoGoNetSDK              mVideoGoNetSDK         = null;
	private boolean                    mDisplayUpgradeTip     = false;  //是否显示已有升级版本设备的提示
    /**
     * Taken in the constructor, and fetched again in startDeviceUpgrade if it is still null there.
     */
    private CASClient                  mCASClientSDK          = null;	
    /**
     * Loaded on the first startDeviceUpgrade call and reused after that.
     */
    private String                     mHardwareCode          = null;  //硬件特征码
    
	/**
	 * @fn    getInstance(Application application)
	 * @brief 获取DeviceUpgradeManager实例
	 * @param Application application  Application级Context
	 * @return DeviceUpgradeManager 返回DeviceUpgradeManager实例
	 */
	public static DeviceUpgradeManager getInstance(Application application) {
		
		// The first call builds the instance; later calls return it and ignore their argument.
		if (mDeviceUpgradeManager == null) {
			mDeviceUpgradeManager = new DeviceUpgradeManager(application);
		}
		
		return mDeviceUpgradeManager;
	}
	
	
	/**
	 * @fn    DeviceUpgradeManager(Application application)
	 * @brief 构造方法，完成实例初始化
	 * @param Application application  Application级Context
	 * @return (void)
	 */
	private DeviceUpgradeManager(Application application) {
		mContext           = application.getApplicationContext();
		mVideoGoNetSDK     = VideoGoNetSDK.getInstance();
		mUpgradeDeviceList = new ArrayList<DeviceInfoEx>();
		
		mCASClientSDK = AppManager.getInstance().getCASClientSDKInstance();	
	}
	
	
	/**
	 * @fn    setDisplayUpgradeTip(boolean value)
	 * @brief 设置是否显示设备已有升级版本的提示
	 * @param boolean value [in] 是否显示设备已有升级版本的提示
	 * @return (void)
	 */
	public void setDisplayUpgradeTip(boolean value) {
		mDisplayUpgradeTip = value;
	}
	
	
	/**
	 * @fn    getDisplayUpgradeTip()
	 * @brief 获取设备已有升级版本的提示
	 * @param 无
	 * @return boolean 是否显示设备已有升级版本的提示
	 */
	public boolean getDisplayUpgradeTip() {
		return mDisplayUpgradeTip;
	}
	
	
	/**
	 * @fn    addUpgradeDevice(DeviceInfoEx deviceInfoEx)
	 * @brief 添加需要升级的设备
	 * @param DeviceInfoEx deviceInfoEx  [in] 需要升级设备的设备信息
	 * @return (void)
	 */
	public void addUpgradeDevice(DeviceInfoEx deviceInfoEx) {
		if (deviceInfoEx != null) {
			
			boolean isExist = false;
			
			//已经存在的设备不再添加
			for (int i = 0; i < mUpgradeDeviceList.size(); i++) {
				DeviceInfoEx upgradeDeviceInfoEx = mUpgradeDeviceList.get(i);
				if (upgradeDeviceInfoEx.getDeviceID().equalsIgnoreCase(deviceInfoEx.getDeviceID())) {
					isExist = true;
					break;
				}
			}
			
			if (!isExist) {
				mUpgradeDeviceList.add(deviceInfoEx);
			}
		}
	}
	
	
	/**
	 * @fn    removeUpgradeDevice(DeviceInfoEx deviceInfoEx)
	 * @brief 删除需要升级的设备
	 * @param DeviceInfoEx deviceInfoEx  [in] 需要删除的设备信息
	 * @return (void)
	 */
	public void removeUpgradeDevice(DeviceInfoEx deviceInfoEx) {
		if (deviceInfoEx != null) {
			// List.remove matches with DeviceInfoEx.equals, not by the ID comparison that
			// addUpgradeDevice uses.
			mUpgradeDeviceList.remove(deviceInfoEx);
		}
	}
	
	
	/**
	 * @fn    getUpgradeDevice(int location)
	 * @brief 根据索引获取升级设备的DeviceInfoEx
	 * @param int location [in] 设备索引
	 * @return DeviceInfoEx 升级设备的DeviceInfoEx
	 */
	public DeviceInfoEx getUpgradeDevice(int location) {
		// An index out of range gives null instead of an exception.
		if (location >= 0 && location < mUpgradeDeviceList.size()) {
			return mUpgradeDeviceList.get(location);
		}
		return null;
	}
	
	
	/**
	 * @fn    getDeviceUpgradeInfo()
	 * @brief 获取最新的设备固件信息
	 * @param 无
	 * @return UpgradeData 最新的设备固件信息
	 */
	public UpgradeData getDeviceUpgradeInfo() {
		return mDeviceUpgradeInfo;
	}
	
	
	/**
	 * @fn    getDeviceVersionInfo(DeviceInfoEx deviceInfoEx)
	 * @brief 获取设备最新版本信息
	 * @param DeviceInfoEx deviceInfoEx [in] 设备信息
	 * @return VersionItem 设备最新版本信息
	 */
	public VersionItem getDeviceVersionInfo(DeviceInfoEx deviceInfoEx) {
		
		VersionItem deviceVersionDto = null;
		
		// Returns null until the cached upgrade data holds a version list.
		if (deviceInfoEx != null && mDeviceUpgradeInfo != null &&
			mDeviceUpgradeInfo.getVersionItems()!= null) {
			
			String model                   = deviceInfoEx.getModel();
			List<VersionItem> deviceVersionArray = mDeviceUpgradeInfo.getVersionItems();
			
			int versionCount = deviceVersionArray.size();
			
			// The first item whose model equals the device model ignoring case is returned; items
			// with a null model are skipped.
			for (int j = 0; j < versionCount; j++) {
				deviceVersionDto = deviceVersionArray.get(j);
				String dtoModel = deviceVersionDto.getModel();
				if (dtoModel != null && model != null) {
					if (dtoModel.equalsIgnoreCase(model)) {
						return deviceVersionDto;
					}
				}
			}
			
			// Reset so that when nothing matches the result is null, not the last item examined.
			deviceVersionDto = null;
		}
		
		return deviceVersionDto;
	}
	
	
	/**
	 * @fn    getDeviceUpgradeInfoFromServer()
	 * @brief 从服务器获取最新信
	 * @param 无
	 * @return UpgradeData 设备固件信息
	 */
	public UpgradeData getDeviceUpgradeInfoFromServer() {
		// Passing null makes the fetch store its result in the shared cache.
		return getDeviceUpgradeInfoFromServer(null);
	}
	
	/**
	 * @fn    getDeviceUpgradeInfoFromServer(DeviceInfoEx deviceInfoEx)
	 * @brief 从服务器获取最新信
	 * @param DeviceInfoEx deviceInfoEx [in] 设备信息
	 * @return UpgradeData 设备固件信息
	 */
	public UpgradeData getDeviceUpgradeInfoFromServer(DeviceInfoEx deviceInfoEx) {
		
		boolean isGetUpgradeInfo = false;                        //是否获取设备固件信息
		int errorCode            = 0;
		int i                    = 0;
		UpgradeData upgradeData = null;
		
		// At most three attempts, and the loop stops at the first success; after three failures
		// upgradeData stays null.
		for (i = 0; isGetUpgradeInfo == false && i < 3; i++) {
			try {
				
				upgradeData = mVideoGoNetSDK.getDeviceUpgradeInfo(
					        (deviceInfoEx != null) ? deviceInfoEx.getDeviceID() : "");
		        isGetUpgradeInfo = true;	
		        
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
				errorCode = e.getErrorCode();
				LogUtil.debugLog(TAG, "getDeviceUpgradeInfo VideoGoNetSDKException:" + errorCode);
			}
			
			//如果获取失败且还有重试机会，等待1秒再重试
			if (isGetUpgradeInfo == false && i + 1 < 3) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Only a fetch made without a device updates the cache, and a failed one sets it to null;
		// per-device queries leave the shared data alone.
		if(deviceInfoEx == null){
			mDeviceUpgradeInfo = upgradeData;
		}
		return upgradeData;
	}
	
	
	/**
	 * @fn    reportUpgradeOperationInfo(DeviceInfoEx deviceInfoEx, int state)
	 * @brief 上报设备升级状态
	 * @param DeviceInfoEx deviceInfoEx    [in] 设备信息
	 * @param int          state           [in] 升级状态
	 * @return void
	 */
	public void reportUpgradeOperationInfo(DeviceInfoEx deviceInfoEx, int state) {
		
		if (deviceInfoEx != null) {
			
			int errroCode = deviceInfoEx.getUpgradeErrorCode();
			// A device holding any of these four error codes is not reported at all, whatever the
			// state.
			if (errroCode == 400010 ||
				errroCode == 400014 ||
				errroCode == 400020 ||
				errroCode == 380121) {  
				return;
			}
		
			//上报设备升级信息
			InfoDevOp infoDevOp = new InfoDevOp();
			// The serial field carries the device ID and state joined by a comma, for example
			// "ABC123,3".
			infoDevOp.setDeviceSerial(deviceInfoEx.getDeviceID() + "," + state);
			infoDevOp.setOperationType(4);
			
			StringBuffer detail = new StringBuffer();
			// The detail text depends on the state: the stored error code for download, "0" for
			// success, an empty string for begin, and for fail the code followed by the CAS
			// error_id, ssl_error and sys_error, separated by commas.
			if (state == DeviceUpgradeManager.UPGRADE_STATE_DOWNLOAD) {
				detail.append(errroCode);
			}
			if(state == DeviceUpgradeManager.UPGRADE_STATE_FAIL){
			    detail.append(errroCode);
                detail.append(",");
                LastDetailError lastdetailerror  = new LastDetailError();
                // If this call throws, the fields of the newly built LastDetailError are appended
                // anyway.
                try {
                    mCASClientSDK.getLastDetailError(lastdetailerror);
                } catch (Exception e) {
                    e.printStackTrace();
                } 
                
                detail.append(lastdetailerror.error_id);
                detail.append(",");
                detail.append(lastdetailerror.ssl_error);
                detail.append(",");
                detail.append(lastdetailerror.sys_error);
    			LogUtil.infoLog(TAG, "reportUpgradeOperationInfo detail:" + detail);
			}
			else if (state == DeviceUpgradeManager.UPGRADE_STATE_SUCCESS) {
				detail.append("0");
			}
			
			infoDevOp.setDetail(detail.toString());
			// The bean is turned into JSON text and wrapped in a DataReport before it is sent.
			JSONObject infoObject = BeanConverter.toJSON(infoDevOp);
			String infoString = infoObject.toString(); 
			
			DataReport dataReport = new DataReport();
			dataReport.setInfoType(3);
			dataReport.setInfoDetail(infoString);
			// A failed report is only printed; the caller is not told.
			try {
				mVideoGoNetSDK.addVideoRequestInfo(dataReport);
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * @fnstatic     static void setDeviceUpgradeStatus(DeviceInfoEx deviceInfoEx, VersionItem deviceVersionInfo, boolean isUserAPP)
	 * @brief 设置设备升级状态
	 * @param DeviceInfoEx deviceInfoEx [in]设备信息
	 * @param VersionItem deviceVersionInfo  [in]设备固件最新版本信息
	 * @param boolean isUserAPP         [in]选择状态处理方式
	 * @return (void)
	 */
	public static void setDeviceUpgradeStatus(DeviceInfoEx deviceInfoEx,  VersionItem deviceVersionInfo, boolean isUserAPP) {
		
		// A null device is ignored; when the status is 2, deviceVersionInfo must be non-null
		// because it is dereferenced.
		if (deviceInfoEx != null) {
			
			int upgradeStatus = deviceInfoEx.getUpgradeStatus();
			
			// The two tables differ only in how they treat status 2, status 3 and unlisted
			// statuses.
			if (isUserAPP) {
				switch (upgradeStatus) {
				case 0:
				case 1:
				case 4:
				case 5:
				case 6:     
					break;
				case 2:
					// The device already has the latest version, so it no longer needs an upgrade;
					// otherwise it is marked 3 and its status is reset to -1.
					if (deviceInfoEx.getVersion().equalsIgnoreCase(deviceVersionInfo.getVersion())) {
						deviceInfoEx.setNeedUpgrade(0);
						break;
					}
					else {
						deviceInfoEx.setNeedUpgrade(3);   //等待设备重启
						deviceInfoEx.setUpgradeStatus(-1);
						break;
					}
				// Any unlisted status, including 3, is reset to -1 on this path.
				default:
					deviceInfoEx.setUpgradeStatus(-1);
					break;
				}
			}
			else {
				switch (upgradeStatus) {
				case 0:
				case 1:
				case 3:
				case 4:
				case 5:
				case 6:     
					break;
				case 2:
					deviceInfoEx.setNeedUpgrade(0);
					// On this path status 2 takes on the latest version and clears the
					// need-upgrade mark.
					deviceInfoEx.setVersion(deviceVersionInfo.getVersion());
					break;
				default:
					// Unlisted statuses become error codes from 200000 up, and the offset is
					// removed first when the value is larger than it; for example 1048586 gives
					// 200010, 7 gives 200007 and -1 gives 199999.
					if (upgradeStatus > 1048576) {
						deviceInfoEx.setUpgradeErrorCode(200000 + upgradeStatus - 1048576);
					}
					else {
						deviceInfoEx.setUpgradeErrorCode(200000 + upgradeStatus);
					}
					deviceInfoEx.setUpgradeStatus(3);
					break;
				}
			}
		}
	}
	
	
	/**
	 * @fnstatic     startDeviceUpgradeFail(DeviceInfoEx deviceInfoEx, int errorCode)
	 * @brief 设置设备升级失败
	 * @param DeviceInfoEx deviceInfoEx [in]设备信息
	 * @param int errorCode             [in]错误码
	 * @return void
	 */
	public static void startDeviceUpgradeFail(DeviceInfoEx deviceInfoEx, int errorCode) {
		// The same status 3 that the error branch above sets, plus a progress of zero and the
		// given code.
		deviceInfoEx.setUpgradeProgress(0);
		deviceInfoEx.setUpgradeStatus(3);
		deviceInfoEx.setUpgradeErrorCode(errorCode);
	}
	
	
	/**
	 * @fnstatic     startDeviceUpgradeSuccess(DeviceInfoEx deviceInfoEx)
	 * @brief 设置设备升级成功
	 * @param DeviceInfoEx deviceInfoEx [in]设备信息
	 * @return void
	 */
	public static void startDeviceUpgradeSuccess(DeviceInfoEx deviceInfoEx) {
		deviceInfoEx.setUpgradeProgress(0);
		// Status 4 is one that both tables in setDeviceUpgradeStatus leave unchanged.
		deviceInfoEx.setUpgradeStatus(4);
		deviceInfoEx.setUpgradeErrorCode(0);
	}	
	
	/**
	 * @fn          startDeviceUpgrade(DeviceInfoEx deviceInfoEx)
	 * @brief       启动设备升级
	 * @param       DeviceInfoEx deviceInfoEx
	 * @return      错误码
	 */
	public int startDeviceUpgrade(DeviceInfoEx deviceInfoEx) {
		
        int errorCode     = 0;

		
		if (mCASClientSDK == null) {
			mCASClientSDK = AppManager.getInstance().getCASClientSDKInstance();				
		}		
		
		if (mHardwareCode == null) {
			mHardwareCode = LocalInfo.getInstance().getHardwareCode();
		}
		
	    //设置CAS服务信息
        ST_SERVER_INFO stServerInfo = new ST_SERVER_INFO();
        // The CAS server address comes from the device itself.
        stServerInfo.szServerIP   = deviceInfoEx.getCasIp();
        stServerInfo.nServerPort  = deviceInfoEx.getCasPort();				
		
   		// Up to four attempts (i from 0 to 3); a retry clears errorCode so the loop condition
   		// holds, while a nonzero errorCode ends the loop.
   		for (int i = 0; errorCode == 0 && i <= 3; i++) {
			
   			//在从内存在读取与设备相关的升级密钥，如果没有，获取一下
   			if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getOperationCode().isEmpty()) {
   			    
   				String szSerialArrary[] = new String[1];  
   				szSerialArrary[0] = deviceInfoEx.getDeviceID();
   				List<ST_DEV_INFO> stDevInfoList = new ArrayList<ST_DEV_INFO>();
				
   				//获取设备的升级密钥
   				if (!mCASClientSDK.getDevOperationCodeEx(stServerInfo, mVideoGoNetSDK.getSessionID(), 
   							                 mHardwareCode, szSerialArrary, 1, stDevInfoList)) {
   					// Error codes are 380000 plus the CAS last error, so a last error of 42 gives
   					// 380042.
   					errorCode = 380000 + mCASClientSDK.getLastError();
   				}
   				
   				// An empty result list is also an error even if the call returned true, and it
   				// keeps get(0) below from running.
   				if (stDevInfoList.size() == 0) {
   					errorCode =  380000 + mCASClientSDK.getLastError();
   				}
   					
   				//获取成功后，保存升级密钥
   				if (errorCode == 0) {
   					deviceInfoEx.setOperationCode(stDevInfoList.get(0).szOperationCode);
   					deviceInfoEx.setEncryptKey(stDevInfoList.get(0).szKey);
   					deviceInfoEx.setEncryptType(stDevInfoList.get(0).enEncryptType);
   				}
   			}
   				
	        // A failure to get the operation code is retried while i < 3; on the fourth attempt
	        // its code is returned.
	        if (errorCode != 0) {
	        	if (i < 3) {
	        		errorCode = 0;
	        		continue;
	        	}
	        	else {
	        		break;
	        	}
	        }
			//设置升级所需的设备信息	
	        ST_DEV_INFO stDevInfo  = new ST_DEV_INFO();	
	        stDevInfo.szDevSerial  = deviceInfoEx.getDeviceID();
	        stDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
	        stDevInfo.szKey = deviceInfoEx.getEncryptKey();
	        stDevInfo.enEncryptType = deviceInfoEx.getEncryptType();
	        //调用升级方法
	        if (mCASClientSDK.devUpgrade(mVideoGoNetSDK.getSessionID(), 
	        		                                  stServerInfo, stDevInfo, true)) {
		        break;
	        } 
	        else {
				// Failure codes other than the two below end the loop at once with no retry,
				// because errorCode stays nonzero.
				errorCode = 380000 + mCASClientSDK.getLastError();
				//出现这两个错误码时，清除已保存的升级密钥，重新获取后重试
				if (errorCode == 380042 || errorCode == 380003) {
				    deviceInfoEx.setOperationCode(null);
				    deviceInfoEx.setEncryptKey(null);
				    if (i < 3) {
				        errorCode = 0;
				        continue;
				    }
					// On the last attempt the error is kept and returned.
					break;
				}
	        }
		}	
	    // Zero means devUpgrade succeeded; otherwise this is the 380000-based code of the last
	    // failure.
	    return errorCode;	
	}
	
}
