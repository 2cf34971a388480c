package com.videogo.restful.bean.resp;

import com.videogo.main.AppManager;
import com.videogo.util.Utils;

public class DemoItem {


	private String serial;

	private String subSerail;

	/**
	 * 设备型号
	 */
	private String model;

	/**
	 * 设备通道号
	 */
	private int channelNo;

	/**
	 * 设备名称
	 */
	private String name;

	private String vtduAddr;

	private int vtduPort;

	/**
	 * 设备与Cas服务器注册的ip地址
	 */
	private String casIp;

	private int casPort;

	/**
	 * 设备注册密码
	 */
	private String password;
	/**
	 * 设备状态
	 */
	private int status;

	/**
	 * 设备版本
	 */
	private String version;
	/**
	 * 设备发布版本号
	 */
	private String release;

	private String from;

	/**
	 * 设备面板图片大图
	 */
	private String bigThumbnailUrl;

	/**
	 * 设备面板图片中图
	 */
	private String midThumbnailUrl;

	/**
	 * 设备面板图片小图
	 */
	private String smallThumbnailUrl;

    /**
     * These hold the resolved IPs for casIp and vtduAddr. Null means not resolved yet, and each
     * setter resets its own.
     */
    private String casIPAddress = null;
    private String vtduIPAddress = null;

	
	
	
	/**
	 * 设备序列号
	 * 
	 * @return
	 */
	public String getSerial() {
		return serial;
	}

	/**
	 * 设置设备序列号
	 * 
	 * @param serial
	 */
	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getSubSerail() {
		return subSerail;
	}

	public void setSubSerail(String subSerail) {
		this.subSerail = subSerail;
	}

	/**
	 * 获取设备型号
	 * @return
	 */
	public String getModel() {
		return model;
	}

	/**
	 * 设置设备型号
	 * @param model
	 */
	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * 获取设备通道号
	 * @return
	 */
	public int getChannelNo() {
		return channelNo;
	}

	/**
	 * 设置设备通道号
	 * @param channelNo
	 */
	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	/**
	 * 获取设备名称
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置设备名称
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取vtdu地址，非IP时解析为IP并缓存
	 * @return
	 */
	public String getVtduAddr() {
        // Returns the cached IP first, so the name lookup runs at most once per address that
        // resolves.
        if (vtduIPAddress != null) {
            return vtduIPAddress;
        }
        // An address already in IP form is never looked up or cached; it is returned as stored on
        // each call.
        if (!Utils.isIp(vtduAddr)) {
            vtduIPAddress = AppManager.getInetAddress(vtduAddr);
        }
        // If the lookup returns null, the raw vtduAddr is returned. The cache stays empty, so the
        // next call looks it up again.
        return vtduIPAddress != null ? vtduIPAddress : vtduAddr;
    }

    /**
     * 设置vtdu地址
     * @param vtduAddr
     */
    public void setVtduAddr(String vtduAddr) {
        this.vtduAddr = vtduAddr;
        // Dropping the cache keeps an IP resolved for the old host from being returned for the new
        // one.
        vtduIPAddress = null;
    }

	/**
	 * 获取vtdu端口
	 * @return
	 */
	public int getVtduPort() {
		return vtduPort;
	}

	/**
	 * 设置vtdu端口
	 * @param vtduPort
	 */
	public void setVtduPort(int vtduPort) {
		this.vtduPort = vtduPort;
	}

	/**
	 * 获取cas地址，非IP时解析为IP并缓存
	 * @return
	 */
	public String getCasIp() {
        // Same rules as getVtduAddr: the cached IP comes first, an IP-form value is returned as
        // is, and a failed lookup falls back to casIp and retries on the next call.
        if (casIPAddress != null) {
            return casIPAddress;
        }
        if (!Utils.isIp(casIp)) {
            casIPAddress = AppManager.getInetAddress(casIp);

        }
        return casIPAddress != null ? casIPAddress : casIp;
    }

    /**
     * 设置cas地址
     * @param casIp
     */
    public void setCasIp(String casIp) {
        this.casIp = casIp;
        // Reset so a later getCasIp resolves the new value, not the old host's IP.
        casIPAddress = null;
    }

	/**
	 * 返回端口
	 * @return
	 */
	public int getCasPort() {
		return casPort;
	}

	/**
	 * 设置端口
	 * @param casPort
	 */
	public void setCasPort(int casPort) {
		this.casPort = casPort;
	}

	/**
	 * 返回密码
	 * @return
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置密码
	 * @param password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 获取状态
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置状态
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * 获取版本
	 * @return
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 设置版本
	 * @param version
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 获取发布版本号
	 * @return
	 */
	public String getRelease() {
		return release;
	}

	/**
	 * 设置发布版本号
	 * @param release
	 */
	public void setRelease(String release) {
		this.release = release;
	}

	/**
	 * 获取来源
	 * @return
	 */
	public String getFrom() {
		return from;
	}

	/**
	 * 设置来源
	 * @param from
	 */
	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * 返回设备面板图片大图
	 * @return
	 */
	public String getBigThumbnailUrl() {
		return bigThumbnailUrl;
	}

	/**
	 * 设置设备面板图片大图
	 * @param bigThumbnailUrl
	 */
	public void setBigThumbnailUrl(String bigThumbnailUrl) {
		this.bigThumbnailUrl = bigThumbnailUrl;
	}

	/**
	 * 返回设备面板图片中图
	 * @return
	 */
	public String getMidThumbnailUrl() {
		return midThumbnailUrl;
	}

	/**
	 * 设置设备面板图片中图
	 * @param midThumbnailUrl
	 */
	public void setMidThumbnailUrl(String midThumbnailUrl) {
		this.midThumbnailUrl = midThumbnailUrl;
	}

	/**
	 * 返回设备面板图片小图
	 * @return
	 */
	public String getSmallThumbnailUrl() {
		return smallThumbnailUrl;
	}

	/**
	 * 设置设备面板图片小图
	 * @param smallThumbnailUrl
	 */
	public void setSmallThumbnailUrl(String smallThumbnailUrl) {
		this.smallThumbnailUrl = smallThumbnailUrl;

	}
}
