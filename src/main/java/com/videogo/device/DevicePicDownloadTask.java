/*
 * A Runnable that downloads one model's pictures through DevicePicManager, then drops the model
 * from the manager's in-progress list and posts a DevicePicEvent on the default EventBus.
 */
package com.videogo.device;

import com.videogo.eventbus.DevicePicEvent;
import com.videogo.util.LogUtil;

import de.greenrobot.event.EventBus;

final class DevicePicDownloadTask implements Runnable {
	final DevicePicManager devicePicManager;
	final String deviceModel;
	final String devicePicUrl;

	DevicePicDownloadTask(DevicePicManager devicePicManager,String deviceModel,String devicePicUrl) {
		this.devicePicManager = devicePicManager;
		this.deviceModel = deviceModel;
		this.devicePicUrl = devicePicUrl;
	}
	
	@Override
	public void run() {
		devicePicManager.downloadDevicePics(deviceModel,devicePicUrl);
		// Removal happens only after the download returns, so isDownloading stays true for the
		// whole run; the event is posted after removal, so listeners see the model as no longer
		// downloading.
		devicePicManager.mExecuteDeviceModelList.remove(deviceModel);
		EventBus.getDefault().post(new DevicePicEvent(deviceModel));
		LogUtil.infoLog("DevicePicManager", "EventBus post DevicePicEvent deviceModel: " + deviceModel);
	}

}
