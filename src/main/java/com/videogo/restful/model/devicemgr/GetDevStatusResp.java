/*
 * Reads six integer status fields from the top level of an accepted response into a new DevStatus:
 * defence, disk, online, private, upgrade progress and upgrade status. A rejected response yields
 * null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.bean.resp.DevStatus;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDevStatusResp extends BaseResponse {
    /**
     * All six keys are looked up on the root object, not on a nested one.
     */
    public static final String PRIVATESTATUS = "privateStatus";
    public static final String DEFENCE = "defence";
    public static final String UPGRADESTATUS = "upgradeStatus";
    public static final String UPGRADEPROGRESS = "upgradeProgress";
    public static final String ONLINESTATUS = "onlineStatus";
    public static final String DISKSTATUS = "diskStatus";

    public GetDevStatusResp() {
        mobileStatKey = 4203;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException, JSONException {
        if (paserCode(response)) {
            JSONObject resp = new JSONObject(response);
            DevStatus devStatus = new DevStatus();
            // optInt gives 0 for a key that is missing or not numeric, so an absent field reads
            // the same as a reported 0 and never throws.
            devStatus.setDefence(resp.optInt(DEFENCE));
            devStatus.setDiskStatus(resp.optInt(DISKSTATUS));
            devStatus.setOnlineStatus(resp.optInt(ONLINESTATUS));
            devStatus.setPrivateStatus(resp.optInt(PRIVATESTATUS));
            devStatus.setUpgradeProgress(resp.optInt(UPGRADEPROGRESS));
            devStatus.setUpgradeStatus(resp.optInt(UPGRADESTATUS));
            return devStatus;
        }

        return null;
    }
}
