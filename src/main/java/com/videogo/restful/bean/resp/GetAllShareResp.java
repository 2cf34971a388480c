/*
 * Response holder grouping a camera's shares: a list of share items, a list of invitations and a
 * single square camera entry.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * 摄像头的全部分享：微信分享、邀请和广场分享
 */
public class GetAllShareResp {
    private List<ShareCameraItem> weixinShares;
    private List<InviteInfo> inviteInfos;
    private SquareCameraInfo squareCamera;

    public List<ShareCameraItem> getWeixinShares() {
        return weixinShares;
    }

    public void setWeixinShares(List<ShareCameraItem> weixinShares) {
        this.weixinShares = weixinShares;
    }

    public List<InviteInfo> getInviteInfos() {
        return inviteInfos;
    }

    public void setInviteInfos(List<InviteInfo> inviteInfos) {
        this.inviteInfos = inviteInfos;
    }

    /**
     * A single object rather than a list, so at most one such entry is held; null until set.
     */
    public SquareCameraInfo getSquareCamera() {
        return squareCamera;
    }

    public void setSquareCamera(SquareCameraInfo squareCamera) {
        this.squareCamera = squareCamera;
    }
}
