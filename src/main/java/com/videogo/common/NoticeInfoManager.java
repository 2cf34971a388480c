/*
 * Keeps one lazily created holder for notice and advertisement data; each setter stores the given
 * reference as is, getNotice hands back that same object, and every access is synchronized on the
 * instance.
 */
package com.videogo.common;

import com.videogo.alarm.NoticeInfo;
import com.videogo.restful.bean.resp.AdvertisementInfo;
import com.videogo.restful.bean.resp.NoticeMessage;

import java.util.List;

/**
 * 公告信息管理：当前显示的系统公告、首页公告列表、首页广告和最新一条公告消息
 */
public class NoticeInfoManager {

	private static NoticeInfoManager mNoticeInfoManager = null;

	/** 摄像机列表上方显示的公告，null时不显示 */
	private NoticeInfo mNotice = null;
	private List<NoticeInfo> mNoticeInfoList = null;
	private AdvertisementInfo mMainTabAd = null;
	private NoticeMessage mNoticeMessage = null;

	private NoticeInfoManager() {
	}

	/**
	 * Synchronized on the class, so concurrent first calls still create a single instance.
	 */
	public static synchronized NoticeInfoManager getInstance() {
		if (mNoticeInfoManager == null) {
			mNoticeInfoManager = new NoticeInfoManager();
		}
		return mNoticeInfoManager;
	}

	public synchronized NoticeInfo getNotice() {
		return mNotice;
	}

	public synchronized void setNotice(NoticeInfo notice) {
		mNotice = notice;
	}

	public synchronized void setNoticeInfoList(List<NoticeInfo> noticeInfoList) {
		mNoticeInfoList = noticeInfoList;
	}

	public synchronized void setMainTabAd(AdvertisementInfo mainTabAd) {
		mMainTabAd = mainTabAd;
	}

	public synchronized void setNoticeMessage(NoticeMessage noticeMessage) {
		mNoticeMessage = noticeMessage;
	}
}
