/*
 * Runs two jobs for nearby devices: it sends Wi-Fi credentials through the shared UdpClient
 * singleton on a background thread, and it finds devices by DNS-SD browsing of two service types.
 * Browsing uses Android NsdManager on API 16 and up and JmDNS below that, chosen by isSupportNSD.
 * Both backends turn each result into a DeviceInfo by splitting the service name on "&", then
 * report it to the one DeviceDiscoveryListener that startBonjour stores. Smart discovery has no
 * listener of its own, so startBonjour must run first for its results to reach anyone.
 */
package com.hikvision.wifi.configuration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.hikvision.wifi.UdpClient.UdpClient;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * 
 * 一键配置模块，提供搜索设备和配置设备接口。（易展）
 * 
 *
 */
@SuppressLint("NewApi")
public class OneStepWifiConfigurationManager {

	/** 启动配置成功*/
	public static final int START_SUCESS = 2;
	/** 已有配置任务在进行中，只允许一项配置任务*/
	public static final int HAS_SENDING = 1;
	/** 配置参数有错误*/
	public static final int PARAM_ERROR = 3;
    /**
     * The two service types are passed unchanged both when a listener is added and when it is
     * removed, so they must stay identical between start and stop.
     */
    private static final String TAG = "OneStepWifiConfigurationManager";
    private static final String TYPE = "_http._tcp.";
    private static final String SMART_TYPE = "_smart._tcp.";
    private Context context=null;
    /**
     * Passed unchanged as the first argument of UdpClient.config for every configuration run.
     */
    private String maskIpAddress = null;
    
    private UdpClient udpClient = null;
    /**
     * True when no configuration thread has been started since the last stopConfig; startConfig
     * reads it to stop an earlier run before starting a new one.
     */
    private boolean stop = true;
    /**
     * Non-null only while a JmDNS session for the HTTP type is open on pre-API-16 devices;
     * stopBonjour closes it and sets it back to null.
     */
    private JmDNS jmdns = null;
    private JmDNS smartJmdns = null;
    
    /**
     * Shared by both discovery types; the NSD branch of stopBonjour clears it, and smart discovery
     * never sets it.
     */
    private DeviceDiscoveryListener myDevDiscoveryListener = null;
    private NsdManager mNsdManager         = null;
    private NsdManager.DiscoveryListener mDiscoveryListener = null;
    /**
     * Set by resolveServices and cleared by stopBonjour.
     */
    private NsdManager.ResolveListener mResolveListener = null;
    
    private NsdManager mSmartNsdManager         = null;
    private NsdManager.DiscoveryListener mSmartDiscoveryListener = null;
    /**
     * While non-null, resolveSmartServices refuses new requests, so only one smart resolve can be
     * pending until stopSmartBonjour clears it.
     */
    private NsdManager.ResolveListener mSmartResolveListener = null;
    
    /**
     * 构造函数，维护了SDK使用期间需要的上下文信息。
     * @param context	需要维护的Android中的上下文对象
     * @param maskIpAddress	掩码地址
     */
    public OneStepWifiConfigurationManager(Context context ,String maskIpAddress){
    	this.context = context;
    	this.maskIpAddress = maskIpAddress;
    }
    
