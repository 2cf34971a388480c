/*
 * Represents one file to upload and relays worker lifecycle events and byte counts to its
 * UploadTaskManager. A worker team calls taskBegin, taskOn and taskEnd. Each of these forwards to
 * the manager when one is set, and taskOn then runs the protected upload hook, which is empty
 * here. Progress arrives through readSize, which records the transferred byte count and recomputes
 * an integer percent. It pushes an update to the manager only when that percent moves by at least
 * one point. The UPLOAD_ codes 0 to 7 name the states and map to text through getStateString.
 */
package com.calteza.annkevision.fileupdate.util;

import com.videogo.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class UploadFile implements ReadLisenter,WorkFactory.WorkTask,Serializable {

	private static final long serialVersionUID = -5219663161232566369L;
	
	private String path = null; 
	private String finalName = null; 
	private String deviceID = "";
	private File file = null;
	private String internalName = null; 
	private long uploadSize = 0;
	private int percent = 0;
	public long fileType = 99L;
	 
	/**
	 * Starts in the waiting state; the values are the UPLOAD_ constants below.
	 */
	public int  uploadState = UPLOAD_WAITTING_UPLOAD;	
	public long  skipSize = 0;
	
	
	public String formatDate = "";
	public int  errorNum = 0;//错误发生的次数

	
	public Object tag = null;
	
	public int  oldPercent = 0;

	protected UploadTaskManager manager = null;	
	 

	public static final int UPLOAD_WAITTING_UPLOAD = 0;

	public static final int UPLOAD_UPLOAD_PREPARE = 1;
	
	public static final int UPLOAD_UPLOADING = 2;

	public static final int UPLOAD_SUCCESS = 3; 
	
	public static final int UPLOAD_FAILURE = 4;

	public static final int UPLOAD_CANCEL = 5;

	public static final int UPLOAD_SUSPEND = 6;
	
	public static final int UPLOAD_WAIT_COMMAND = 7;
	 	
	public UploadFile(){ 
		 
		
	}
 
	 
	/**
	 * Throws FileNotFoundException and leaves file null if nothing exists at the path; otherwise
	 * the path and file name are taken from it.
	 */
	public UploadFile(String localPath) throws FileNotFoundException {
		
		super();
		
		setFile(new File(localPath));
		if(!getFile().exists()){
			setFile(null); 
			throw new FileNotFoundException(localPath+" not exit");
		}else{
			setPath(localPath);
			setFileName(getFile().getName()) ;
		}		
		
	}

	
	public void setUploadManager(UploadTaskManager manager){
		this.manager = manager;
		LogUtil.errorLog("setUploadManager", getDeviceID());
	}
	
	 
	/**
	 * 获取上传文件的大小
	 * */
	public long getFileSize() {  
		// Zero when no file is attached, which also keeps getUploadPercent from dividing.
		return getFile() != null ? getFile().length() : 0;
	}
	
	/**
	 * 设置上传文件的目标路径
	 * 
	 * @param str
	 *            设置上传的文件路径
	 */
	public void setUploadPath(String str) {
		
		// Writes the same field as the constructor, so this replaces the local path.
		setPath(str);
	}
	 
	/**
	 * 设置续传的偏移量
	 * @param size 传输的偏移量
	 * @return  是否调用成功
	 */
	public boolean setUploadOffsetSize(long size){
		return false;
	}

	
	/**
	 * 设置上传的监听器
	 * 
	 * @param mylis
	 *            进度监听器
	 */
	public void setUploadLisenter(UploadFileLisenter mylis) {
		 
	}

	
	/**
	 * 设置上传的进度
	 */
	public void readSize(int isNormalRead,long transferSize,long size){
		
		// Without a manager the whole call does nothing, and the upload size is not recorded.
		if(manager != null){
			
			manager.readSize(isNormalRead, transferSize, size);
			
			setUploadSize(transferSize);			
		}
		// Example: a 1000-byte file at transferSize 250 gives percent 25. If oldPercent was 24,
		// uploadFileUpdate fires and oldPercent becomes 25. Further calls within the same percent
		// send nothing.
		if (manager != null
				&& (Math.abs(oldPercent - getUploadPercent()) >= 1)) {
			manager.uploadFileUpdate(this);
			oldPercent = percent;						 
		} 
	}

	/**
	 * 通知任务开始
	 */
	public void taskBegin(WorkFactory.WorkerTeam operateTeam, WorkFactory.WorkTask mytask){
		 
		if(manager != null){
			
			manager.taskBegin(operateTeam, mytask);
		}
	}
	
	/**
	 * 任务在上传过程中的回调
	 * @param operater
	 * @param mytask
	 */
	public void taskOn(WorkFactory.WorkerTeam operater, WorkFactory.WorkTask mytask){
		
		if(manager != null){
			
			manager.taskOn(operater, mytask);
		}		
		
		// upload runs only after the manager has been told the task is on.
		upload() ;

	}
	
	/**
	 * 通知任务结束
	 */
	public void taskEnd(WorkFactory.WorkerTeam operater, WorkFactory.WorkTask mytask){
		if(manager != null){
			
			manager.taskEnd(operater, mytask);
		}		
	}

	/**
	 * 开始上传
	 */
	protected void upload() {
		
	}
	

	/**
	 * 暂停上传
	 */
	public void suspendUpload(){
		
	}
	/**
	 * 取消上传
	 */
	public void cancelUpload(int isTemp){
		
	}
	
	/**
	 * 继续上传
	 */
	public void continueUpload(){
		
	}
	
	
	/**
	 * 获取上传的百分比
	 */
	public int getUploadPercent(){
			
		// Integer division rounds down, so 999 of 1000 bytes gives 99. For a zero-size or missing
		// file the previous percent is returned unchanged.
		if(getUploadSize() >= 0 && getFileSize() > 0){
		
			percent = (int) ((getUploadSize() * 100) / getFileSize());
		}
		
		return percent;
	}
	
	/**
	 * Codes outside 0 to 7 give an empty string.
	 */
	public String getStateString(int state){

		String strState = "";
		
		switch(state) {
		
		case UPLOAD_WAITTING_UPLOAD:
			
			 strState = "wait upload";
			
			break;
			
		case UPLOAD_UPLOAD_PREPARE:
			
			 strState = "upload prepare";
			
			break; 
			
		case UPLOAD_UPLOADING:
			
			strState = "uploading";
			
			break;
			
		case UPLOAD_SUCCESS:
			
			strState = "upload success";
			
			break;
			
		case UPLOAD_FAILURE:
			
			strState = "upload fail";
			
			break;
			
			
		case UPLOAD_CANCEL:
			
			strState = "upload cancel";
			
			break;
			
		case UPLOAD_SUSPEND:
			
			strState = "upload suspend";
			
			break; 
		
		case UPLOAD_WAIT_COMMAND:
			
			strState = "upload wait command";
			
			break;
		}
		
		return strState;
	}
	
	public String getErrorString(){
		
		return "no_error";
	}

	public String getFileName() { 
		String tmp = "";
		try {
			// Reinterprets the name's UTF-8 bytes as ISO-8859-1, one char per byte, so a two-byte
			// character becomes two chars. An encoding failure returns an empty string.
			tmp = new String(finalName.getBytes("UTF-8"),"iso-8859-1");
		} catch (UnsupportedEncodingException e) { 
			e.printStackTrace();
		}
		return tmp;
	}
	
	/**
	 * Returns the name without the byte reinterpretation done in getFileName.
	 */
	public String getFileRealName(){
		return finalName;
	}

	public void setFileName(String finalName) {
		this.finalName = finalName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getInternalName() {
		return internalName;
	}

	public void setInternalName(String internalName) {
		this.internalName = internalName;
	}

	public long getUploadSize() {
		return uploadSize;
	}

	public void setUploadSize(long uploadSize) {
		this.uploadSize = uploadSize;
	}
	
	
	
	public boolean isCleared() {
		return cleared;
	}
	public void setCleared(boolean cleared) {
		this.cleared = cleared;
	}	
	
	
	public boolean isCancelAble() {
		return cancelAble;
	}


	public void setCancelAble(boolean cancelAble) {
		this.cancelAble = cancelAble;
	}

	 
    private boolean cleared = false;//是否已被清除
    
    private boolean cancelAble = true;//文件是否可以取消

}
