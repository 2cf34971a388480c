/*
 * Groups a Router with its list of WifiInfo entries, both mapped through @Serializable. WifiInfo
 * resolves to this package, since no import names it.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

import java.util.List;

/**
 * 路由器信息
 */
@Serializable
public class RouterInfo {

	/** 路由器基本信息 */

	@Serializable(name = "router")
	private Router router;

	/** wifi信息 */

	@Serializable(name="routerWifiInfo")
	private List<WifiInfo> routerWifiInfo;

	public Router getRouter() {
		return router;
	}

	public void setRouter(Router router) {
		this.router = router;
	}

	/**
	 * Returns the stored list reference, not a copy.
	 */
	public List<WifiInfo> getRouterWifiInfo() {
		return routerWifiInfo;
	}

	public void setRouterWifiInfo(List<WifiInfo> routerWifiInfo) {
		this.routerWifiInfo = routerWifiInfo;
	}
}
