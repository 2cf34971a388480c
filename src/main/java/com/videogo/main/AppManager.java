/*
 * Keeps one process-wide instance. initialize sets up local settings, request parameters, the HTTP
 * client manager and the image loader, and terminate stops threads, the image loader and the
 * caches. Server info and the stream server list are requested from the platform on first use and
 * cached under the instance lock; refreshNetInfo and clearAllStreamServer drop them so the next
 * read requests again. Stream server entries become CAS server structs, picking the address that
 * matches the phone's SIM operator.
 */
package com.videogo.main;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hik.stunclient.StunClient;
import com.hikvision.netsdk.HCNetSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.pre.http.core.client.HttpClientManager;
import com.videogo.restful.RestfulBaseInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.IspInfo;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.bean.resp.StreamServer;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import org.MediaPlayer.PlayM4.Player;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

/**
 * SDK层的初始化和全局资源：本地设置、云平台客户端、图片加载、设备和播放SDK的实例，
 * 以及服务器信息、流媒体服务器列表、手机网络信息的缓存
 */
public class AppManager {

	private static final String TAG = "AppManager";

	/** 运营商：电信 */
	public static final int ISP_TYPE_DIANXIN = 0;
	/** 运营商：联通 */
	public static final int ISP_TYPE_LIANTONG = 1;
	/** 运营商：移动 */
	public static final int ISP_TYPE_YIDONG = 2;
	/** 运营商：其他 */
	public static final int ISP_TYPE_OTHER = 3;

	/**
	 * Created lazily by getInstance and never reset, so the same instance outlives terminate.
	 */
	private static AppManager mAppManager = null;

	private Context mContext = null;

