/*
 * Keeps one in-memory store of leave messages, shared through a single lazily created instance,
 * and turns alarm and push records into leave message items. Every stored item goes into the main
 * list, and items with sender type 1 also go into the received list, so both lists hold the same
 * objects. Writes to both lists, lookups, removal and paging all lock on the main list. The
 * newest-message query also draws on the message and alarm managers.
 */
package com.videogo.leavemessage;

import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.message.MessageCtrl;
import com.videogo.util.LocalInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 留言管理信息
 */
public class LeaveMessageManager {

	private static final String TAG = "LeaveMessageManager";

	private static LeaveMessageManager mLeaveMessageManager = null;

	/**
	 * 留言文件放置的目录名称
	 */
	public static final String LEAVE_MESSAGE_FOLDER_NAME = "LeaveMessage";
	/**
	 * 本地录音文件放置的目录名称
	 */
	public static final String LEAVE_VOICE_FOLDER_NAME = "LeaveVoice";
	
	public static final int FROM_NORMAL = 0;
	public static final int FROM_IN_PUSH = 1;
	public static final int FROM_OUT_PUSH = 2;

	/**
	 * A plain list guarded by locking on itself; that same lock also covers every change made here
	 * to the received list.
	 */
	private List<LeaveMessageItem> mLeaveMessageList = null;
	/**
	 * Holds the subset of main-list items with sender type 1; it is a synchronized list, but its
	 * updates here are made while holding the main list's lock.
	 */
	private List<LeaveMessageItem> mReceivedLeaveMessageList = null;

	/**
	 * 一页最多的留言数量
	 */
	public static final int PAGE_SIZE = 10;

	private LeaveMessageManager() {
		mLeaveMessageList = new ArrayList<LeaveMessageItem>();
		mReceivedLeaveMessageList = Collections.synchronizedList(new ArrayList<LeaveMessageItem>());
	}

	public synchronized static LeaveMessageManager getInstance() {
		if (mLeaveMessageManager == null) {

			mLeaveMessageManager = new LeaveMessageManager();
		}
		return mLeaveMessageManager;
	}

	/**
	 * 获取留言列表<br>
	 * 注意：返回的是内部列表本身，线程不安全
	 * @return List<LeaveMessageItem>
	 */
	public List<LeaveMessageItem> getLeaveMessageList() {
		synchronized (mLeaveMessageList) {
			return mLeaveMessageList;
		}
	}

	/**
	 * 获取收到的留言列表<br>
	 * 注意：返回的是内部列表本身，线程不安全
	 * @return List<LeaveMessageItem>
	 */
	public List<LeaveMessageItem> getReceivedLeaveMessageList() {
		synchronized (mReceivedLeaveMessageList) {
			return mReceivedLeaveMessageList;
		}
	}

	/**
	 * 获取对应通道留言列表
	 * @param deviceSerial
	 * @param channelNo
	 * @return List<LeaveMessageItem>
	 */
	public List<LeaveMessageItem> getLeaveMessageList(String deviceSerial, int channelNo) {
		// A null serial gives null, while no match gives an empty list; the serial is matched
		// ignoring case and the channel exactly.
		if (deviceSerial == null) {
			return null;
		}

		List<LeaveMessageItem> leaveMessageItemList = new ArrayList<LeaveMessageItem>();
		LeaveMessageItem leaveMessageItem = null;

		synchronized (mLeaveMessageList) {
			int count = mLeaveMessageList.size();
			for (int i = 0; i < count; i++) {
				leaveMessageItem = mLeaveMessageList.get(i);
				if (leaveMessageItem.getDeviceSerial().equalsIgnoreCase(deviceSerial)
								&& leaveMessageItem.getChannelNo() == channelNo) {
					leaveMessageItemList.add(leaveMessageItem);
				}
			}
		}

		return leaveMessageItemList;
	}

