/*
 * Keeps one shared account controller that caches the logged-in user's profile in memory and in a
 * private app file, and passes account calls to the VideoGoNetSDK singleton. Profile reads try
 * memory first, then the serialized file. Server fetches and successful updates go through
 * setUserInfo, which merges into the cached object and rewrites the file. It also holds the last
 * fetched user config, announces each successful fetch on the default EventBus, and derives the
 * P2P and UDP flags from it; cleanUserInfo drops both cached objects and deletes the file.
 */
package com.videogo.accountmgt;

import com.videogo.eventbus.UserConfigEvent;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.DeclarePageInfo;
import com.videogo.restful.bean.resp.UserConfig;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.thread.DownPictureThread;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Account control
 */
public class AccountMgtCtrl {
    /**
     * Created lazily by getInstance and shared by every caller, including the static avatar
     * helpers.
     */
    private static AccountMgtCtrl mAccountMgtCtrl = null;
    /**
     * Once set, later setUserInfo calls copy into this same object rather than replacing it, so
     * callers holding the reference see the new values.
     */
    private UserInfo mUserInfo = null;
    private UserConfig mUserConfig = null;
    //Statement page Address
    private String declarePageAddress = null;

    private AccountMgtCtrl() {
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mLocalInfo = LocalInfo.getInstance();
    }

    public static AccountMgtCtrl getInstance() {
        if (mAccountMgtCtrl == null) {
            mAccountMgtCtrl = new AccountMgtCtrl();
        }
        return mAccountMgtCtrl;
    }

    private VideoGoNetSDK mVideoGoNetSDK = null;
    private LocalInfo mLocalInfo = null;