	/** 服务器信息（stun、pms等），登录后获取 */
	private ServerInfo mServerInfo = null;
	/** 流媒体服务器列表 */
	private List<StreamServer> mStreamServerList = null;
	/** 当前连接的WiFi路由器的mac地址 */
	private String mWifiMacAddress = null;
	/** 手机的NAT类型，未探测时为-1 */
	private int mNetType = -1;

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (mAppManager == null) {
			mAppManager = new AppManager();
		}
		return mAppManager;
	}

	/**
	 * 应用启动时初始化：本地设置、请求的公共参数、图片加载
	 */
	public void initialize(Context context) {
		// Prefers the application context so the long-lived singleton does not hold the caller's
		// context; falls back to the given one when that is null.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		LocalInfo.init(mContext);
		// Must run after LocalInfo.init, because the server address is read from the LocalInfo
		// instance that call sets up.
		RestfulBaseInfo.getInstance().init(mContext, LocalInfo.getInstance().getServAddr());
		HttpClientManager.init(mContext);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
				.imageDownloader(new MyImageDownloader(mContext))
				.build();
		ImageLoader.getInstance().init(config);
		LogUtil.debugLog(TAG, "initialize");
	}

	/**
	 * 应用退出时释放资源
	 */
	public void terminate() {
		// Background threads are stopped before the caches are cleared; mContext and the WiFi MAC
		// address are kept.
		ThreadManager.stopAll();
		ImageLoader.getInstance().destroy();
		synchronized (this) {
			mServerInfo = null;
			mStreamServerList = null;
		}
		LogUtil.debugLog(TAG, "terminate");
	}

	/* ------------------------------ SDK实例 ------------------------------ */

	public CASClient getCASClientSDKInstance() {
		return CASClient.getInstance();
	}

	public HCNetSDK getNetSDKInstance() {
		return HCNetSDK.getInstance();
	}

	public Player getPlaySDKInstance() {
		return Player.getInstance();
	}

	public StunClient getStunClientInstance() {
		return StunClient.getInstance();
	}

	/* ------------------------------ 服务器信息 ------------------------------ */

	/**
	 * 获取服务器信息，没有缓存时向服务器请求
	 */
	public synchronized ServerInfo getServerInfo() throws VideoGoNetSDKException {
		if (mServerInfo == null) {
			// On a miss the request runs while holding the instance lock, so other synchronized
			// calls on this object wait for it. If it throws, the cache stays null and the next
			// call retries.
			mServerInfo = VideoGoNetSDK.getInstance().getServerInfo();
		}
		return mServerInfo;
	}

	/**
	 * 网络变化后重新获取服务器信息
	 */
	public void refreshNetInfo() throws VideoGoNetSDKException {
		synchronized (this) {
			mServerInfo = null;
			mStreamServerList = null;
			mNetType = -1;
		}
		// Only server info is requested again here; the stream server list is refilled on the next
		// getAllStreamServer call.
		getServerInfo();
	}

	/**
	 * 获取流媒体服务器列表，没有缓存时向服务器请求
	 */
	public synchronized List<StreamServer> getAllStreamServer() throws VideoGoNetSDKException {
		if (mStreamServerList == null) {
			List<StreamServer> list = VideoGoNetSDK.getInstance().getAllStreamServer();
			// A null reply is cached as an empty list, so later calls do not request again and
			// callers can test isEmpty without a null check.
			mStreamServerList = list != null ? list : Collections.<StreamServer>emptyList();
		}
		return mStreamServerList;
	}

	public synchronized void clearAllStreamServer() {
		mStreamServerList = null;
	}

	/**
	 * 指定平台类型的流媒体服务器地址（优先本机运营商的地址），没有时返回null
	 */
	public synchronized ST_SERVER_INFO getCloudServer(int cloudType) {
		// Reads the cache only and never makes a request. It returns null until getAllStreamServer
		// has filled the cache, and again after a clear. The first server with the given cloud
		// type wins, even if its conversion returns null.
		if (mStreamServerList == null) {
			return null;
		}
		for (StreamServer server : mStreamServerList) {
			if (server.getCloudType() == cloudType) {
				return toServerInfo(server);
			}
		}
		return null;
	}

	/**
	 * 上传文件到云存储使用的流媒体服务器地址（列表中的第一个），没有时返回null
	 */
	public ST_SERVER_INFO getStreamerInfo() {
		List<StreamServer> list;
		try {
			list = getAllStreamServer();
		} catch (VideoGoNetSDKException e) {
			LogUtil.errorLog(TAG, "getStreamerInfo", e);
			return null;
		}
		return list.isEmpty() ? null : toServerInfo(list.get(0));
	}

	private ST_SERVER_INFO toServerInfo(StreamServer server) {
		List<IspInfo> ispInfos = server.getIspInfos();
		if (ispInfos == null || ispInfos.isEmpty()) {
			return null;
		}
		// The first ISP entry is the fallback; the loop replaces it with the entry whose code
		// equals the phone's operator. Example: with entries coded 0 and 2 on a phone that maps to
		// 2, the second is picked; with an unknown operator (-1), the first is kept.
		IspInfo ispInfo = ispInfos.get(0);
		int ispType = getISPType();
		for (IspInfo info : ispInfos) {
			if (ispType != -1 && info.getIspcode() == ispType) {
				ispInfo = info;
				break;
			}
		}
		ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
		// The host is resolved through DNS on the calling thread. When resolution fails, the empty
		// result is replaced by the raw string from the server.
		serverInfo.szServerIP = getInetAddress(ispInfo.getExternalIp());
		if (TextUtils.isEmpty(serverInfo.szServerIP)) {
			serverInfo.szServerIP = ispInfo.getExternalIp();
		}
		serverInfo.nServerPort = server.getExternalCmdPort();
		return serverInfo;
	}

	/**
	 * 域名解析为IP地址，失败时返回空字符串
	 */
	public static String getInetAddress(String host) {
		if (TextUtils.isEmpty(host)) {
			return "";
		}
		try {
			return InetAddress.getByName(host).getHostAddress();
		} catch (UnknownHostException e) {
			LogUtil.errorLog(TAG, "getInetAddress failed: " + host);
			return "";
		}
	}

	/* ------------------------------ 手机网络信息 ------------------------------ */

	public synchronized String getWifiMacAddress() {
		return mWifiMacAddress;
	}

	public synchronized void setWifiMacAddress(String wifiMacAddress) {
		mWifiMacAddress = wifiMacAddress;
	}

	/**
	 * 手机的NAT类型，未探测时为-1
	 */
	public synchronized int getNetType() {
		return mNetType;
	}

	/**
	 * 手机的IPv4地址，没有时返回空字符串
	 */
	public String getNetIP() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					// Returns the first non-loopback IPv4 address in interface enumeration order;
					// IPv6 addresses are skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			LogUtil.errorLog(TAG, "getNetIP", e);
		} catch (NullPointerException e) {
			LogUtil.errorLog(TAG, "getNetIP", e);
		}
		return "";
	}

	/**
	 * 手机SIM卡的运营商，未知时返回-1
	 */
	public int getISPType() {
		// -1 is returned in three cases: before initialize has set mContext, when no telephony
		// service is available, or when the SIM reports an empty operator code.
		if (mContext == null) {
			return -1;
		}
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		if (TextUtils.isEmpty(operator)) {
			return -1;
		}
		// The operator string is compared against fixed codes for each ISP constant. Any non-empty
		// code not listed gives ISP_TYPE_OTHER (3), not -1.
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
			return ISP_TYPE_YIDONG;
		} else if (operator.equals("46001") || operator.equals("46006")) {
			return ISP_TYPE_LIANTONG;
		} else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return ISP_TYPE_DIANXIN;
		}
		return ISP_TYPE_OTHER;
	}

	/**
	 * 播放库使用的运营商类型，未知时返回defaultType
	 */
	public int getPlayISPType(int defaultType) {
		int ispType = getISPType();
		// Example: with no SIM, getISPType returns -1 and defaultType is passed through; with a
		// listed operator, its constant is returned instead.
		return ispType == -1 ? defaultType : ispType;
	}
}
