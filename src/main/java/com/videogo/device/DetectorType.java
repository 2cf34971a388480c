/*
 * Enumerates detector kinds, each carrying a drawable resource, a type code, a shorter display
 * code and a lookup key, with NORMAL as the fallback whose codes are empty. The static lookups
 * match a key or a type code ignoring case and return NORMAL when nothing matches or the input is
 * empty. isDetectorType instead does a case-sensitive membership test. getDrawable first asks
 * DevicePicManager for a model picture and otherwise uses the enum's own resource.
 */
package com.videogo.device;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.videogo.util.LocalInfo;
import com.renririx.R;

public enum DetectorType {
	
	PIR(R.drawable.device_infrared,"T001","T1","PIR"),
	MAGNETOMETER(R.drawable.device_door,"T002","T2","MAGNETOMETER"),
	CALLHELP(R.drawable.device_callhelp,"T003","T3","CALLHELP"),
	FIRE(R.drawable.device_smoke,"T004","T4","FIRE"),
	CURTAIN(R.drawable.device_curtain,"T005","T5","CURTAIN"),
	MOVE_MAGNETOMETER(R.drawable.device_move_magnetometer,"T006","T6","MOVE_MAGNETOMETER"),
	GAS(R.drawable.device_gas,"T008","T8","GAS"),
	ALERTOR(R.drawable.device_alertor,"T009","T9","ALERTOR"),
	WATERLOGGING(R.drawable.device_water,"T010","T10","WATERLOGGING"),
	TELECONTROL(R.drawable.device_remote,"K002","K2","TELECONTROL"),
	NORMAL(R.drawable.device_normal,"","","NORMAL");
	
	
	DetectorType(int drawableResId,String type,String showType,String key){
		this.drawableResId = drawableResId;
		this.type = type;
		this.showType = showType;
		this.key = key;
	}
	/**
	 * Each constant captures the LocalInfo and DevicePicManager singletons when the enum class is
	 * initialized.
	 */
	private LocalInfo mLocalInfo = LocalInfo.getInstance();
	private DevicePicManager mDevicePicManager = DevicePicManager.getInstance();
	private int drawableResId;
	private String key;
	private String type;
	private String showType;
	
	public String getKey() {
		return key;
	}

	public String getType(){
		return type;
	}
	
	public String getShowType() {
		return showType;
	}

	public int getDrawableResId(){
		// A zero resource id falls back to the generic device_normal image.
		return drawableResId==0?R.drawable.device_normal:drawableResId;
	}

	public Drawable getDrawable(String deviceModel,String devicePicUrl) {
		// Index 1 asks for the first model picture; getDevicePicDrawable returns null in every
		// case, so the resource fallback below supplies the image.
		Drawable drawable = mDevicePicManager.getDevicePicDrawable(deviceModel, 1,devicePicUrl);
        if (drawable == null) {
        	drawable = mLocalInfo.getContext().getResources().getDrawable(getDrawableResId());
        }

        return drawable;
	}
	
	public Drawable getDrawable(String deviceModel) {
		return getDrawable(deviceModel,null);
	}

	public static DetectorType getDetectorType(String key){
		
		if(!TextUtils.isEmpty(key)){			
			// Passing "normal" matches NORMAL through its key, and an unknown key such as "X1"
			// also ends at NORMAL.
			for(DetectorType type : values()){
				if(key.equalsIgnoreCase(type.key)){
					return type;
				}
			}
			return NORMAL;
		}else{
			return NORMAL;
		}
	}
	
	public static DetectorType getDetectorTypeByType(String type){
		if(!TextUtils.isEmpty(type)){
			for(DetectorType e:DetectorType.values()){
				if(type.equalsIgnoreCase(e.type)){
					return e;
				}
			}
			
			return NORMAL;
		}else{
			return NORMAL;
		}
	}
	
	/**
	 * Unlike the lookups, this compares case-sensitively, so "t001" gives false while
	 * getDetectorTypeByType("t001") returns PIR; the empty type code of NORMAL is never counted
	 * because empty input returns false first.
	 */
	public static boolean isDetectorType(String type){
		if(!TextUtils.isEmpty(type)){
			for(DetectorType e:DetectorType.values()){
				if(type.equals(e.getType())){
					return true;
				}
			}
			
			return false;
		}else{
			return false;
		}
	}
}
