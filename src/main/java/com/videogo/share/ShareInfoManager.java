/*
 * Process-wide singleton that keeps received share invitations in a single in-memory list. Inserts
 * append in order and clear empties the list; both lock on the instance.
 */
package com.videogo.share;

import com.videogo.restful.bean.resp.friend.FriendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的分享邀请（内存中）
 */
public class ShareInfoManager {

    private static ShareInfoManager sInstance = null;

    private final List<FriendInfo> mReceiveInviteList = new ArrayList<FriendInfo>();

    private ShareInfoManager() {
    }

    public static synchronized ShareInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShareInfoManager();
        }
        return sInstance;
    }

    public synchronized void insertReceiveInviteList(List<FriendInfo> inviteList) {
        // A null argument is ignored. Duplicates are not filtered, so inserting the same
        // invitations twice stores them twice.
        if (inviteList != null) {
            mReceiveInviteList.addAll(inviteList);
        }
    }

    public synchronized void clearReceiveInviteList() {
        mReceiveInviteList.clear();
    }
}
