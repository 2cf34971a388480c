/*
 * Callbacks for taps on a camera entry's icon, its row, an operation button and a play button.
 */
package com.videogo.widget;

import com.videogo.camera.CameraInfoEx;

public interface OnIconClickListener  {
	public void onIconClick(CameraInfoEx cameraInfo);
	public void onItemClick(CameraInfoEx cameraInfo,int position);		
	public void onItemOperateClick(CameraInfoEx cameraInfo,int position,int id);
	public void onPlayBtnClick(Object obj,int id);
}
