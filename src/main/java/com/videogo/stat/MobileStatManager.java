/*
 * Buffers records in memory up to MAX_STAT_COUNT and persists them as a Gson JSON array in an
 * app-private file. File and memory records are then sent together as one DataReport. readFile
 * drains the file by parsing it and then deleting it, so memAndParcel merges the old contents with
 * the buffer before rewriting. reportMobileStatInfo takes every record out before the network
 * call. If the report fails, the taken records are put back ahead of any added in the meantime.
 */
package com.videogo.stat;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.DataReport;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.IOUtil;
import com.videogo.util.LocalInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 移动客户端统计数据：HikStat记录的数据先保存在内存中，退出或注销时写入文件，登录后上报服务器
 */
public class MobileStatManager {

	/** 上报数据类型：客户端统计 */
	private static final int INFO_TYPE_MOBILE_STAT = 1;

	/** 保存统计数据的文件 */
	private static final String STAT_FILE = "mobile_stat.json";

	/** 内存中最多保存的条数，超出时丢弃最早的 */
	private static final int MAX_STAT_COUNT = 500;

	private static MobileStatManager mMobileStatManager = null;

	private final Gson mGson = new Gson();

	private List<StatItem> mStatList = new ArrayList<StatItem>();

	private static class StatItem {
		String type;
		String info;
		long time;
	}

	private MobileStatManager() {
	}

	public static synchronized MobileStatManager getInstance() {
		if (mMobileStatManager == null) {
			mMobileStatManager = new MobileStatManager();
		}
		return mMobileStatManager;
	}

	synchronized void addStat(String type, String info, long time) {
		StatItem item = new StatItem();
		item.type = type;
		item.info = info;
		item.time = time;
		mStatList.add(item);
		// Only one entry is removed per add, which holds the size at 500 at most; for example, the
		// 501st add drops the oldest record.
		if (mStatList.size() > MAX_STAT_COUNT) {
			mStatList.remove(0);
		}
	}

	private Context getContext() {
		LocalInfo localInfo = LocalInfo.getInstance();
		return localInfo == null ? null : localInfo.getContext();
	}

	/**
	 * 读取文件中保存的统计数据并删除文件
	 */
	private List<StatItem> readFile(Context context) {
		List<StatItem> list = new ArrayList<StatItem>();
		FileInputStream in = null;
		try {
			in = context.openFileInput(STAT_FILE);
			List<StatItem> saved = mGson.fromJson(IOUtil.inputStreamToChars(in), new TypeToken<List<StatItem>>() {
			}.getType());
			if (saved != null) {
				list.addAll(saved);
			}
		} catch (FileNotFoundException e) {
			// 没有保存的数据
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The file is deleted even when parsing failed, so unreadable contents are discarded
		// rather than retried.
		context.deleteFile(STAT_FILE);
		return list;
	}

	/**
	 * 把内存中的统计数据追加写入文件
	 */
	public synchronized void memAndParcel() throws IOException {
		Context context = getContext();
		if (context == null || mStatList.isEmpty()) {
			return;
		}
		List<StatItem> list = readFile(context);
		list.addAll(mStatList);
		FileOutputStream out = context.openFileOutput(STAT_FILE, Context.MODE_PRIVATE);
		try {
			out.write(mGson.toJson(list).getBytes("UTF-8"));
		} finally {
			out.close();
		}
		// The buffer is cleared only after the write returns, so a write that throws keeps the
		// records in memory.
		mStatList.clear();
	}

	/**
	 * 上报文件中和内存中的统计数据，上报失败时数据保留到下次上报
	 */
	public void reportMobileStatInfo() throws VideoGoNetSDKException {
		List<StatItem> list;
		synchronized (this) {
			Context context = getContext();
			list = context == null ? new ArrayList<StatItem>() : readFile(context);
			list.addAll(mStatList);
			mStatList.clear();
		}
		if (list.isEmpty()) {
			return;
		}
		DataReport dataReport = new DataReport();
		dataReport.setInfoType(INFO_TYPE_MOBILE_STAT);
		dataReport.setInfoDetail(mGson.toJson(list));
		// The network call runs outside the lock, so addStat is not blocked while the report is in
		// flight.
		try {
			VideoGoNetSDK.getInstance().addVideoRequestInfo(dataReport);
		} catch (VideoGoNetSDKException e) {
			synchronized (this) {
				// The taken records go first and entries added during the call follow them, which
				// keeps time order; the 500 cap is not reapplied at this point.
				list.addAll(mStatList);
				mStatList = list;
			}
			throw e;
		}
	}
}
