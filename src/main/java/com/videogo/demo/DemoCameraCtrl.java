/*
 * Caches two lists of showcase cameras, one for FAMILY and one for COMPANY, behind a single lazily
 * created instance. searchCameraList fills the list for a type from VideoGoNetSDK only while that
 * list is empty, storing the result through setFamilyCameraList. getCameraList and getCamera then
 * read from the cached lists. Any type value other than FAMILY is treated as the company list by
 * the getters and the setter, while searchCameraList acts only for exactly FAMILY or COMPANY.
 */
package com.videogo.demo;

import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.DemoItem;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示广场控制类
 */
public class DemoCameraCtrl {
    /**
     * Log 标识
     */
    private static final String TAG = "DemoCameraCtrl";
    /**
     * DemoCameraCtrl 实例
     */
    private static DemoCameraCtrl mCameraDemoCtrl = null;
    /**
     * 总的展示广场摄像头列表
     */
    private List<DemoItem> mFamilyCameraList = null;
    private List<DemoItem> mCompanyCameraList = null;
    /**
     * * 家庭广场.
     */
    public static final int FAMILY = 0;
    /**
     * 公司广场.
     */
    public static final int COMPANY = 1;

    /**
     * 构造函数
     */
    private DemoCameraCtrl() {
        // Both lists start empty rather than null, so the size checks in searchCameraList and the
        // loops in getCamera work before any search has run.
        mFamilyCameraList = new ArrayList<>();
        mCompanyCameraList = new ArrayList<>();
    }

    /**
     * @return 返回DemoCameraCtrl 实例
     * @Title: getIntance
     */
    public static DemoCameraCtrl getIntance() {
        // Built on the first call and returned on every later call.
        if (mCameraDemoCtrl == null) {
            mCameraDemoCtrl = new DemoCameraCtrl();
        }
        return mCameraDemoCtrl;
    }


    /**
     * 获取demo广场摄像头列表
     *
     * @param type 区服类型：FAMILY家庭广场 COMPANY 公司广场
     * @return 返回展示广场摄像头列表
     */
    public List<DemoItem> getCameraList(int type) {
        if (type == FAMILY) {
            return mFamilyCameraList;
        } else {
            return mCompanyCameraList;
        }
    }

    /**
     * demo广场摄像头列表设置
     *
     * @param cameraList 新的展示广场摄像头列表
     * @param type       区服类型：FAMILY家庭广场 COMPANY 公司广场
     */
    public void setFamilyCameraList(List<DemoItem> cameraList, int type) {
        // Only the reference is stored, with no copy, so later changes the caller makes to
        // cameraList show up in the cache.
        if (type == FAMILY) {
            mFamilyCameraList = cameraList;
        } else {
            mCompanyCameraList = cameraList;
        }
    }

    /**
     * 获取广场摄像头列表信息
     *
     * @param type:家庭广场or公司广场：FAMILY家庭广场 COMPANY 公司广场
     * @param pageSize:每页数量
     * @param pageStart:起始页
     */
    public void searchCameraList(int type, int pageSize, int pageStart)
            throws VideoGoNetSDKException {
        // Once a list holds items, later calls for that type make no request, whatever pageSize
        // and pageStart are.
        if (((type == FAMILY) && (mFamilyCameraList.size() <= 0)) ||
                ((type == COMPANY) && (mCompanyCameraList.size() <= 0))) {
            List<DemoItem> cameraList =
                    VideoGoNetSDK.getInstance().getDemoCameraList(type, pageSize, pageStart);
            // A null or empty response leaves the cached list unchanged, so the next call for that
            // type tries again.
            if ((cameraList == null) || (cameraList.size() <= 0)) {
            } else {
                setFamilyCameraList(cameraList, type);
            }
        }
    }

    /**
     * 根据demo广场摄像头序列号，通道号，区服类型获取展示广场摄像头信息
     *
     * @param deviceSerial 设备序列号
     * @param channelNo    通道号
     * @param type         :(家庭广场or公司广场)区服类型：FAMILY家庭广场 COMPANY 公司广场
     * @return 摄像头信息com.videogo.restful.bean.resp.DemoItem
     */
    public DemoItem getCamera(String deviceSerial, int channelNo, int type) {
        // A null serial returns null before either list is searched.
        if (null == deviceSerial) {
            return null;
        }
        if (type == FAMILY) {
            for (int i = 0; i < mFamilyCameraList.size(); i++) {
                DemoItem demo = mFamilyCameraList.get(i);
                // The serial is matched ignoring case, while the channel must match exactly; the
                // first match in list order is returned.
                if (demo.getSubSerail().equalsIgnoreCase(deviceSerial)) {
                    if (demo.getChannelNo() == channelNo) {
                        return demo;
                    }
                }
            }
        } else {
            for (int i = 0; i < mCompanyCameraList.size(); i++) {
                DemoItem demo = mCompanyCameraList.get(i);
                if (demo.getSubSerail().equalsIgnoreCase(deviceSerial)) {
                    if (demo.getChannelNo() == channelNo) {
                        return demo;
                    }
                }
            }
        }
        return null;
    }

}
