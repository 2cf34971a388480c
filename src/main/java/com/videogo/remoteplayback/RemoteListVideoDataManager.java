/*
 * Answers whether a device channel has recordings on a given day, and which days of a month have
 * them, from two sources. The cloud source asks VideoGoNetSDK for the month's dates; the device's
 * local storage is searched through CASClient. getCloudFileData and getLocalFileData both reduce a
 * month to a comma-separated list of day numbers, which the public methods then match or parse.
 * The local path does several things before the month search: it may swap a child device for its
 * online parent, picks a LAN, UPnP or CAS route, and fills the operation code and key through
 * getOperationCode, which caches them on the DeviceInfoEx. Errors 380042 and 380003 clear that
 * cache and retry once, and 380046 makes hasLocalFiles fall back to a time-range search for the
 * one day.
 */
package com.videogo.remoteplayback;

import android.text.TextUtils;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_FINDFILE_V17;
import com.hik.CASClient.ST_SEARCH_RECORD_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.CASClientSDKException;
import com.videogo.main.AppManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.SearchCloudHasDateTime;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.CollectionUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RemoteListVideoDataManager {
    private static final String       TAG                    = "RemoteListVideoDataManager";
    /**
     * Created eagerly at class load; the class has no instance fields, so the only state shared
     * between calls is what is cached on the DeviceInfoEx objects passed in.
     */
    private static RemoteListVideoDataManager remoteListVideoDataManager = new RemoteListVideoDataManager();

    private RemoteListVideoDataManager() {
    }

    public static RemoteListVideoDataManager getIntance() {
        return remoteListVideoDataManager;
    }

    /**
     * 判断云上是否存在录像
     *
     * @param deviceSerial
     * @param channelNo
     * @param date
     * @return
     * @throws VideoGoNetSDKException
     */
    public boolean hasCloudFiles(String deviceSerial, int channelNo, Date date)
            throws VideoGoNetSDKException {
        // For a date on the 5th and cloud data "3,5,17,", split gives ["3","5","17"] (split drops
        // the trailing empty piece), the "5" entry matches and the method returns true; a null or
        // empty result means no cloud days that month.
        String cloud = getCloudFileData(deviceSerial, channelNo, date);
        if (!TextUtils.isEmpty(cloud)) {
            Calendar ca = Calendar.getInstance();
            ca.setTime(date);
            int dayInMonth = ca.get(Calendar.DAY_OF_MONTH);
            String[] dayInMonthCloudArray = cloud.split(",");
            String dayInMonthString = String.valueOf(dayInMonth);
            for (String day : dayInMonthCloudArray) {
                if (day.equalsIgnoreCase(dayInMonthString)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasLocalFiles(DeviceInfoEx device,
                                 int channelNo,
                                 Date date)
            throws CASClientSDKException {
        DeviceInfoEx mDeviceInfoEx = device;
        int mChannelNo = channelNo;
        String mDeviceID = device.getDeviceID();
        // A device whose belongState is 1 and that has a non-blank belongSerial is queried through
        // its parent when the parent is known and online: the parent is the device contacted and
        // the child's belongNo becomes the channel. The record search still names the child's own
        // ID. If the parent is missing or offline, the child itself is used.
        if (device.getBelongState() == 1 && !Utils.isBlankExt(device.getBelongSerial())) {
            DeviceInfoEx parentDevice = DeviceManager.getInstance().getDeviceInfoExById(device.getBelongSerial());
            if (parentDevice != null && parentDevice.isOnline()) {
                LogUtil.debugLog(TAG, "is N1orR1");
                mDeviceInfoEx = parentDevice;
                mDeviceID = device.getDeviceID();
                mChannelNo = device.getBelongNo();
            }
        }

        // When a parent was substituted it is already known to be online, so this check only stops
        // an offline child or ordinary device, returning false without any network call.
        if (!mDeviceInfoEx.isOnline()) {
            return false;
        }

        try {
            // Throws CASClientSDKException with an error code offset by 380000; the catch below
            // recovers only from 380046 and rethrows every other code.
            String local = getLocalFileData(mDeviceInfoEx, mChannelNo, date, mDeviceID);
            Calendar ca = Calendar.getInstance();
            ca.setTime(date);
            int dayInMonth = ca.get(Calendar.DAY_OF_MONTH);

            LogUtil.errorLog(TAG, "error " + local);
            if (!TextUtils.isEmpty(local)) {
                LogUtil.errorLog(TAG, "error " + local);
                String[] dayInMonthLocalArray = local.split(",");
                String dayInMonthString = String.valueOf(dayInMonth);
                for (String day : dayInMonthLocalArray) {
                    if (day.equalsIgnoreCase(dayInMonthString)) {
                        return true;
                    }
                }
            }
        } catch (CASClientSDKException e) {
            // 按月查询不被支持时改为按时间段搜索录像文件
            if (e.getErrorCode() != 380046) {
                throw e;
            } else {
                // The fallback searches by time range from the start to the end of the requested
                // day, using the same resolved device, channel and child ID, and returns whether
                // any record file was found.
                return hasLocalFileData(mDeviceInfoEx, mChannelNo, DateTimeUtil.beginDate(date), DateTimeUtil.endDate(date), mDeviceID);
            }
        }

        // Reached when the month search succeeded but returned null, an empty list, or a list
        // without this day.
        return false;
    }

    /**
     * 根据日期的月份返回当前月有云端录像的日期
     *
     * @param deviceSerial
     * @param channelNumber
     * @param date
     * @return
     * @throws VideoGoNetSDKException
     */
    public Set<Integer> getCloudVideoCalendarDataByMonth(String deviceSerial, DeviceInfoEx device,
                                                         int channelNumber, Date date) throws VideoGoNetSDKException {
        // Unlike the local variant, the device parameter plays no part here; the cloud lookup uses
        // only the serial, channel and month.
        String cloud = getCloudFileData(deviceSerial, channelNumber, date);
        LogUtil.debugLog(TAG, "cloudFileData：" + cloud);
        // A HashSet collapses any day reported twice into one entry; an empty set is returned when
        // the cloud has nothing for the month.
        Set<Integer> hasRecordDateList = new HashSet<>();
        if (TextUtils.isEmpty(cloud)) {
            return hasRecordDateList;
        }
        String[] dayInMonthCloudArray = cloud.split(",");
        for (String day : dayInMonthCloudArray) {
            // Pieces come from getCloudFileData's "day," format, so each is a plain number such as
            // "17"; the trailing comma leaves no empty piece after split.
            int dayInMonth = Integer.parseInt(day);
            hasRecordDateList.add(dayInMonth);

        }
        return hasRecordDateList;
    }

    /**
     * 根据日期的月份返回当前月有本地录像的日期
     *
     * @param deviceSerial
     * @param device
     * @param channelNumber
     * @param date
     * @return
     * @throws CASClientSDKException
     */
    public Set<Integer> getLocalVideoCalendarDataByMonth(String deviceSerial, DeviceInfoEx device,
                                                         int channelNumber, Date date) throws CASClientSDKException {
        DeviceInfoEx mDeviceInfoEx = device;
        int mChannelNo = channelNumber;
        String mDeviceID = device.getDeviceID();
        // Resolves the parent exactly as hasLocalFiles does, but without the online check on the
        // device used, and exceptions, including 380046, propagate to the caller without a
        // time-range fallback.
        if (device.getBelongState() == 1 && !Utils.isBlankExt(device.getBelongSerial())) {
            DeviceInfoEx parentDevice = DeviceManager.getInstance().getDeviceInfoExById(device.getBelongSerial());
            if (parentDevice != null && parentDevice.isOnline()) {
                LogUtil.debugLog(TAG, "is N1orR1");
                mDeviceInfoEx = parentDevice;
                mDeviceID = device.getDeviceID();
                mChannelNo = device.getBelongNo();
            }
        }
        String local = getLocalFileData(mDeviceInfoEx, mChannelNo, date, mDeviceID);
        LogUtil.debugLog(TAG, "localFileData：" + local);
        Set<Integer> hasRecordDateList = new HashSet<>();
        if (TextUtils.isEmpty(local)) {
            return hasRecordDateList;
        }
        String[] dayInMonthLocalArray = local.split(",");
        for (String day : dayInMonthLocalArray) {
            // The string comes from the device; a piece that is not a whole number would throw
            // NumberFormatException out of this method.
            int dayInMonth = Integer.parseInt(day);
            hasRecordDateList.add(dayInMonth);

        }
        return hasRecordDateList;
    }

    /**
     * 获取云端录像
     *
     * @param deviceSerial
     * @param channelNumber
     * @param date
     * @return 当月有云端录像的日期，以逗号分隔；没有时为null
     */
    private String getCloudFileData(String deviceSerial, int channelNumber, Date date)
            throws VideoGoNetSDKException {
        SearchCloudHasDateTime searchCloudHasDateTime = new SearchCloudHasDateTime();
        searchCloudHasDateTime.setChannelNo(channelNumber);
        searchCloudHasDateTime.setDeviceSerial(deviceSerial);
        // Only the search date's month matters to searchCloudFileForMonth; the full date-time
        // string is sent as is.
        searchCloudHasDateTime.setFileType(1);
        String searchDay = DateTimeUtil.formatDateToString(date, "yyyy-MM-dd HH:mm:ss");
        searchCloudHasDateTime.setSearchDate(searchDay);
        List<String> cloudData = VideoGoNetSDK.getInstance().searchCloudFileForMonth(searchCloudHasDateTime);
        // Stays null when the SDK returns no dates, which callers read as "no cloud recordings
        // this month".
        String cloud = null;
        if (CollectionUtil.isNotEmpty(cloudData)) {
            StringBuffer buffer = new StringBuffer();
            for (String stringDate : cloudData) {
                // Each entry is a yyyy-MM-dd string reduced to its day of month, e.g. entries for
                // the 3rd and 17th produce "3,17," with a trailing comma.
                Date date1 = DateTimeUtil.parseStringToDate(stringDate, "yyyy-MM-dd");
                Calendar cal =  Calendar.getInstance();
                cal.setTime(date1);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                buffer.append(day + ",");
            }
            cloud = buffer.toString();
        }
        LogUtil.errorLog(TAG, "云：" + cloudData);
        return cloud;
    }

    /**
     * 返回本地录像(日期)
     *
     * @param device
     * @param channelNumber
     * @param date
     * @param mDeviceID
     * @return
     * @throws CASClientSDKException
     */
    private String getLocalFileData(DeviceInfoEx device, int channelNumber, Date date,
                                    String mDeviceID)
            throws CASClientSDKException {
        CASClient mCASClient = AppManager.getInstance().getCASClientSDKInstance();

        ST_SERVER_INFO st_server = new ST_SERVER_INFO();
        boolean bViaCAS = false;
        // Route choice: the LAN flag wins over UPnP, and both connect directly to the device's
        // command port; otherwise the request goes through the CAS server and bViaCAS is set.
        if (device.getInLan() == 1) {
            bViaCAS = false;
            st_server.szServerIP = device.getLocalDeviceIp();
            st_server.nServerPort = device.getLocalCmdPort();
        } else if (device.getInUpnp() == 1) {
            bViaCAS = false;
            st_server.szServerIP = device.getDeviceIP();
            st_server.nServerPort = device.getCmdPort();
        } else {
            bViaCAS = true;
            st_server.szServerIP = device.getCasIp();
            st_server.nServerPort = device.getCasPort();
        }
        String session = VideoGoNetSDK.getInstance().getSessionID();

        ST_DEV_INFO st_dev_info = new ST_DEV_INFO();
        // The connection credentials belong to the device actually contacted (a parent when
        // substituted), while szDevSerial of the search below names the device whose recordings
        // are wanted.
        st_dev_info.szDevSerial = device.getDeviceID();
        getOperationCode(device, mCASClient, session, st_dev_info);

        ST_SEARCH_RECORD_INFO st_search_record_info = new ST_SEARCH_RECORD_INFO();
        // This month search sets 2, while the time-range search in hasLocalFileData sets 1 and
        // fills the start and stop times instead of year and month.
        st_search_record_info.iSearchType = 2;
        st_search_record_info.iChannelNo = channelNumber;
        st_search_record_info.szDevSerial = mDeviceID;
        st_search_record_info.iRecordType = 255;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January gives 0 and is sent as 1.
        int month = (calendar.get(Calendar.MONTH) + 1);
        st_search_record_info.iYear = year;
        st_search_record_info.iMonth = month;
        st_search_record_info.szRes = "";
        st_search_record_info.szStartTime = "";
        st_search_record_info.szStopTime = "";

        String local = mCASClient.serchRecordByMounth(st_server, session, st_dev_info, st_search_record_info,
                bViaCAS);
        // SDK error codes are offset by 380000, so a raw 0 becomes 380000 (no error) and a raw 42
        // becomes 380042.
        int lastError = 380000 + mCASClient.getLastError();
        LogUtil.debugLog(TAG, "本地获取数据第一次返回码为：" + lastError + " ,重新获取操作码");
        // For these two codes the cached operation code and key are cleared, so getOperationCode
        // must fetch fresh ones into st_dev_info before the single retry.
        if (lastError == 380042 || lastError == 380003) {
            device.setOperationCode(null);
            device.setEncryptKey(null);
            getOperationCode(device, mCASClient, session, st_dev_info);
            local = mCASClient.serchRecordByMounth(st_server, session, st_dev_info, st_search_record_info, bViaCAS);
            lastError = 380000 + mCASClient.getLastError();
        }
        // A null result with no error counts as success and is returned as null; any other null
        // throws with the offset code, which hasLocalFiles checks for 380046.
        if (local != null || lastError == 380000) {
            return local;
        }
        LogUtil.debugLog(TAG, "本地 lastError:" + lastError);
        throw new CASClientSDKException(" LocalFileData size 0", lastError);
    }

    private boolean hasLocalFileData(DeviceInfoEx deviceInfoEx, int channelNo, Date dStartTime, Date sStopTime, String mDeviceID)
            throws CASClientSDKException {
        CASClient mCASClient = AppManager.getInstance().getCASClientSDKInstance();

        ST_SERVER_INFO st_server = new ST_SERVER_INFO();
        boolean bViaCAS = false;
        if (deviceInfoEx.getInLan() == 1) {
            bViaCAS = false;
            st_server.szServerIP = deviceInfoEx.getLocalDeviceIp();
            st_server.nServerPort = deviceInfoEx.getLocalCmdPort();
        } else if (deviceInfoEx.getInUpnp() == 1) {
            bViaCAS = false;
            st_server.szServerIP = deviceInfoEx.getDeviceIP();
            st_server.nServerPort = deviceInfoEx.getCmdPort();
        } else {
            bViaCAS = true;
            st_server.szServerIP = deviceInfoEx.getCasIp();
            st_server.nServerPort = deviceInfoEx.getCasPort();
        }
        String session = VideoGoNetSDK.getInstance().getSessionID();

        ST_DEV_INFO st_dev_info = new ST_DEV_INFO();
        st_dev_info.szDevSerial = deviceInfoEx.getDeviceID();
        getOperationCode(deviceInfoEx, mCASClient, session, st_dev_info);

        ST_SEARCH_RECORD_INFO st_search_record_info = new ST_SEARCH_RECORD_INFO();
        st_search_record_info.iChannelNo = channelNo;
        st_search_record_info.szDevSerial = mDeviceID;
        st_search_record_info.iRecordType = 255;
        st_search_record_info.szRes = "";
        st_search_record_info.iSearchType = 1;
        // The pattern's ',' and '.' are then turned into 'T' and 'Z', so midnight at the start of
        // a day becomes "yyyyMMddT000000Z" with the digits of that date.
        st_search_record_info.szStartTime = DateTimeUtil.formatDateToString(dStartTime, "yyyyMMdd,HHmmss.").replace(',', 'T')
                .replace('.', 'Z');
        st_search_record_info.szStopTime = DateTimeUtil.formatDateToString(sStopTime, "yyyyMMdd,HHmmss.").replace(',', 'T')
                .replace('.', 'Z');
        // Starts at the no-error code, so a first search that does not return -1 never reads
        // getLastError.
        int lastError = 380000;
        List<ST_FINDFILE_V17> record = new ArrayList<>();
        // A return of -1 marks failure; found files are added to record, which the retry below
        // keeps filling.
        if (mCASClient.serchRecordFileEx(st_server, session, st_dev_info, st_search_record_info, 1, record, bViaCAS) == -1) {
            lastError = 380000 + mCASClient.getLastError();
            LogUtil.debugLog(TAG, "本地获取数据第一次返回码为：" + lastError + " ,重新获取操作码");
            if (lastError == 380042 || lastError == 380003) {
                deviceInfoEx.setOperationCode(null);
                deviceInfoEx.setEncryptKey(null);
                getOperationCode(deviceInfoEx, mCASClient, session, st_dev_info);
                // The retry's return value is ignored; success is judged only by record's size and
                // the error read after it.
                mCASClient.serchRecordFileEx(st_server, session, st_dev_info, st_search_record_info, 1, record, bViaCAS);
                lastError = 380000 + mCASClient.getLastError();
            }
        }

        // lastError stays 380000 whenever the first search does not return -1; true needs at least
        // one record, and a search with no error but no records yields false.
        if (record.size() != 0) {
            return true;
        }
        if (lastError == 380000) {
            return false;
        }
        LogUtil.debugLog(TAG, "本地 lastError:" + lastError);
        // Reached only when no records were found and an error code other than 380000 was
        // recorded.
        throw new CASClientSDKException(" LocalFileData size 0:" + lastError, lastError);
    }

    /**
     * Fills st_dev_info's operation code, key and encrypt type, contacting the CAS server only
     * when the device has no cached code or key.
     */
    private void getOperationCode(DeviceInfoEx deviceInfoEx, CASClient mCASClient, String session, ST_DEV_INFO st_dev_info)
            throws CASClientSDKException {
        //设备操作码
        if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
            List<ST_DEV_INFO> devInfoList = new ArrayList<>();
            ST_SERVER_INFO st_server = new ST_SERVER_INFO();
            // The CAS address is used here even when the record search itself will go over LAN or
            // UPnP.
            st_server.szServerIP = deviceInfoEx.getCasIp();
            st_server.nServerPort = deviceInfoEx.getCasPort();
            int retry = 0;
            // At most three attempts: the loop stops on the first success, and retry > 2 also ends
            // the third attempt.
            while (retry < 3) {
                retry++;
                if (mCASClient.getDevOperationCodeEx(st_server, session, LocalInfo.getInstance().getHardwareCode(),
                        new String[]{deviceInfoEx.getDeviceID()}, 1, devInfoList) || retry > 2) {
                    break;
                }
            }

            // Only the first returned entry is used, and it is cached on the device so later calls
            // skip the server request until an error clears it.
            if (devInfoList.size() > 0) {
                deviceInfoEx.setOperationCode(devInfoList.get(0).szOperationCode);
                deviceInfoEx.setEncryptKey(devInfoList.get(0).szKey);
                deviceInfoEx.setEncryptType(devInfoList.get(0).enEncryptType);
            }
            // If both values are still not available after the attempts, the offset SDK error is
            // thrown and no search is made.
            if (deviceInfoEx.getOperationCode() == null || deviceInfoEx.getEncryptKey() == null) {
                int lastError = 380000 + mCASClient.getLastError();
                throw new CASClientSDKException("devInfoList size 0:" + lastError, lastError);
            }
        }
        st_dev_info.szOperationCode = deviceInfoEx.getOperationCode();
        st_dev_info.szKey = deviceInfoEx.getEncryptKey();
        st_dev_info.enEncryptType = deviceInfoEx.getEncryptType();
    }

}