	/**
	 * 插入总留言列表、收到的留言列表
	 * @param leaveMessageList
	 */
	public void insertLeaveMessageList(List<LeaveMessageItem> leaveMessageList) {

		// Walks the input from its end and appends each item, so input [A, B, C] lands at the tail
		// of the main list as C, B, A; the received list gets the same order for items with sender
		// type 1.
		if (leaveMessageList == null) {
			return;
		}
		
		int leaveMessageCount;
		LeaveMessageItem leaveMessage = null;
		synchronized (mLeaveMessageList) {
			leaveMessageCount = leaveMessageList.size();
			for (int i = leaveMessageCount - 1; i >= 0; i--) {
				leaveMessage = leaveMessageList.get(i);
				mLeaveMessageList.add(leaveMessage);
				// 1：收到的留言
				if (leaveMessage.getSenderType() == 1) {
					mReceivedLeaveMessageList.add(leaveMessage);
				}
			}
		}
	}
	/**
	 * The bulk insert appends at the tail, but a single item goes ahead of everything already
	 * stored; null is ignored.
	 */
	public void insertLeaveMessage(LeaveMessageItem leaveMessage) {
		if (leaveMessage == null) {
			return;
		}
		synchronized (mLeaveMessageList) {
			// A single item goes to the front of both the main list and the received
			// list.
			mLeaveMessageList.add(0,leaveMessage);
			if (leaveMessage.getSenderType() == 1) {
				mReceivedLeaveMessageList.add(0,leaveMessage);
			}
		}
	}

	/**
	 * 清空留言列表<br>
	 */
	public void clearLeaveMessageList() {
		synchronized (mLeaveMessageList) {
			mLeaveMessageList.clear();
			mReceivedLeaveMessageList.clear();
		}
	}
	
	/**
	 * Returns the first item whose id matches ignoring case, or null for a null id or no match.
	 */
	public LeaveMessageItem getLeaveMessage(String messageId) {
		if (messageId == null) {
			return null;
		}
		LeaveMessageItem leaveMessageItem;
		synchronized (mLeaveMessageList) {
			int count = mLeaveMessageList.size();
			for (int i = 0; i < count; i++) {
				leaveMessageItem = mLeaveMessageList.get(i);
				if (leaveMessageItem.getMessageId().equalsIgnoreCase(messageId)) {
					return leaveMessageItem;
				}
			}
		}
		return null;
	}
	/**
	 * Removes the first case-insensitive match from the main list and then from the received list,
	 * but returns the item only when it was found in the received list; an item with another
	 * sender type is removed and null is returned.
	 */
	public LeaveMessageItem removeLeaveMessage(String messageId) {
		if (messageId == null) {
			return null;
		}
		LeaveMessageItem leaveMessageItem;
		synchronized (mLeaveMessageList) {
			for (int i = 0; i < mLeaveMessageList.size(); i++) {
				leaveMessageItem = mLeaveMessageList.get(i);
				if (leaveMessageItem.getMessageId().equalsIgnoreCase(messageId)) {
					mLeaveMessageList.remove(leaveMessageItem);
					break;
				}
			}
			for (int i = 0; i < mReceivedLeaveMessageList.size(); i++) {
				leaveMessageItem = mReceivedLeaveMessageList.get(i);
				if (leaveMessageItem.getMessageId().equalsIgnoreCase(messageId)) {
					mReceivedLeaveMessageList.remove(leaveMessageItem);
					return leaveMessageItem;
				}
			}
		}
		return null;
	}

	/**
	 * 获取某一页留言列表<br>
	 * @param pageStart
	 *            页起始序号，0开始。
	 * @param pageSize
	 *            页大小
	 * @return List<LeaveMessageItem>
	 */
	public List<LeaveMessageItem> getLeaveMessageList(int pageStart, int pageSize) {
		// Pages run backward from the tail. With 25 items and page size 10, page 0 gives indexes
		// 24 down to 15, page 1 gives 14 to 5, page 2 gives 4 to 0, and page 3 returns null
		// because 30 is not below 25.
		synchronized (mLeaveMessageList) {
			int count = mLeaveMessageList.size();
			if (pageStart * pageSize >= count) {
				return null;
			}

			int i = 1;
			List<LeaveMessageItem> leaveMessageList = new ArrayList<LeaveMessageItem>();
			LeaveMessageItem leaveMessageItem = null;
			while (i <= pageSize && count - pageStart * pageSize - i >= 0) {
				leaveMessageItem = mLeaveMessageList.get(count - pageStart * pageSize - i);
				leaveMessageList.add(leaveMessageItem);
				i++;
			}
			return leaveMessageList;
		}
	}
	/**
	 * Looks for the file in the LeaveMessage folder under the local file path, named '#' plus the
	 * message id; if found the item gets status 7 and that path, otherwise status 4, unless it
	 * holds status 8, the one push conversion assigns.
	 */
	public static void setLeaveMessageLocalFilePath(LeaveMessageItem leaveMessageItem) {
		String filePath = LocalInfo.getInstance().getFilePath() + "/" + LEAVE_MESSAGE_FOLDER_NAME + "/#"
						+ leaveMessageItem.getMessageId();
		File LeaveMessageFile = new File(filePath);
		if (LeaveMessageFile.exists()) {
			leaveMessageItem.setItemStatus(7);
			leaveMessageItem.setLocalFilePath(filePath);
		} else {
			if (leaveMessageItem.getItemStatus() != 8) {
				leaveMessageItem.setItemStatus(4);
			}
		}
	}
	
