/*
 * Maps a URL type constant to a base address: the discovery type reads the server address from
 * LocalInfo at call time, and every other value, known or not, returns the fixed official site.
 */
package com.videogo.constant;

import com.videogo.util.LocalInfo;

/**
 * 客户端使用的网页地址
 */
public class UrlManager {

	/** 官方网站 */
	public static final int URL_SERVICE = 1;
	/** 推荐给好友的网页 */
	public static final int URL_RECOMMEND = 2;
	/** 发现（资讯）网页的根地址 */
	public static final int URL_DISCOVERY = 3;

	/** 网页请求参数：来自客户端 */
	public static final String PARAM_FROM = "&from=android";

	/** 官方网站地址 */
	private static final String SERVICE_SITE = "https://www.example";

	private static UrlManager mUrlManager = null;

	private UrlManager() {
	}

	public static synchronized UrlManager getInstance() {
		if (mUrlManager == null) {
			mUrlManager = new UrlManager();
		}
		return mUrlManager;
	}

	/**
	 * 获取网页地址，不带结尾的斜杠
	 */
	public String getUrl(int type) {
		switch (type) {
			case URL_DISCOVERY:
				// Not cached, so a change of server address in LocalInfo shows up on the next
				// call.
				return LocalInfo.getInstance().getServAddr();
			case URL_SERVICE:
			case URL_RECOMMEND:
			default:
				return SERVICE_SITE;
		}
	}
}
