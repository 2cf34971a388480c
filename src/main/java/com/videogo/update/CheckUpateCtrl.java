/*
 * Keeps one process-wide instance that asks the network SDK for the server's client version and
 * holds the last non-null result it is given. Fetching and caching are separate calls, so the
 * cached value changes only when a caller passes a fetched result to the setter.
 */
package com.videogo.update;

import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.restful.exception.VideoGoNetSDKException;

/**
 * @ClassName: CheckUpateCtrl
 * @Description: 用于检查是否需要更新
 */
public class CheckUpateCtrl {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static CheckUpateCtrl mCheckUpateCtrl = new CheckUpateCtrl();
    private VideoGoNetSDK mVideoGoNetSDK = null;
    private RemoteVersion mRemoteVersion = null;

    @SuppressWarnings("deprecation")
    private CheckUpateCtrl() {
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
    }

    public static CheckUpateCtrl getInstance() {

        return mCheckUpateCtrl;
    }

    /**
     * 获取服务器上的版本号
     *
     * @return 最新的版本号
     * @throws com.videogo.restful.exception.VideoGoNetSDKException
     */
    public RemoteVersion getRemoteVersion() throws VideoGoNetSDKException {

        RemoteVersion remoteVersion;
        // Blocks on a network request, so it belongs off the UI thread, as in the update check
        // task's background step.
        remoteVersion = mVideoGoNetSDK.checkClientVersion();

        return remoteVersion;
    }

    /**
     * A null argument is ignored, so once a version has been stored the cached value stays
     * non-null.
     */
    public void setLatestRemoteVersion(RemoteVersion version) {

        if (version != null) {
            this.mRemoteVersion = version;
        }
    }

    public RemoteVersion getLatestRemoteVersion() {

        return mRemoteVersion;
    }
}
