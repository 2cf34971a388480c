/*
 * Single registry that sends per-device upload operations to one UploadTaskManager per device ID.
 * Managers are created on first use and share the one DBOperator opened in the constructor. Access
 * to the map is synchronized on the map itself. Calls on a manager happen after that lock is
 * released.
 */
package com.calteza.annkevision.fileupdate.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

public class UploadManager { 
	private DBOperator database = null;

	private HashMap<String, UploadTaskManager> uploadTaskMap = null;
 
	private static UploadManager uniqueInstance = null; 
	 
	/**
	 * One database handle named uploadlog is shared by every task manager this instance creates.
	 */
	private UploadManager(Context mcontext) {

		uploadTaskMap = new HashMap<String, UploadTaskManager>();

		database = new DBOperator(mcontext, "uploadlog"); 
	}

	/**
	 * Lookup and creation happen under one lock, so concurrent callers with the same new device ID
	 * get the same manager. Most per-device methods below go through here and so create a manager
	 * when none exists.
	 */
	private UploadTaskManager getMannager(String deviceId) {
		
		UploadTaskManager manager = null;
		
		synchronized (uploadTaskMap) {

			if (!uploadTaskMap.containsKey(deviceId)) {
				
				manager = new UploadTaskManager(deviceId, database);
				uploadTaskMap.put(deviceId, manager);
			}else {
				
				manager = uploadTaskMap.get(deviceId);
			}
		}

		return manager;
	}
	
	 
	/**
	 * The first caller's context builds the instance; later contexts are ignored.
	 */
	public static synchronized UploadManager getInstance(Context mContext){
		if (uniqueInstance == null)
			uniqueInstance = new UploadManager(mContext);
		
		return uniqueInstance;
	}
	
	public void stopAllUpload() { 
		
	}

	public void suspendUpload(String deviceId) {
		
		getMannager(deviceId).suspendUpload();
	}
	
	public void continueUpload(String deviceId) {

		getMannager(deviceId).continueUpload();

	}
	
	/**
	 * Uses the same lookup-or-create as getMannager, then sets the listener outside the lock.
	 */
	public void createUploadTask(String deviceId, UploadTaskManager.UploadManagerTaskLisenter lisenter){
		
		UploadTaskManager manager = null;
		
		synchronized (uploadTaskMap) {

			if (!uploadTaskMap.containsKey(deviceId)) {
				
				manager = new UploadTaskManager(deviceId, database);
				uploadTaskMap.put(deviceId, manager);
			}else {
				
				manager = uploadTaskMap.get(deviceId);
			}
		}		
		
		manager.setUploadManagerTaskLisenter(lisenter);
	}
	
	
	public void setUploadManagerTaskLisenter(String deviceId, UploadTaskManager.UploadManagerTaskLisenter listener){
		
		getMannager(deviceId).setUploadManagerTaskLisenter(listener);
	}
	

	 
	public boolean removeUploadFileInQueue(String deviceId,UploadFile mfile){
		
		return getMannager(deviceId).removeUploadFileInQueue(mfile);
	}
	
	
	public void startUpload(String deviceId) { 
		
		getMannager(deviceId).startUpload();
	}

	public void stopUpload(String deviceId) {
		
		getMannager(deviceId).stopUpload();
	}
	
	public List<UploadFile> getUploadLog(String deviceId)
	{
		return getMannager(deviceId).getUploadLog();
	}
	
	/**
	 * 添加FTP上传路径
	 * @param mpath 文件路径
	 * @param datainfo 文件所属设备的透传FTP通道信息
	 * @return
	 */
	public UploadFile addFtpUploadPath(String deviceId, String mpath,
			FtpServerInfo datainfo,Object tag) throws FileNotFoundException {

		return getMannager(deviceId).addFtpUploadPath(mpath, datainfo, tag);
	}
	
	public List<UploadFile> getUploadFilesInQueue(String deviceId) {

		return getMannager(deviceId).getUploadFilesInQueue();
	}
	/**
	 * 获取上传的百分比
	 */
	public int getUploadPercent(String deviceId){
		return getMannager(deviceId).getUploadPercent();
	}
	
	public boolean isUploadWorkDone(String deviceId) {

		return  getMannager(deviceId).isUploadWorkDone();
		
	}
	
	/**
	 * Unlike the other per-device methods, this never creates a manager and returns null for an
	 * unknown device ID.
	 */
	public UploadTaskManager getTaskMananger(String deviceId){
		
		synchronized (uploadTaskMap) {

			if (!uploadTaskMap.containsKey(deviceId)) {
				 
				return null;
			}
			
			return  uploadTaskMap.get(deviceId);
			
		}	
	}
	
	public List<UploadFile> getUploadLogAndInQueueFiles(String deviceId) {
		return getMannager(deviceId).getUploadLogAndInQueueFiles();
	}

}