    /**
     * Gets user information from the server
     *
     * @return
     */
    public UserInfo getUserInfoFromServer() {
        // Makes up to three attempts with a one-second pause after each failure except the last;
        // for example, fail, wait, fail, wait, succeed makes three calls and two sleeps.
        int count = 0;
        int maxCount = 3;
        UserInfo sdkUserInfo = null;
        boolean isGetUserInfo = false;
        while (!isGetUserInfo && count < maxCount) {
            count++;
            try {
                sdkUserInfo = mVideoGoNetSDK.getUserInfo();
                isGetUserInfo = true;
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }
            if (!isGetUserInfo && count < maxCount) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // If every attempt fails, the previous cached profile is returned unchanged, which may be
        // null.
        if (isGetUserInfo) {
            setUserInfo(sdkUserInfo);
        }

        return mUserInfo;
    }

    /**
     * Gets Information about the currently logged user
     *
     * @return
     */
    public UserInfo getUserInfo() {
        // Lazily restores the profile from the file; if the file is missing or unreadable this
        // stays null and the next call tries the file again.
        if (mUserInfo == null) {
            mUserInfo = readUserInfo();
        }
        return mUserInfo;
    }

    /**
     * Sets information about the currently logged in user
     *
     * @param userInfo
     */
    public void setUserInfo(UserInfo userInfo) {
        // A null argument is ignored, leaving both memory and file untouched.
        if (userInfo != null) {
            if (mUserInfo == null) {
                mUserInfo = userInfo;
            } else {
                mUserInfo.copy(userInfo);
            }

            // The incoming object is written to the file, not the merged cached one.
            saveUserInfo(userInfo);
        }
    }

    /**
     * Stores user information
     *
     * @param userInfo
     */
    private void saveUserInfo(UserInfo userInfo) {
        // Without a context the profile lives only in memory and is lost with the process.
        if (mLocalInfo.getContext() == null) {
            return;
        }
        FileOutputStream fs = null;
        ObjectOutputStream os = null;
        try {
            // Mode 0 is private to the app and overwrites the previous file on each save.
            fs = mLocalInfo.getContext().openFileOutput("user.txt", 0);
            os = new ObjectOutputStream(fs);
            os.writeObject(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Read the user information
     *
     * @return
     */
    private UserInfo readUserInfo() {
        // Any failure, such as a missing file or a class that no longer deserializes, is logged
        // and yields null.
        if (mLocalInfo.getContext() == null) {
            return null;
        }
        FileInputStream fi = null;
        ObjectInputStream pr = null;
        UserInfo userInfo = null;
        try {
            fi = mLocalInfo.getContext().openFileInput("user.txt");
            pr = new ObjectInputStream(fi);
            userInfo = (UserInfo) pr.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pr != null) {
                try {
                    pr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return userInfo;
    }

    /**
     * Modify user information {@link UserInfo}
     *
     * @param userInfo
     * @throws VideoGoNetSDKException
     */
    public void updateUserInfo(UserInfo userInfo) throws VideoGoNetSDKException {
        // A null profile fails with code 100001 before any network call.
        if (userInfo == null) {
            throw new VideoGoNetSDKException("input param error", 100001);
        }
        // The local cache and file are updated only if the server call does not throw.
        mVideoGoNetSDK.updateUserInfo(userInfo);
        setUserInfo(userInfo);
    }

    /**
     * Modify user portrait
     *
     * @param data
     * @param filePath
     * @throws VideoGoNetSDKException
     */
    public void updateUserAvater(String data, String filePath) throws VideoGoNetSDKException {
        // Only data is checked; filePath is passed on as given, and the cached profile is not
        // changed.
        if (data == null) {
            throw new VideoGoNetSDKException("input param error", 100001);
        }
        mVideoGoNetSDK.updateAvatar(filePath, data);
    }

    /**
     * Change Password
     *
     * @param oldPsw
     * @param newPsw
     * @param comfirmPsw
     * @return
     * @throws VideoGoNetSDKException
     */
    public boolean modifyPassword(String oldPsw, String newPsw, String comfirmPsw) throws VideoGoNetSDKException {
        // Only the old and new passwords are sent to the server.
        boolean ret = mVideoGoNetSDK.modifyPassword(oldPsw, newPsw);
        return ret;
    }

    /**
     * Change password
     *
     * @param oldPsw
     * @param newPsw
     * @return
     * @throws VideoGoNetSDKException
     */
    public boolean modifyPassword(String oldPsw, String newPsw) throws VideoGoNetSDKException {
        boolean ret = mVideoGoNetSDK.modifyPassword(oldPsw, newPsw);
        return ret;
    }

    /**
     * Gets the statement
     */
    public String getDeclarePage() throws VideoGoNetSDKException {
        DeclarePageInfo declarePageInfo = new DeclarePageInfo();
        // Requests type 1 and keeps the returned address so getDeclarePageAddress can return it
        // later without another call.
        declarePageInfo.setType(1);
        declarePageAddress = mVideoGoNetSDK.getLoadImageUrl(declarePageInfo);
        return declarePageAddress;
    }

    /**
     * @return the declarePageAddress
     */
    public String getDeclarePageAddress() {
        return declarePageAddress;
    }

    /**
     * The local file name is the MD5 of the avatar path plus the user name, so a new avatar
     * address gives a new name and triggers a download, while an existing file skips it. With
     * needHandler true the download runs on a new thread; otherwise it runs on the calling thread.
     */
    public static void downAvatarEvent(boolean needHandler) {
        UserInfo mUserInfo = AccountMgtCtrl.getInstance().getUserInfo();
        if (mUserInfo == null || mUserInfo.getAvaterPath() == null || mUserInfo.getAvaterPath().equals("")) {
            return;
        }
        String address = mUserInfo.getAvaterPath();
        String pictureName = MD5Util.md5Crypto(address) + mUserInfo.getUserName();
        if (!DownPictureThread.isExists(pictureName, "/avatar/")) {//Not downloaded yet, download
            if (needHandler) {
                new DownPictureThread(address, pictureName, "/avatar/", "com.vedeogo.action.USER_AVATOR_DOWN_ACTION").start();
            } else {
                new DownPictureThread(address, pictureName, "/avatar/", "com.vedeogo.action.USER_AVATOR_DOWN_ACTION").downPicture();
            }
        }
    }

    public static void downAvatarEvent() {
        downAvatarEvent(true);
    }

    public void cleanUserInfo() {
        mUserConfig = null;
        mUserInfo = null;
        // Deleting the file stops getUserInfo from restoring the old profile.
        mLocalInfo.getContext().deleteFile("user.txt");
    }

    public void fetchUserConfig() {
        try {
            // The event is posted only after a successful fetch; on failure the previous config is
            // kept.
            mUserConfig = mVideoGoNetSDK.fetchUserConfig();
            EventBus.getDefault().post(new UserConfigEvent());
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
        }
    }

    public UserConfig getUserConfig() {
        return mUserConfig;
    }

    public boolean isP2pEnable() {
        // A missing config counts as 0, so the flag is true only when the server value is exactly
        // 1.
        int enableP2P = mUserConfig != null ? mUserConfig.getP2pEnable() : 0;
        return enableP2P == 1;
    }

    public boolean isUdpEnable() {
        int enableUdp = mUserConfig != null ? mUserConfig.getUdpEnable() : 0;
        return enableUdp == 1;
    }

    public boolean doStreamUdpEnable() {
        return false;
    }
}
