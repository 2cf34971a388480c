/*
 * Captures a preview picture for a device in the background and tells a listener before and after
 * the capture. The capture runs only when the device reports capture support. doInBackground
 * blocks on the capture future and returns true when it completes, or null otherwise.
 * onPostExecute only logs the outcome and then calls the listener in both cases, so the listener
 * does not learn whether the capture succeeded.
 */
package com.calteza.annkevision.devicelist;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CaptureManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.util.LogUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class GetPreViewTask extends HikAsyncTask<Void, Void, Boolean> {
	private static final String TAG = "GetPreViewTask";
	private DeviceInfoEx deviceInfoEx;
	/**
	 * The listener is called without a null check in onPreExecute and onPostExecute, so it must be
	 * set before the task runs.
	 */
	private TaskLisener taskLisener;

	public GetPreViewTask(DeviceInfoEx deviceInfoEx, TaskLisener taskLisener) {
		this.deviceInfoEx = deviceInfoEx;
		this.taskLisener = taskLisener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		taskLisener.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// null, not false, marks a skipped or failed capture; onPostExecute tests for null.
		Boolean success = null;
		if (deviceInfoEx != null
				&& deviceInfoEx.getSupportCapture() == CaptureManager.DEVICE_SUPPORT_CAPTURE) {// 是否支持抓图
			CameraInfoEx cameraInfoEx = CameraManager.getInstance()
					.getAddedCamera(deviceInfoEx.getDeviceID());
			Future<?> future = CaptureManager.getInstance().getCameraPic(
					cameraInfoEx, deviceInfoEx, null);
			try {
				// Blocks the background thread until the capture finishes or fails.
				future.get();
				success = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
				LogUtil.debugLog(TAG, "抓图任务取消..." + e.toString());
			} catch (ExecutionException e) {
				LogUtil.debugLog(TAG, "抓图线程池异常..." + e.toString());
			}
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result == null) {
			LogUtil.debugLog(TAG, "添加设备抓图失败...");
		} else {
			LogUtil.debugLog(TAG, "添加设备抓图成功...");
		}
		// Called whatever the result, so callers can always end their waiting state.
		taskLisener.onPostExecute();
	}

	public TaskLisener getTaskLisener() {
		return taskLisener;
	}

	public void setTaskLisener(TaskLisener taskLisener) {
		this.taskLisener = taskLisener;
	}

	public interface TaskLisener {
		public void onPreExecute();

		public void onPostExecute();
	}

}
