/*
 * Declares the contract for the alarm main screen. The presenter fetches subsystems, clears a
 * subsystem's alarm and sets its status, each keyed by device serial and a subsystem id or number.
 * The view receives loading states plus success or failure callbacks.
 */
package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BaseContract;
import com.videogo.pre.model.device.alarmhost.SubSystemInfo;

import java.util.List;

public class AlarmMainActivityContract {

	interface Presenter extends BaseContract.Presenter {

		void getSubSystem(String serial, int subSystemId);

		void subSystemDelAlarm(String serial, int subSystemNo);

		void setSubSystemStatus(String serial, int subSystemNo, int status);
	}

	interface View extends BaseContract.View {

		void loadingMode(int loadingState);

		void getSubSystemSuccess(List<SubSystemInfo> subSystemInfos);

		void getSubSystemFail(int errorCode);

		void subSystemDelAlarmSuccess();

		void subSystemDelAlarmFail();

		void setSubSystemStatusSuccess(int status);

		void setSubSystemStatusFail();
	}

}
