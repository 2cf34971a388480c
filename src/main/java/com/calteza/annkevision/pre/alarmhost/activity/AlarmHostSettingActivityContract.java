/*
 * Lists the calls between the alarm host settings screen and its presenter: the presenter starts
 * delete, set voice and get voice requests for a device serial, and the view receives loading
 * states plus a success or failure callback for each request.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BaseContract;
import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;

public class AlarmHostSettingActivityContract {




	interface View extends BaseContract.View {

		void loadingMode(int loadingState);

		void deleteDeviceSuccess();

		void deleteDeviceFail(int errorCode);

		void setVoiceStateSuccess();

		void setVoiceStateFail();

		void getVoiceStateSuccess(GetVoiceStateResp getVoiceStateResp);

		void getvoiceStateFail();
	}
	interface Presenter extends BaseContract.Presenter {

		void deleteDevice(String deviceSerial);

		void setVoiceState(String deviceSerial,int operate);
		
		void getVoiceState(String deviceSerial);

	}
	
	

}
