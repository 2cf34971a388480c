/*
 * Searches recorded video either through the cloud REST SDK (VideoGoNetSDK) or directly on a
 * device through the CAS client. Each cloud query fills a request bean and returns the SDK
 * singleton's list as is. The device path goes through searchFileNew: it fetches the operation
 * code and key when they are missing and caches them on the DeviceInfoEx, then pages through
 * search results until the client reports completion. searchLocalFilesNew and
 * searchPlayLocalFilesNew turn those raw results into RemoteFileInfo or CloudFile lists and drop
 * files that end before the requested start. A volatile abort flag stops the paging loops between
 * calls.
 */
package com.videogo.remoteplayback;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_FINDFILE_V17;
import com.hik.CASClient.ST_SEARCH_RECORD_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.req.CloudPartInfo;
import com.videogo.restful.bean.req.GetBdCloudFiles;
import com.videogo.restful.bean.req.GetCloudFiles;
import com.videogo.restful.bean.resp.BdCloudFile;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.bean.resp.HistoryCloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.CollectionUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 用来搜索设备文件的类
 *
 */
public class RemoteListFileCtrl {

    /**
     * Volatile so that setAbort from another thread is seen by the loops in searchFileNew. They
     * check it before each credential fetch attempt and before each search page.
     */
    private volatile boolean abort = false;

    public boolean isAbort() {
        return this.abort;
    }

    /**
     * Nothing in this class sets the flag back to false. While it is true, searchFileNew returns
     * an empty list at once, so an instance that is reused needs setAbort(false) before its next
     * search.
     */
    public void setAbort(boolean abort) {
        this.abort = abort;
    }

    /**
     * 查询萤石云录像
     * @throws VideoGoNetSDKException
     */
    public List<CloudFile> queryCloudData(String startTime, String endTime, String deviceID, int ch)
            throws VideoGoNetSDKException {
        // A single request is sent for page 0 with a page size of 10000 and file type 1; this
        // method fetches no further pages.
        GetCloudFiles getCloudFiles = new GetCloudFiles();
        getCloudFiles.setStartTime(startTime);                                 //开始时间
        getCloudFiles.setEndTime(endTime);                                     //结束时间
        getCloudFiles.setFileType(1);                                          //云录像类型
        getCloudFiles.setPageSize(10000);                                      //分页大小
        getCloudFiles.setPageStart(0);                                         //开始索引
        getCloudFiles.setDeviceSerial(deviceID);                         //设备序列号
        getCloudFiles.setChannelNo(ch);                                        //通道号

        return VideoGoNetSDK.getInstance().searchHikCloudFileList(getCloudFiles);
    }

    /**
     * 云存储 查询视频片段列表
     * @throws VideoGoNetSDKException
     */
    public List<BdCloudFile> queryBdCloudData(long startTime, long endTime, String deviceId)
            throws VideoGoNetSDKException {
        GetBdCloudFiles getCloudFiles = new GetBdCloudFiles();
        getCloudFiles.setDeviceId(deviceId);
        getCloudFiles.setStartTime(startTime);
        getCloudFiles.setEndTime(endTime);
        return VideoGoNetSDK.getInstance().searchBdCloudFileList(getCloudFiles);
    }

    /**
     * 云录像SDK 基本信息查询接口
     * @param deviceSerial 设备序列号
     * @param channelNo 通道号
     * @param searchDate 搜索日期，yyyy-MM-dd
     * @throws VideoGoNetSDKException
     */
    public List<CloudFile> queryCloudPartInfo(String deviceSerial, int channelNo, String searchDate)
            throws VideoGoNetSDKException {
        // Builds the same request as queryCloudAllInfo but calls searchCloudPartInfoList, which
        // returns CloudFile entries rather than HistoryCloudFile.
        CloudPartInfo info = new CloudPartInfo();
        info.setDeviceSerial(deviceSerial);
        info.setChannelNo(channelNo);
        info.setSearchDate(searchDate);
        return VideoGoNetSDK.getInstance().searchCloudPartInfoList(info);
    }

    /**
     * 萤石云详细月信息查询
     * @param deviceSerial 设备序列号
     * @param channelNo 通道号
     * @param searchDate 搜索日期，yyyy-MM-dd
     * @throws VideoGoNetSDKException
     */
    public List<HistoryCloudFile> queryCloudAllInfo(String deviceSerial, int channelNo, String searchDate)
            throws VideoGoNetSDKException {
        CloudPartInfo info = new CloudPartInfo();
        info.setDeviceSerial(deviceSerial);
        info.setChannelNo(channelNo);
        info.setSearchDate(searchDate);
        return VideoGoNetSDK.getInstance().searchCloudAllInfoList(info);
    }


