package com.calteza.annkevision.pre.alarmhost.activity;

import com.calteza.annkevision.pre.BaseContract;

/**
 * View and presenter interfaces for renaming a zone. zoneId receives the zone id from the
 * activity.
 */
public class ModifyDefendNameActivityContract {
    interface View extends BaseContract.View {
        public void modifyDeviceNameSuccess();

        public void modifyDeviceNameFail(int errCode);

    }

    interface Presenter extends BaseContract.Presenter {
        public void modifyDeviceName(String deviceSerial, int zoneId, String newDeviceName);
    }
}
