/*
 * Lazily created singleton that forwards share invitation actions to the VideoGoNetSDK singleton.
 * It accepts or rejects an invite by numeric id, or leaves a share by camera id. It keeps no state
 * beyond its instance, and any VideoGoNetSDKException from the SDK passes straight through to the
 * caller.
 */
package com.videogo.share;

import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.exception.VideoGoNetSDKException;

/**
 * 分享邀请的接受、拒绝和退出别人分享给我的通道
 */
public class ShareCtrl {

    private static ShareCtrl sInstance = null;

    private ShareCtrl() {
    }

    public static synchronized ShareCtrl getInstance() {
        if (sInstance == null) {
            sInstance = new ShareCtrl();
        }
        return sInstance;
    }

    /**
     * 接受邀请
     *
     * @return 分享来的设备序列号
     */
    public String acceptInvite(int inviteId) throws VideoGoNetSDKException {
        return VideoGoNetSDK.getInstance().acceptInvite(inviteId);
    }

    public boolean rejectInvite(int inviteId) throws VideoGoNetSDKException {
        return VideoGoNetSDK.getInstance().rejectInvite(inviteId);
    }

    /**
     * 退出别人分享给我的通道
     */
    public boolean quitInvite(String cameraId) throws VideoGoNetSDKException {
        return VideoGoNetSDK.getInstance().quitShare(cameraId);
    }
}