    /**
     * 云录像SDK 详细信息查询接口
     * @param fileIds 云录像文件ID（eg：123,1234）
     * @throws VideoGoNetSDKException
     */
    public List<CloudFile> queryCloudPartInfo(String fileIds)
            throws VideoGoNetSDKException {
        // This overload is told apart by its single String argument. The comma-separated ID string
        // reaches CloudDetailInfo unchanged, and the SDK call resolves through the CloudDetailInfo
        // parameter type.
        CloudDetailInfo detailInfo = new CloudDetailInfo();
        detailInfo.setFileIds(fileIds);
        return VideoGoNetSDK.getInstance().searchCloudPartInfoList(detailInfo);
    }


    /**
     * @param dStartTime    开始时间
     * @param sStopTime     结束时间
     * @param deviceInfoEx  设备信息
     * @param ch    通道号
     * @param mDeviceID     设备序列号
     * @throws InnerException
     * @throws HCNetSDKException
     * @throws CASClientSDKException
     */
    private List<ST_FINDFILE_V17> searchFileNew(Date dStartTime, Date sStopTime, DeviceInfoEx deviceInfoEx, int ch,
            String mDeviceID) throws InnerException, HCNetSDKException, CASClientSDKException {
        // Formats the date with ',' and '.' as placeholders, then replaces them with 'T' and 'Z',
        // giving the form yyyyMMddTHHmmssZ that the search request and the returned file times
        // use.
        String startTimeNew = DateTimeUtil.formatDateToString(dStartTime, "yyyyMMdd,HHmmss.").replace(',', 'T').replace('.', 'Z');
        String stopTimeNew = DateTimeUtil.formatDateToString(sStopTime, "yyyyMMdd,HHmmss.").replace(',', 'T').replace('.', 'Z');

        // The one CAS client instance and the current session ID are used for every call in the
        // loop below.
        CASClient mCASClient = AppManager.getInstance().getCASClientSDKInstance();
        String sessionID = VideoGoNetSDK.getInstance().getSessionID();
        // 1.serchRecordFile 参数声明
        ST_SERVER_INFO mSerVerInfo = new ST_SERVER_INFO();    // 服务器地址信息
        ST_DEV_INFO stDevInfo = new ST_DEV_INFO();
        stDevInfo.szDevSerial = deviceInfoEx.getDeviceID();
        ST_SEARCH_RECORD_INFO stSearchInfo = new ST_SEARCH_RECORD_INFO();
        stSearchInfo.iChannelNo = ch; // 通道号
        stSearchInfo.szDevSerial = mDeviceID;
        stSearchInfo.iRecordType = 0xFF;
        stSearchInfo.szRes = "";
        stSearchInfo.iSearchType = 1;
        // 用来存放搜索的文件列表
        List<ST_FINDFILE_V17> mNewFiles = new LinkedList<ST_FINDFILE_V17>();
        // Counts recoveries after a failed search. It only ever reaches 1, because a second
        // failure throws, so the credential block below runs on every pass and copies the current
        // code and key into stDevInfo.
        int retryCount = 0;
        while (true) {
            if (abort) {
                break;
            }
            if (retryCount < 2) {
                // If either cached value is missing, both are fetched from the CAS server at the
                // device's CAS address and stored on deviceInfoEx, so later searches skip this
                // fetch.
                if (deviceInfoEx.getOperationCode() == null
                        || deviceInfoEx.getEncryptKey() == null) {
                    List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
                    mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
                    mSerVerInfo.nServerPort = deviceInfoEx.getCasPort();
                    // Allows at most three fetch calls. count is raised before each call, and the
                    // loop ends on success or once count exceeds 2. Trace: calls 1, 2 and 3 fail,
                    // and 3 > 2 ends the loop.
                    int count = 0;
                    while (true) {
                        if (abort) {
                            break;
                        }
                        count++;
                        if (mCASClient.getDevOperationCodeEx(mSerVerInfo, sessionID,
                                LocalInfo.getInstance().getHardwareCode(),
                                new String[]{deviceInfoEx.getDeviceID()}, 1, devInfoList)
                                || count > 2) {
                            break;
                        }
                    }
                    // Only one serial is requested, so only the first returned entry is used.
                    if (devInfoList.size() > 0) {
                        deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
                        deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
                        deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
                    }
                    // Still missing after the attempts, or after an abort during fetching, is an
                    // error. The code is 380000 plus the client's last error.
                    if (deviceInfoEx.getOperationCode() == null
                            || deviceInfoEx.getEncryptKey() == null) {
                        throw new CASClientSDKException("devInfoList size 0",
                                380000 + mCASClient.getLastError());
                    }
                }
                stDevInfo.szOperationCode = deviceInfoEx.getOperationCode();
                stDevInfo.szKey = deviceInfoEx.getEncryptKey();
                stDevInfo.enEncryptType = deviceInfoEx.getEncryptType();
            }
            List<ST_FINDFILE_V17> findFiles = new ArrayList<ST_FINDFILE_V17>();
            // Paging: every request after the first starts at the stop time of the last file
            // collected, while the stop time stays at the requested end.
            if (mNewFiles.size() != 0) {
                startTimeNew = mNewFiles.get(mNewFiles.size() - 1).szStopTime;
            }
            stSearchInfo.szStartTime = startTimeNew;
            stSearchInfo.szStopTime = stopTimeNew;
            boolean bViaCAS;
            // The target is chosen on each pass, which overwrites the CAS address set for the
            // credential fetch. A LAN device uses its local IP and command port, a UPNP device
            // uses its device IP and command port, and only otherwise is the request routed
            // through the CAS server with bViaCAS true.
            if (deviceInfoEx.getInLan() == 1) {
                bViaCAS = false;
                mSerVerInfo.szServerIP = deviceInfoEx.getLocalDeviceIp();
                mSerVerInfo.nServerPort = deviceInfoEx.getLocalCmdPort();
            } else if (deviceInfoEx.getInUpnp() == 1) {
                // 不在局域网内时，使用设备的UPNP地址
                bViaCAS = false;
                mSerVerInfo.szServerIP = deviceInfoEx.getDeviceIP();
                mSerVerInfo.nServerPort = deviceInfoEx.getCmdPort();
            } else {
                bViaCAS = true;
                mSerVerInfo.szServerIP = deviceInfoEx.getCasIp();
                mSerVerInfo.nServerPort = deviceInfoEx.getCasPort();
            }
            // Returns -1 on failure and 1 when the last page has been delivered. Any other value
            // means more files remain, and the loop asks again from the new start time.
            int isFinished = mCASClient.serchRecordFileEx(mSerVerInfo, sessionID, stDevInfo,
                    stSearchInfo, 100, findFiles, bViaCAS);
            // Only a first failure with code 380042 or 380003 leads to a retry. A repeated
            // failure, or any other code, throws with the computed error code.
            if (isFinished == -1) {
                int errorCode = 380000 + mCASClient.getLastError();
                if (retryCount >= 1) {
                    throw new CASClientSDKException("second serchRecordFileEx fail:" + errorCode,
                            errorCode);
                } else {
                    if ((errorCode == 380042)
                            || errorCode == 380003) {
                        // 清除操作码和密钥后重新获取并重试一次
                        deviceInfoEx.setOperationCode(null);
                        deviceInfoEx.setEncryptKey(null);
                        retryCount++;
                        continue;
                    } else {
                        throw new CASClientSDKException("serchRecordFileEx fail:" + errorCode,
                                errorCode);
                    }
                }
            } else {
                // The size check runs before the current page is added. Once the list holds more
                // than 2000 entries, the loop stops and the page just fetched is not added.
                if (mNewFiles.size() > 2000) {
                    break;
                }
                // On 1 the final page is added and the loop ends. Otherwise the page is added and
                // the next pass continues from its last stop time.
                if (isFinished == 1) {
                    mNewFiles.addAll(findFiles);
                    break;
                } else {
                    mNewFiles.addAll(findFiles);
                }
            }
        }
        // Empty when abort was set before any page arrived.
        return mNewFiles;
    }