	/**
	 * Returns null when either argument is null; otherwise converts each record in reverse order,
	 * so the last record comes first.
	 */
	public static List<LeaveMessageItem> getLeaveMessageListFromPushList(String pushMsg, List<AlarmLogInfoEx> alarmLogInfoList) {
		if (pushMsg == null || alarmLogInfoList == null) {
			return null;
		}
		List<LeaveMessageItem> leaveMessageList = new ArrayList<LeaveMessageItem>();
		int count = alarmLogInfoList.size();
		for (int i = count -1; i >= 0; i--) {
			AlarmLogInfoEx alarmLogInfo = alarmLogInfoList.get(i);
			LeaveMessageItem item = convertPushToLeaveMessage(pushMsg, alarmLogInfo);
			leaveMessageList.add(item);
		}
		return leaveMessageList;
	}
	/**
	 * Maps alarm log id to message id, alarm type to content type, start time to creation time,
	 * leave length to duration and object name to device name, with status 8; a null record throws
	 * NullPointerException.
	 */
	public static LeaveMessageItem convertPushToLeaveMessage(String pushMsg, AlarmLogInfoEx alarmLogInfo) {
		LeaveMessageItem item = new LeaveMessageItem();
		item.setMessageId(alarmLogInfo.getAlarmLogId());
		item.setDeviceSerial(alarmLogInfo.getDeviceSerial());
		item.setChannelNo(alarmLogInfo.getChannelNo());
		item.setContentType(alarmLogInfo.getAlarmType());
		item.setCreateTime(alarmLogInfo.getAlarmStartTime());
		item.setDuration(alarmLogInfo.getLeaveLen());
		item.setItemStatus(8);
		item.setDeviceName(alarmLogInfo.getObjectName());
		return item;
	}
	
	 /**
	  * Received items are the same objects as main-list items, so they get status 1 too.
	  */
	 public void checkAll() {
		 synchronized (mLeaveMessageList) {
	        for (int i = 0; i < mLeaveMessageList.size(); i++) {
	            mLeaveMessageList.get(i).setStatus(1);
	        }
		 }
	    }
	 
	 /**
	  * Picks the newest of up to four candidates: the new message from MessageCtrl, the first
	  * notify-type-2 record in the outside alarm list, the last such record from the notifier
	  * list, and the head of the received list.
	  */
	 public LeaveMessageItem getLastestLeaveMessage() {
		 LeaveMessageItem result = null;
			LeaveMessageItem temp = null;
			// 新消息
			AlarmLogInfoManager alarmManager = AlarmLogInfoManager.getInstance();
			result = MessageCtrl.getInstance().getNewLeaveMessage();
			// 未处理的推送
			List<AlarmLogInfoEx> tempList = alarmManager.getAllOutsideAlarmList();
			if (tempList.size() > 0) {
				for (int i = 0; i < tempList.size(); i++) {
					// 2：留言类型的通知
					if (tempList.get(i).getNotifyType() == 2) {
						temp = convertPushToLeaveMessage(null, tempList.get(i));
						break;
					}
				}
				// A candidate replaces the current result only when its creation time is strictly
				// greater, so on a tie the earlier source wins.
				if (result == null || (temp != null && temp.getCreateTime().compareTo(
						result.getCreateTime()) > 0)) {
					result = temp;
				}

			}
			// push告警
			tempList = alarmManager.getAlarmLogInfoFromNotifier();
			if (tempList.size() > 0) {
				// Scans from the end, so the last matching record of this list is the one taken.
				for (int i = tempList.size() - 1; i >= 0; i--) {
					if (tempList.get(i).getNotifyType() == 2) {
						temp = convertPushToLeaveMessage(null, tempList.get(i));
						break;
					}
				}
				if (result == null || (temp != null && temp.getCreateTime().compareTo(
						result.getCreateTime()) > 0)) {
					result = temp;
				}

			}

			// 收到的留言
			synchronized (mLeaveMessageList) {
			if (mReceivedLeaveMessageList.size() > 0) {
				// Index 0 is where single received items are inserted.
				temp = mReceivedLeaveMessageList.get(0);
				if (result == null || (temp != null && temp.getCreateTime().compareTo(
						result.getCreateTime()) > 0)) {
					result = temp;
				}
			}
			}
			return result;
	 }
}