	/**提供给摄像机的wifi配置接口
	 * @param seprator		发送组Final Packet最小间隔
	 * @param frequency		包发送间隔
	 * @param packInterval		Length or Password Packet发送包间隔
	 * @param time1		Timer1扫帧频率1
	 * @param time2		Timer1扫帧频率2
	 * @param time3		Timer2扫帧频率1
	 * @param time4		Timer2扫帧频率2
	 * @param waitTime1	高速wifi上不带密码下发扫帧时长
	 * @param waitTime2	高速wifi上带密码下发扫帧时长
	 * @param waitTime3	普通wifi上不带密码下发扫帧时长
	 * @param waitTime4	普通wifi上带密码下发扫帧时长
	 * @return  值2：启动配置成功,值3：配置参数有错误
	 */ 
	public int startConfig(final String ssidStr, final String passwordStr, final int seprator, final int frequency, final int packInterval, final int time1, final int time2,
			final int time3, final int time4, final int waitTime1, final int waitTime2, final int waitTime3, final int waitTime4){
    	
    	// Any running task is stopped here, so this method never returns HAS_SENDING; note that
    	// the earlier task is stopped even when the new SSID later fails the check.
    	if(!stop){
    		stopConfig();
    	}
    	
		Log.d(TAG, "startSendConfigData : ssidStr:"+ssidStr);
        
        // A null or empty SSID returns PARAM_ERROR without creating a client or a thread.
        if(ssidStr != null && ssidStr.length()>0){
			if(udpClient == null){
				udpClient = UdpClient.getInstance();
			}
            final String key;
            
        	// With no password the SSID is sent as the key: for SSID "Home" and password "", the
        	// key is "Home".
        	if(passwordStr == null || passwordStr.isEmpty()){
        		key = new String(ssidStr); //下发SSID作为密码
        	}else{
        		key = passwordStr;
        	}
        	
        	// The flag is set before the thread starts, and the method returns at once without
        	// waiting for config to finish or succeed.
        	stop = false;
        	new Thread(new Runnable() {
				
				@Override
				public void run() {
					udpClient.config(maskIpAddress, 15000, ssidStr,
							key, seprator, frequency, packInterval, time1, time2, time3, time4, waitTime1, waitTime2, waitTime3, waitTime4);				}
			}).start();

            return START_SUCESS;
        }
        else{
            return PARAM_ERROR;
        }
	}
	
	/**提供给SDK用户或摄像机的wifi配置接口
	 * @param ssidStr	wifi的ssid
	 * @param passwordStr	wifi的password
	 * @return  值2：启动配置成功,值3：配置参数有错误
	 */
	public int startConfig(String ssidStr, String passwordStr){   	
    	
    	// Default timings that are passed to the full overload: with these, a configuration on
    	// ordinary Wi-Fi with a password scans for 1000 while one without scans for 200.
    	int seprator = 5;	//发送组Final Packet最小间隔
    	int frequency = 200; //包发送间隔
    	int packInterval = 0; //Length or Password Packet发送包间隔
    	int time1 = 10; // Timer1扫帧频率1
    	int time2 = 20; //Timer1扫帧频率2
    	int time3 = 10; //Timer2扫帧频率1
    	int time4 = 20; //Timer2扫帧频率2
    	int waitTime1 = 200; //高速wifi上不带密码下发扫帧时长
    	int waitTime2 = 1000; //高速wifi上带密码下发扫帧时长
    	int waitTime3 = 200; //普通wifi上不带密码下发扫帧时长
    	int waitTime4 = 1000; //普通wifi上带密码下发扫帧时长
    	
    	return startConfig(ssidStr, passwordStr, seprator, frequency, packInterval, time1, time2, time3, time4, waitTime1, waitTime2, waitTime3, waitTime4);
	}
    
    public void stopConfig() {
    	// If no configuration was ever started, udpClient is still null and only the flag is
    	// reset.
    	Log.d(TAG, "stopSendConfigData");
		stop = true;
		if(udpClient != null){
			udpClient.stop();
		}
	}
    