    /** 设备文件新搜索算法
     * @param dStartTime    开始时间
     * @param sStopTime     结束时间
     * @param deviceInfoEx  设备信息
     * @param ch    通道号
     * @param mDeviceID     设备ID
     * @throws InnerException
     * @throws com.videogo.exception.HCNetSDKException
     * @throws CASClientSDKException
     */
    public List<RemoteFileInfo> searchLocalFilesNew(Date dStartTime, Date sStopTime,
                                                    DeviceInfoEx deviceInfoEx, int ch, String mDeviceID) throws InnerException,
            HCNetSDKException, CASClientSDKException {
        // 用来存放搜索的文件列表
        List<ST_FINDFILE_V17> mNewFiles = searchFileNew(dStartTime, sStopTime, deviceInfoEx, ch, mDeviceID);

        // Returns null, not an empty list, when the device reports no files. A non-empty search
        // can still give an empty list after the start-time filter.
        if (CollectionUtil.isNotEmpty(mNewFiles)) {
            return convertCalendarFiles(mNewFiles, dStartTime.getTime());
        }
        return null;
    }

    public List<CloudFile> searchPlayLocalFilesNew(Date dStartTime, Date sStopTime,
                                                   DeviceInfoEx deviceInfoEx, int ch, String mDeviceID) throws InnerException,
            HCNetSDKException, CASClientSDKException {
        // 用来存放搜索的文件列表
        List<ST_FINDFILE_V17> mNewFiles = searchFileNew(dStartTime, sStopTime, deviceInfoEx, ch, mDeviceID);

        // Stays null when the device reports no files.
        List<CloudFile> list = null;
        long startTime = dStartTime.getTime();

        if (CollectionUtil.isNotEmpty(mNewFiles)) {
            list = new ArrayList<CloudFile>();
            for (int i = 0; i < mNewFiles.size(); i++) {
                ST_FINDFILE_V17 temp = mNewFiles.get(i);
                Calendar start = Utils.convert16Calender(temp.szStartTime);
                Calendar stop = Utils.convert16Calender(temp.szStopTime);
                //过滤查询时间的前一部分
                if (stop.getTimeInMillis() >= startTime) {

                    // Files that straddle the query start get a start three seconds past it. The
                    // file is skipped if that start is not before its stop. Example: with start S,
                    // a file from S-10s to S+60s is kept, while one from S-10s to S+2s is skipped
                    // because S+3s >= S+2s. The shifted time only decides the skip; the CloudFile
                    // still takes the device's original start string.
                    if(start.getTimeInMillis() < startTime && stop.getTimeInMillis() > startTime) {
                        Calendar tempCalendar = Calendar.getInstance();
                        tempCalendar.setTimeInMillis(startTime + 3000L);
                        start = tempCalendar;
                        //开始时间后移3秒后不早于结束时间的文件被过滤
                        if (start.getTimeInMillis() >= stop.getTimeInMillis()) {
                            continue;
                        }
                    }

                    CloudFile info = new CloudFile();
                    // Marks these entries as device recordings rather than cloud files, although
                    // they share the CloudFile type.
                    info.setCloud(false);
                    info.setFileType(temp.iFileType);
                    info.setFileName(temp.szFileName);
                    info.setFileSize(temp.iFileSize);
                    // Stripping 'T' and 'Z' leaves plain yyyyMMddHHmmss strings.
                    info.setStartTime(temp.szStartTime.replace("T","").replace("Z",""));
                    info.setStopTime(temp.szStopTime.replace("T","").replace("Z",""));
                    info.setCrypt(temp.iIsCrypt);
                    info.setKeyChecksum(temp.szCheckSum);
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Keeps every file whose stop time is at or after startTime, including files that begin before
     * it, and stores the parsed Calendars. Unlike searchPlayLocalFilesNew it does not shift start
     * times, and it always returns a non-null list, which may be empty.
     */
    private List<RemoteFileInfo> convertCalendarFiles(List<ST_FINDFILE_V17> mNewFiles, long startTime) {
        List<RemoteFileInfo> mFileList = null;
        mFileList = new ArrayList<RemoteFileInfo>();

        for (int i = 0; i < mNewFiles.size(); i++) {
            ST_FINDFILE_V17 temp = mNewFiles.get(i);
            // Parses the device's T/Z time strings into Calendars. These are used both for the
            // filter and for the stored start and stop times.
            Calendar start = Utils.convert16Calender(temp.szStartTime);
            Calendar stop = Utils.convert16Calender(temp.szStopTime);
            //过滤查询时间的前一部分
            if (stop.getTimeInMillis() >= startTime) {

                RemoteFileInfo info = new RemoteFileInfo();
                info.setFileName(temp.szFileName);
                info.setFileSize(temp.iFileSize);
                info.setFileType(temp.iFileType);
                info.setStartTime(start);
                info.setStopTime(stop);
                info.setIsCrypt(temp.iIsCrypt);
                info.setCheckSum(temp.szCheckSum);
                mFileList.add(info);
            }
        }

        return mFileList;
    }


}
