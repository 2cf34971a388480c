/*
 * Callbacks reporting an UploadTaskManager's start, progress and completion of all its work.
 */
package com.calteza.annkevision.fileupdate.util;

public interface UploadProgressLisenter {
	 
	void  uploadBegin(UploadTaskManager task);
	
	void  uploadProgress(UploadTaskManager task);
	
	void  uploadAllWorkDone(UploadTaskManager task); 
	 
}