	public void startBonjour(DeviceDiscoveryListener listener) {
		// Any earlier session is torn down first; on NSD this also nulls the listener, which is
		// why the new listener is stored after this call.
		stopBonjour();
		
		myDevDiscoveryListener = listener;
		if (isSupportNSD()) {
	        mNsdManager = (NsdManager)context.getSystemService(Context.NSD_SERVICE);
	        if(mNsdManager != null) {
	        	mDiscoveryListener = getDiscoveryListener();
	        	mNsdManager.discoverServices(TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
	        	
	        }
		} else {
			try {
				// If creation throws, jmdns stays null, no service listener is added and nothing
				// is reported to the DeviceDiscoveryListener; the failure is only logged.
				jmdns = JmDNS.create();
			    Log.e(TAG, "bonjour find 启动bonjor成功");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("bonjour find", "bonjour find 启动bonjor失败 "+e.toString());
			}
	
			if (jmdns != null) {
				jmdns.addServiceListener(TYPE, serviceListener); 
				
			} 
		}
	}
	public void stopBonjour() {
		if (jmdns != null) {
			jmdns.removeServiceListener(TYPE, serviceListener);
			Log.e(TAG, "bonjour find 停止bonjor成功");

			try {
				jmdns.close(); 
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("bonjour find", "bonjour find 停止bonjor失败 "+e.toString());
			} 
			jmdns = null;
		}
		
		// The NSD branch also drops the device listener, while the JmDNS branch above keeps it.
		if(mNsdManager != null){
			mNsdManager.stopServiceDiscovery(mDiscoveryListener);
			myDevDiscoveryListener = null;
			mDiscoveryListener = null;
			mResolveListener = null;
			mNsdManager = null;
		} 
	}

	private ServiceListener serviceListener = new ServiceListener() {
        @Override
        public void serviceAdded(ServiceEvent ev) {
        	Log.e(TAG, "bonjour find 收到消息 serviceAdded ");
        	// Asks JmDNS to resolve the service with a 100 ms timeout before parsing. If the event
        	// still carries no IP, the cached ServiceInfo is read and its address copied in.
        	jmdns.requestServiceInfo(ev.getType(), ev.getName(), 100);
        	DeviceInfo info = parseServiceEvent(ev);
        	
        	// no IP in the event: query the service info directly
			if (info != null && TextUtils.isEmpty(info.getIp())) {
				ServiceInfo serviceInfo = jmdns.getServiceInfo(ev.getType(), ev.getName());
				Log.i(TAG, "getServiceInfo: " + serviceInfo);
				parseServiceInfo(serviceInfo, info);
			}
        	
        	if (myDevDiscoveryListener != null) {
        		myDevDiscoveryListener.onDeviceFound(info);
        	}
        }
        @Override
        public void serviceRemoved(ServiceEvent ev) {
        	Log.e(TAG, "bonjour find 收到消息 Removed ");
        	
        	// A removal is parsed the same way as an addition, so the lost DeviceInfo carries the
        	// same name, type and serial fields.
        	DeviceInfo info = parseServiceEvent(ev);
        	
        	if (myDevDiscoveryListener != null) {
        		myDevDiscoveryListener.onDeviceLost(info);
        	}
        }
        @Override
        public void serviceResolved(ServiceEvent ev) {
        	Log.e(TAG, "bonjour find 收到消息 Resolved ");
        }
	};
	
	/**
	 * Always returns a new DeviceInfo, and the full name is kept as the device name. Example:
	 * "Cam&DS-X&C123&WIFI" gives type "DS-X", serial "C123" and state WIFI. A name with fewer
	 * parts leaves the later fields unset. ev.getInfo() is dereferenced for logging, so it must
	 * not be null.
	 */
	private DeviceInfo parseServiceEvent(ServiceEvent ev) {
		ServiceInfo info = ev.getInfo(); 
		Log.i(TAG, "bonjour find" + ev.getName() + "\n" + info.getApplication() + "\n" + info.getDomain() + "\n" + info.getNiceTextString() + "\n" + info.getPort() + "\n" + info.getPriority() + "\n" + info.getProtocol() + "\n" + info.getQualifiedName() + "\n" + new String(info.getTextBytes()) + "\n");
		   										
		DeviceInfo devInfo = new DeviceInfo();
		devInfo.setName(ev.getName());
		parseServiceInfo(info, devInfo);
		String[] sep = ev.getName().split("&");
		if (sep.length >= 2) 
		{
		    devInfo.setType(sep[1]);
		}
		if (sep.length >= 3) 
		{
			devInfo.setSerialNo(sep[2]);
		}
		if (sep.length >= 4)
		{
			devInfo.setState(getState(sep[3]));
		}
		
		return devInfo;
		
	}
	
	/**
	 * The first available address wins, in this order: the first IPv4, the first IPv6, the first
	 * of all addresses, getInetAddress, then getAddress. If none is present the IP and earlier
	 * fields stay as they were, apart from the port, which is always overwritten.
	 */
	private void parseServiceInfo(ServiceInfo info , DeviceInfo devInfo){
		if(info == null || devInfo == null){
			return;
		}
		
		devInfo.setPort(info.getPort());
		
		InetAddress address = info.getAddress();
		InetAddress inetAddress = info.getInetAddress();
		InetAddress[] inetAddresses = info.getInetAddresses();
		Inet4Address inet4Address[] = info.getInet4Addresses();
		Inet6Address inet6Address[] = info.getInet6Addresses();
		
		if(inet4Address != null && inet4Address.length > 0){
			devInfo.setIp(inet4Address[0].getHostAddress());
			Log.i(TAG, "inet4Address:"+inet4Address[0].getHostAddress());
		}else if(inet6Address != null && inet6Address.length > 0){
			devInfo.setIp(inet6Address[0].getHostAddress());
			Log.i(TAG, "inet6Address:"+inet6Address[0].getHostAddress());
		}else if(inetAddresses != null && inetAddresses.length > 0){
			devInfo.setIp(inetAddresses[0].getHostAddress());
			Log.i(TAG, "inetAddresses:"+inetAddresses[0].getHostAddress());
		}else if(inetAddress != null){
			devInfo.setIp(inetAddress.getHostAddress());
			Log.i(TAG, "inetAddress:"+inetAddress.getHostAddress());
		}else if(address != null){
			devInfo.setIp(address.getHostAddress());
			Log.i(TAG, "address:"+address.getHostAddress());
		}
	}
	
	/**
	 * Returns null when the service name is empty, and every NSD caller checks for that. The IP is
	 * set only when getHost is non-null, and the name is split on "&" exactly as in the JmDNS
	 * variant.
	 */
	private DeviceInfo parseServiceEvent(NsdServiceInfo service) {
		Log.d(TAG, "parseServiceEvent NsdServiceInfo:"+service.toString());
		DeviceInfo devInfo = null;
		if(TextUtils.isEmpty(service.getServiceName())){
			return devInfo;
		}		
		devInfo = new DeviceInfo();
		devInfo.setName(service.getServiceName());
		devInfo.setPort(service.getPort());    
	    InetAddress addresses = service.getHost();
	    if(addresses != null){
	    	devInfo.setIp(addresses.getHostAddress());
	    	Log.d(TAG, "parseServiceEvent setIp:"+addresses.getHostAddress());
	    }
	    String[] sep = service.getServiceName().split("&");
	    if (sep.length >= 2) 
	    {
	    	devInfo.setType(sep[1]);
	    }
	    if (sep.length >= 3) 
	    {
	    	devInfo.setSerialNo(sep[2]);
	    }
	    if (sep.length >= 4)
	    {
	    	devInfo.setState(getState(sep[3]));
	    }
	    
	    return devInfo;
	}
	
	/**
	 * Matching ignores case, so "alarmreport" maps to REPORT; any unrecognised text falls back to
	 * NOTH.
	 */
	private DeviceInfo.DevceState getState(String sState) {
		DeviceInfo.DevceState state = DeviceInfo.DevceState.NOTH;
		
		if (sState.equalsIgnoreCase("NOTH")) {
			state = DeviceInfo.DevceState.NOTH;
		}else if (sState.equalsIgnoreCase("WIFI")) {
			state = DeviceInfo.DevceState.WIFI;
		}else if (sState.equalsIgnoreCase("PLAT")) {
			state = DeviceInfo.DevceState.PLAT;
		}else if (sState.equalsIgnoreCase("ALARMREPORT")) {
			state = DeviceInfo.DevceState.REPORT;
		}
		
		return state;
	}
	
	/**
	 * Mirrors startBonjour for SMART_TYPE, but it keeps its own NsdManager and JmDNS fields so
	 * both browses can run at once.
	 */
	public void startSmartBonjour() {
		stopSmartBonjour();
		
		if (isSupportNSD()) {
	        mSmartNsdManager = (NsdManager)context.getSystemService(Context.NSD_SERVICE);
	        if(mSmartNsdManager != null) {
	        	mSmartDiscoveryListener = getDiscoveryListener();
	        	mSmartNsdManager.discoverServices(SMART_TYPE, NsdManager.PROTOCOL_DNS_SD, mSmartDiscoveryListener);
	        	
	        }
		} else {
			try {
				smartJmdns = JmDNS.create();
				Log.e(TAG, "startSmartBonjour create");
			} catch (IOException e) {
				e.printStackTrace();
			}
	
			if (smartJmdns != null) {
				smartJmdns.addServiceListener(SMART_TYPE, smartServiceListener); 
				
			} 
		}
	}
	public void stopSmartBonjour() {
		if (smartJmdns != null) {
			smartJmdns.removeServiceListener(SMART_TYPE, smartServiceListener);
			try {
				smartJmdns.close(); 
				Log.e(TAG, "stopSmartBonjour close");
			} catch (IOException e) {
				e.printStackTrace();
			} 
			smartJmdns = null;
		}
		
		if(mSmartNsdManager != null){
			mSmartNsdManager.stopServiceDiscovery(mSmartDiscoveryListener);
			mSmartDiscoveryListener = null;
			mSmartResolveListener = null;
			mSmartNsdManager = null;
		} 
	}

	/**
	 * Behaves like serviceListener but resolves against smartJmdns, which is non-null while this
	 * listener is registered.
	 */
	private ServiceListener smartServiceListener = new ServiceListener() {
		
		@Override
		public void serviceResolved(ServiceEvent ev) {
			Log.i(TAG, "smart serviceResolved");
		}
		
		@Override
		public void serviceRemoved(ServiceEvent ev) {
			Log.i(TAG, "smart serviceRemoved");
			DeviceInfo info = parseServiceEvent(ev);
        	
        	if (myDevDiscoveryListener != null) {
        		myDevDiscoveryListener.onDeviceLost(info);
        	}
		}
		
		@Override
		public void serviceAdded(ServiceEvent ev) {
			Log.i(TAG, "smart serviceAdded");
			smartJmdns.requestServiceInfo(ev.getType(), ev.getName(), 100);
						    	
	    	DeviceInfo info = parseServiceEvent(ev);
	    	// no IP in the event: query the service info directly
	    	if (info != null && TextUtils.isEmpty(info.getIp())) {
				ServiceInfo serviceInfo = smartJmdns.getServiceInfo(ev.getType(), ev.getName());
				Log.i(TAG, "getServiceInfo: " + serviceInfo);
				parseServiceInfo(serviceInfo, info);
			}
	    	
	    	if (myDevDiscoveryListener != null) {
        		myDevDiscoveryListener.onDeviceFound(info);
        	}
		}
	};
	
	/**
	 * Each call builds a fresh listener with its own start time, so the HTTP and smart browses
	 * filter cached results independently.
	 */
	private NsdManager.DiscoveryListener getDiscoveryListener() {
    	NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {

    		long startTime = 0;	//开始启动搜索的时间
    		
            @Override  
            public void onDiscoveryStarted(String regType) {  
                Log.d(TAG, "NSD Service discovery started……");
                startTime = System.currentTimeMillis();
            }  

            @Override  
            public void onServiceFound(NsdServiceInfo service) {
            	Log.d(TAG, "NSD 找到新的设备！name:" + service.getServiceName());  
            	
            	//device丢弃缓存数据的处理
            	if((System.currentTimeMillis()-startTime) <= 2000){
            		Log.d(TAG, "抛弃缓存数据 (" + (System.currentTimeMillis()-startTime) + "ms):" + service.getServiceName());
            		return;
            	}
            	
            	DeviceInfo info = parseServiceEvent(service);
            	if (info != null && myDevDiscoveryListener != null) {
            		myDevDiscoveryListener.onDeviceFound(info);
            	}
            }

            @Override  
            public void onServiceLost(NsdServiceInfo service) {
            	Log.d(TAG, "NSD 设备已注销 name:" + service.getServiceName()+"设备已注销！");
            	
            	// A null result from an empty name is not passed on.
            	DeviceInfo info = parseServiceEvent(service);
            	if (info != null && myDevDiscoveryListener != null) {
            		myDevDiscoveryListener.onDeviceLost(info);
            	}
            }

            @Override  
            public void onDiscoveryStopped(String serviceType) {  
                Log.d(TAG, "NSD Discovery stopped: " + serviceType);
            }

            @Override  
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {  
                // Start and stop failures are forwarded through onError with a fixed message and
                // the NsdManager error code.
                Log.d(TAG, "NSD onStartDiscoveryFailed." + errorCode);
                if (myDevDiscoveryListener != null) {
                	myDevDiscoveryListener.onError("NSD onStartDiscoveryFailed.", errorCode);
            	}
            }

            @Override  
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {  
            	Log.d(TAG, "NSD Discovery failed: Error code:" + errorCode);
            	if (myDevDiscoveryListener != null) {
                	myDevDiscoveryListener.onError("NSD onStopDiscoveryFailed.", errorCode);
            	}
            }  
        };
        return discoveryListener;
    }
    
    public static boolean isSupportNSD()
    {
    	// JELLY_BEAN is API level 16, the first level that has NsdManager.
    	return !( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN);
    }

    /**
     * A successful resolve is reported as a found device, now with host and port; a failure is
     * only logged.
     */
    private NsdManager.ResolveListener getResolveListener() {
    	return new NsdManager.ResolveListener() {                    
            @Override  
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "onServiceResolved serviceInfo = " + serviceInfo);      
                DeviceInfo info = parseServiceEvent(serviceInfo);
            	if (info != null && myDevDiscoveryListener != null) {
            		myDevDiscoveryListener.onDeviceFound(info);
            	} 
            }

            @Override  
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Log.d(TAG, "Resolve failed:" + errorCode+", serviceInfo = " + serviceInfo);  
            }
        };
	}
    
    public boolean resolveServices(NsdServiceInfo serviceInfo) {
    	Log.i(TAG, "start resolve");
    	// Works only while NSD HTTP discovery is active and the service has both a name and a
    	// type; otherwise it returns false, which includes the JmDNS path and any time after
    	// stopBonjour.
    	if (mNsdManager != null && serviceInfo != null && !TextUtils.isEmpty(serviceInfo.getServiceName()) && !TextUtils.isEmpty(serviceInfo.getServiceType())) 
    	{
    		mResolveListener = getResolveListener();
	    	mNsdManager.resolveService(serviceInfo, mResolveListener);
	    	return true;
    	}
    	else
    	{
    		return false;
    	}
	}
    
    public boolean resolveSmartServices(NsdServiceInfo serviceInfo) {
    	Log.i(TAG, "start smart resolve");
    	// Unlike resolveServices, this also returns false while an earlier smart resolve listener
    	// is still held.
    	if (mSmartNsdManager != null && mSmartResolveListener == null && serviceInfo != null && !TextUtils.isEmpty(serviceInfo.getServiceName()) && !TextUtils.isEmpty(serviceInfo.getServiceType())) 
    	{
    		mSmartResolveListener = getResolveListener();
	    	mSmartNsdManager.resolveService(serviceInfo, mSmartResolveListener);
	    	return true;
    	}
    	else
    	{
    		return false;
    	}
	}
    
    
}
