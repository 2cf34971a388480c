/*
 * Loads camera groups and their cameras page by page from VideoGoNetSDK into the shared
 * CameraManager, and queries, configures and switches each group's defence mode.
 * getAllGroupCameraList refreshes the group list when needed, then picks a group and either
 * reloads it from its first page or fetches its next page. Before any page fetch, the group
 * CameraManager reports as started is stopped and waited on, so one group loads at a time.
 * Defence-mode queries are queued by group id and drained one by one on a background thread that
 * posts CameraGroupDefenceDoneEvent per group.
 */
package com.videogo.cameralist;

import android.text.TextUtils;

import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.eventbus.CameraGroupDefenceDoneEvent;
import com.videogo.eventbus.CameraGroupListDoneEvent;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.CameraGroupDefenceMode;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CameraGroupListHelper {
	private static final String TAG = "CameraGroupListHelper";
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CameraGroupListHelper mCameraGroupListHelper = null;
	private VideoGoNetSDK mVideoGoNetSDK = null;
	private CameraManager mCameraManager = null;
	private DeviceManager mDeviceManager = null;
	private Thread mExecuteGroupThread = null;
	/**
	 * FIFO of group ids waiting for a defence-mode query, guarded by locking on the list itself;
	 * the head is removed only after its query ends, so a group in flight still counts as queued.
	 */
	private List<Integer> mExecuteGroupList = null;
	
	private CameraGroupListHelper(){
		mVideoGoNetSDK = VideoGoNetSDK.getInstance();
		mCameraManager = CameraManager.getInstance();
		mDeviceManager = DeviceManager.getInstance();
		mExecuteGroupList = new ArrayList<Integer>();
	}
	
	public static CameraGroupListHelper getInstance(){
		if (mCameraGroupListHelper == null){
			mCameraGroupListHelper = new CameraGroupListHelper();
		}
		return mCameraGroupListHelper;
	}
	
	/**
	 * CameraManager is changed only after the network fetch succeeds; a failure throws before the
	 * stored list is replaced or the event posted.
	 */
	public void getCameraGroupList() throws VideoGoNetSDKException{
		LogUtil.debugLog(TAG, "getCameraGroupList");
		
		List<CameraGroupEx> mCameraGroupList = mVideoGoNetSDK.getCameraGroupList();
		mCameraManager.setCameraGroupList(mCameraGroupList);
		mCameraManager.setAllCameraGroupRefresh();
		EventBus.getDefault().post(new CameraGroupListDoneEvent());
	}
	
	public void getAllGroupCameraList() throws VideoGoNetSDKException {
		getAllGroupCameraList(null, true);
	}
	
	public void getAllGroupCameraList(CameraGroupEx cameraGroupEx) throws VideoGoNetSDKException {
		getAllGroupCameraList(cameraGroupEx, true);
	}
	
	public void getAllGroupCameraList(boolean refresh) throws VideoGoNetSDKException {
		getAllGroupCameraList(null, refresh);
	}
	
	/**
	 * With refresh false and groups already loaded, returns early if devices exist, else skips the
	 * group reload and continues to paging; otherwise the group list is reloaded first. Example:
	 * refresh false, 3 groups, 0 devices: no reload, then the next group's following page is
	 * fetched unless it is page-done.
	 */
	public synchronized void getAllGroupCameraList(CameraGroupEx cameraGroupEx, boolean refresh) throws VideoGoNetSDKException {
		LogUtil.debugLog(TAG, "getAllGroupCameraList refresh:" + refresh);
		LogUtil.debugLog(TAG, "getAllGroupCameraList group size:" + mCameraManager.getCameraGroupList().size());
		LogUtil.debugLog(TAG, "getAllGroupCameraList device size:" + mDeviceManager.getDeviceList().size());
		if (!refresh && mCameraManager.getCameraGroupList().size() != 0){
			if (mDeviceManager.getDeviceList().size() > 0){
				return;
			}
		} else {
			getCameraGroupList();
		}
		
		// A null group means the one getNextCameraGroup returns; if that is also null, nothing is
		// fetched.
		if (cameraGroupEx == null){
			cameraGroupEx = mCameraManager.getNextCameraGroup();
		}
		
		if (refresh && cameraGroupEx != null){
			getGroupCameraList(cameraGroupEx);
		} else if (cameraGroupEx != null && !cameraGroupEx.isPageDone()){
			getGroupMoreCameraList(cameraGroupEx);
		}
	}
	
	/**
	 * Blocks until the group's running load stops; null is ignored.
	 */
	private void stopStartCameraGroup(CameraGroupEx cameraGroupEx){
		if (cameraGroupEx != null){
			cameraGroupEx.waitCameraGroupStop();
		}
	}
	
	/**
	 * Restarts paging at 0 but keeps the old counters so a failed fetch restores them. Example:
	 * group at pageStart 20 with pageDone true; the fetch throws, so pageStart returns to 20,
	 * pageDone to true, status becomes EXIT, and the exception propagates.
	 */
	public synchronized void getGroupCameraList(CameraGroupEx cameraGroupEx) throws VideoGoNetSDKException{
		if (cameraGroupEx == null){
			return;
		}
		
		LogUtil.debugLog(TAG, "getGroupCameraList cameraGroupEx:" + cameraGroupEx.getId());
		CameraGroupEx startCameraGroupEx = mCameraManager.getStartCameraGroup();
		stopStartCameraGroup(startCameraGroupEx);
		
		boolean pageDone = cameraGroupEx.isPageDone();
		int pageStart = cameraGroupEx.getPageStart();
		cameraGroupEx.setPageDone(false);
		cameraGroupEx.setPageStart(0);
		cameraGroupEx.setPageStatus(CameraGroupEx.PAGE_STATUS_START);
		try{
			cameraGroupEx.getGroupCameraList();
			
		} catch (VideoGoNetSDKException e){
			cameraGroupEx.setPageDone(pageDone);
			cameraGroupEx.setPageStart(pageStart);
			cameraGroupEx.setPageStatus(CameraGroupEx.PAGE_STATUS_EXIT);
			throw e;
		}
	}

	/**
	 * Reloads the next group from its first page if it is marked for refresh, else fetches its
	 * next page unless paging is done; does nothing when there is no next group.
	 */
	public synchronized void getNextGroupCameraList() throws VideoGoNetSDKException{
		CameraGroupEx cameraGroupEx = mCameraManager.getNextCameraGroup();
		if (cameraGroupEx != null){
			LogUtil.debugLog(TAG, "getNextGroupCameraList:" + cameraGroupEx.getId() + ", refresh:" + cameraGroupEx.isRefresh());
			if (cameraGroupEx.isRefresh()){
				getGroupCameraList(cameraGroupEx);
			} else if (!cameraGroupEx.isPageDone()){
				getGroupMoreCameraList(cameraGroupEx);
			}
		}
	}
	
	/**
	 * Continues from the current page start; on failure only the status is set to EXIT, leaving
	 * the page counters as they were.
	 */
	private void getGroupMoreCameraList(CameraGroupEx cameraGroupEx) throws VideoGoNetSDKException{
		if (cameraGroupEx == null){
			return;
		}
		LogUtil.debugLog(TAG, "getGroupMoreCameraList:" + cameraGroupEx.getId() + ", " + cameraGroupEx.getPageStart());
		CameraGroupEx startCameraGroupEx = mCameraManager.getStartCameraGroup();
		stopStartCameraGroup(startCameraGroupEx);
		
		cameraGroupEx.setPageStatus(CameraGroupEx.PAGE_STATUS_START);
		try{
			cameraGroupEx.getGroupCameraList();
			
		} catch (VideoGoNetSDKException e){
			cameraGroupEx.setPageStatus(CameraGroupEx.PAGE_STATUS_EXIT);
			throw e;
		}
	}
	
	/**
	 * Returns at once if isCameraDone; otherwise polls every 200 ms until getExecuteDeviceSize
	 * differs from its value on entry. Called from a synchronized method, so other synchronized
	 * calls on the helper wait meanwhile.
	 */
	private void waitMultiCameraDone(CameraGroupEx cameraGroupEx){
		if (!cameraGroupEx.isCameraDone()){
			int size = cameraGroupEx.getExecuteDeviceSize();
			while (size == cameraGroupEx.getExecuteDeviceSize()){
				LogUtil.debugLog(TAG, "waitMultiCameraDone wait camera done:" + cameraGroupEx.getId());
				try{
					Thread.sleep(200);
					
				} catch (InterruptedException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * A fully paged group gets no fetch; the call instead waits for camera progress.
	 */
	public synchronized void getMoreGroupCameraList(CameraGroupEx cameraGroupEx) throws VideoGoNetSDKException{
		if (cameraGroupEx == null){
			return;
		}
		
		LogUtil.debugLog(TAG, "getMoreGroupCameraList cameraGroupEx:" + cameraGroupEx.getId());
		if (cameraGroupEx.isPageDone()){
			waitMultiCameraDone(cameraGroupEx);
			
		} else {
			getGroupMoreCameraList(cameraGroupEx);
		}
	}
	
	public synchronized void getMoreGroupCameraList() throws VideoGoNetSDKException{
		getMoreGroupCameraList(mCameraManager.getNextCameraGroup());
	}
	
	/**
	 * Resets each group's cache and the defence queue before the group list itself is cleared.
	 */
	public synchronized void clearCacheData(){
		List<CameraGroupEx> cameraGroupList = mCameraManager.getCameraGroupList();
		for (CameraGroupEx cameraGroupEx:cameraGroupList){
			cameraGroupEx.clearCacheData();
		}
		clearExecuteGroup();
		
		mCameraManager.clearCameraGroupList();
	}
	
	public synchronized void stopAllStartCameraGroup(){
		List<CameraGroupEx> cameraGroupList = mCameraManager.getCameraGroupList();
		for (CameraGroupEx cameraGroupEx:cameraGroupList){
			stopStartCameraGroup(cameraGroupEx);
		}
	}
	
	/**
	 * True when every group has paged to its end, including when there are no groups.
	 */
	public boolean isGetAllDeviceListDone(){
		List<CameraGroupEx> cameraGroupList = mCameraManager.getCameraGroupList();
		for (CameraGroupEx cameraGroupEx:cameraGroupList){
			if (!cameraGroupEx.isPageDone()){
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * True when every group reports its cameras done, including when there are no groups.
	 */
	public boolean isGetAllCameraListDone(){
		List<CameraGroupEx> cameraGroupList = mCameraManager.getCameraGroupList();
		for (CameraGroupEx cameraGroupEx:cameraGroupList){
			if (!cameraGroupEx.isCameraDone()){
				return false;
			}
		}
		
		return true;
	}
	
	private boolean isExecuteGroup(CameraGroupEx cameraGroup){
		for (Integer id:mExecuteGroupList){
			if (id == cameraGroup.getId()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Queues the id and marks the group loading only if it is not already queued or in flight, so
	 * repeated submits cause one query. Not synchronized on the helper; only the queue lock is
	 * taken.
	 */
	public void submitGetGroupDefenceMode(final CameraGroupEx cameraGroup){
		if (cameraGroup == null){
			return;
		}
		
		
		synchronized (mExecuteGroupList) {
			if (!isExecuteGroup(cameraGroup)){
				cameraGroup.setLoadingDefenceMode(true);
				mExecuteGroupList.add(cameraGroup.getId());
				LogUtil.debugLog(TAG, "submitGetCameraGroupDefenceMode submit id:" + cameraGroup.getId() + ", size:" + mExecuteGroupList.size());
			}
		}
		
		// The queue size is read outside the lock; runExecuteGroupThread itself starts nothing if
		// a worker exists.
		if (mExecuteGroupList.size() > 0){
			runExecuteGroupThread();
		}
		
	}

	/**
	 * Starts a worker only when none is recorded; the worker clears the field on exit so a later
	 * submit starts a fresh one.
	 */
	private void runExecuteGroupThread(){
		if (mExecuteGroupThread == null){
			mExecuteGroupThread = new Thread(){
				public void run(){
					// Stops when the queue empties or clearExecuteGroup has set the field to null.
					while (mExecuteGroupThread != null){
						synchronized (mExecuteGroupList) {
							if (mExecuteGroupList.size() == 0){
								break;
							}
							
							Integer id = mExecuteGroupList.get(0);
							int groupId = id;
							CameraGroupEx cameraGroup = mCameraManager.getCameraGroup(groupId);
							// Ids whose group no longer exists are dropped with no event.
							if (cameraGroup == null){
								mExecuteGroupList.remove(0);
								continue;
							}
							
							try {
								// Runs the network query while holding the queue lock, so submit
								// and clear block until it returns. A failure is only printed; the
								// group is still removed and its event posted, with the error code
								// left on the group for listeners.
								getGroupDefenceMode(cameraGroup);
								
							} catch (VideoGoNetSDKException e) {
								e.printStackTrace();
								
							}
							mExecuteGroupList.remove(0);
							EventBus.getDefault().post(new CameraGroupDefenceDoneEvent(cameraGroup.getId()));
							LogUtil.debugLog(TAG, "submitGetCameraGroupDefenceMode getCameraGroupDefenceMode:" + cameraGroup.getId());
						}
					}
					mExecuteGroupThread = null;
				}
			};
			mExecuteGroupThread.start();
		}
	}
	
	/**
	 * getGroupDefenceMode
	 * 获取防区列表 
	 * @return GroupDefenceMode
	 * @throws VideoGoNetSDKException
	 */
	public static CameraGroupDefenceMode getGroupDefenceMode(CameraGroupEx cameraGroup) throws VideoGoNetSDKException{
		if (cameraGroup == null){
			return null;
		}
		
		try{
			cameraGroup.setLoadingDefenceMode(true);
			LogUtil.debugLog(TAG, "getCameraGroupDefenceMode:" + cameraGroup.getId());
			
			CameraGroupDefenceMode groupDefenceMode = VideoGoNetSDK.getInstance().queryCameraGroupDefenceMode(cameraGroup.getId());
			cameraGroup.setDefenceMode(groupDefenceMode);
			cameraGroup.setLoadingDefenceMode(false);
			cameraGroup.setLoadingDefenceModeErrorCode(0);
			return groupDefenceMode;
			
		} catch (VideoGoNetSDKException e){
			cameraGroup.setLoadingDefenceMode(false);
			cameraGroup.setLoadingDefenceModeErrorCode(e.getErrorCode());
			throw e;
		}
	}
	
	/**
	 * Joins "deviceId:status" pairs with commas in map iteration order, e.g. devices A→1 and B→0
	 * give "A:1,B:0"; an empty map gives an empty string.
	 */
	private static String getGroupConfigInfo(Map<DeviceInfoEx, Integer> configList){
		StringBuffer infoBuffer = new StringBuffer();
		Set<Entry<DeviceInfoEx, Integer>> entrys = configList.entrySet();
		for (Entry<DeviceInfoEx, Integer> entry:entrys){
			DeviceInfoEx deviceInfoEx = entry.getKey();
			int defenceStatus = entry.getValue();
			if (!TextUtils.isEmpty(infoBuffer.toString())){
				infoBuffer.append(",");
			}
			
			infoBuffer.append(deviceInfoEx.getDeviceID());
			infoBuffer.append(":");
			infoBuffer.append(defenceStatus);
		}
		return infoBuffer.toString();
	}
	
	/**
	 * Copies each device's status under defenceStatus into the cached group mode; does nothing if
	 * no mode is cached.
	 */
	private static void setGroupConfigInfo(CameraGroupDefenceMode groupDefenceMode, Map<DeviceInfoEx, Integer> configList, int defenceStatus){
		if (groupDefenceMode == null
				|| configList == null){
			return;
		}
		
		Set<Entry<DeviceInfoEx, Integer>> entrys = configList.entrySet();
		for (Entry<DeviceInfoEx, Integer> entry:entrys){
			DeviceInfoEx deviceInfoEx = entry.getKey();
			int status = entry.getValue();
			groupDefenceMode.setDefenceStatus(defenceStatus, deviceInfoEx.getDeviceID(), status);
		}
	}
	
	
	/**
	 * The server call comes first; the cached mode is updated only if it returns without throwing.
	 */
	public static void configCameraGroupDefenceMode(CameraGroupEx cameraGroupEx, Map<DeviceInfoEx, Integer> configList, int defenceStatus) throws VideoGoNetSDKException{
		if (cameraGroupEx == null
				|| configList == null){
			return;
		}
		
		VideoGoNetSDK.getInstance().configCameraGroupDefenceMode(cameraGroupEx.getId(), getGroupConfigInfo(configList), defenceStatus);
		setGroupConfigInfo(cameraGroupEx.getDefenceMode(), configList, defenceStatus);
	}
	
	/**
	 * Records the new status on success; error entries with code 100000 are applied to the device
	 * locally using its status from the cached group mode, and all other entries are returned.
	 * Returns null when the server reports no errors and an empty map when every entry is 100000;
	 * the switching flag is cleared on every exit.
	 */
	public static Map<String, Integer> switchCameraGroupDefenceMode(CameraGroupEx cameraGroup, int defenceStatus) throws VideoGoNetSDKException{
		if (cameraGroup == null){
			return null;
		}
		
		try{
			cameraGroup.setSwitchingDefenceMode(true);
			Map<String, Integer> errorMap = VideoGoNetSDK.getInstance().switchCameraGroupDefenceMode(cameraGroup.getId(), defenceStatus);
			cameraGroup.setDefenceStatus(defenceStatus);
			if (errorMap != null && errorMap.size() > 0){
				Set<Entry<String, Integer>> entrys = errorMap.entrySet();
				Map<String, Integer> otherErrorMap = new HashMap<String, Integer>();
				for (Entry<String, Integer> entry:entrys){
					String deviceId = entry.getKey();
					Integer errorCode = entry.getValue();
					if (errorCode.intValue() == 100000){
						DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(deviceId);
						CameraGroupDefenceMode groupDefenceMode = cameraGroup.getDefenceMode();
						if (deviceInfoEx != null && groupDefenceMode != null){
							int status = groupDefenceMode.getDefenceStatus(defenceStatus, deviceId);
							deviceInfoEx.setDefenceByGroup(defenceStatus, status);
						}
						
					} else {
						otherErrorMap.put(deviceId, errorCode);
					}
				}
				
				cameraGroup.setSwitchingDefenceMode(false);
				return otherErrorMap;
			}
			
			cameraGroup.setSwitchingDefenceMode(false);
			return null;
			
		} catch (VideoGoNetSDKException e){
			cameraGroup.setSwitchingDefenceMode(false);
			throw e;
		}
	}
	
	/**
	 * Nulling the thread field makes a running worker exit after its current item; each queued
	 * group still found gets loading false and error code 400032 before the queue is emptied.
	 */
	private void clearExecuteGroup(){
		mExecuteGroupThread = null;
		LogUtil.debugLog(TAG, "clearExecuteGroup size:" + mExecuteGroupList.size());
		synchronized (mExecuteGroupList) {
			for (Integer id:mExecuteGroupList){
				int groupId = id;
				CameraGroupEx cameraGroup = mCameraManager.getCameraGroup(groupId);
				if (cameraGroup != null){
					cameraGroup.setLoadingDefenceMode(false);
					cameraGroup.setLoadingDefenceModeErrorCode(400032);
				}
			}
			mExecuteGroupList.clear();
		}
	}
}
