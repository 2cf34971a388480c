/*
 * Searches a device channel for the recordings stored on the device for one day and groups them
 * into list rows, on a background task. doInBackground reads the cloud item count from its first
 * parameter, runs searchLocalFile, and turns any BaseException into result 10000. onPostExecute
 * then reports to the callback, unless setAbort(true) was called. searchLocalFile may redirect the
 * query to the device the camera belongs to; it sorts the found files, clips each to the day, and
 * packs up to three consecutive files of the same hour into one CloudFileEx. queryDate is read as
 * the day to search, so set it before execute.
 */
package com.calteza.annkevision.remoteplayback.list.querylist;

import android.app.Activity;

import com.calteza.annkevision.R;
import com.calteza.annkevision.remoteplayback.list.bean.CloudFileEx;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PPVClientException;
import com.videogo.remoteplayback.RemoteListFileCtrl;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.CollectionUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class QueryPlayBackLocalListAsyncTask extends HikAsyncTask<String, Void, Integer> {

    private static final String TAG = "QueryPlayBackLocalListAsyncTask";
    private int channelNo;
    private Date queryDate;
    private List<CloudFileEx> playBackListLocalItems = new ArrayList<CloudFileEx>();
    private QueryPlayBackListTaskCallback playBackListTaskCallback = null;
    private DeviceInfoEx deviceInfoEx;
    private volatile boolean abort = false;
    private boolean onlyHasLocal = false;//是否只有本地录像

    private RemoteListFileCtrl remoteListFileCtrl = new RemoteListFileCtrl();
    private List<CloudFile> convertCalendarFiles;
    /**
     * Error code from a caught BaseException. It stays 0 when the search returns normally,
     * including when deviceInfoEx is null.
     */
    private int localErrorCode = 0;

    /**
     * Passed to queryTaskOver. It switches from 24 to 23, together with queryDetail, only when the
     * search is sent to the owning device.
     */
    private int queryMode = 24;
    private String queryDetail = "";

    private final String MINUTE;
    /**
     * Number of cloud items listed before these; local file positions start from it so that they
     * continue the numbering.
     */
    private int cloudTotal;

    public QueryPlayBackLocalListAsyncTask(int channelNo, DeviceInfoEx deviceInfoEx,
                                           QueryPlayBackListTaskCallback callback) {
        // The callback must also be an Activity, otherwise this cast throws ClassCastException.
        MINUTE = ((Activity) callback).getString(R.string.local_play_hour);
        this.channelNo = channelNo;
        this.deviceInfoEx = deviceInfoEx;
        this.playBackListTaskCallback = callback;
    }

    public void setAbort(boolean abort) {
        this.abort = abort;
        remoteListFileCtrl.setAbort(abort);
    }

    public Date getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }

    public void setOnlyHasLocal(boolean onlyHasLocal) {
        this.onlyHasLocal = onlyHasLocal;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        // A missing or non-numeric first parameter throws here instead of being reported through
        // the callback.
        cloudTotal = Integer.parseInt(params[0]);

        int result = 0;
        try {
            result = searchLocalFile();
        } catch (BaseException e) {
            e.printStackTrace();
            result = 10000;
            localErrorCode = e.getErrorCode();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // An aborted task reports nothing at all, not even queryTaskOver.
        if (abort) {
            return;
        }
        // Called for every non-aborted result, before the callback for the specific outcome; codes
        // other than 4, 2 and 10000 get only this call.
        playBackListTaskCallback.queryTaskOver(1, queryMode, localErrorCode, queryDetail);
        if (result == 4) {
            playBackListTaskCallback.queryLocalSucess(playBackListLocalItems, cloudTotal, convertCalendarFiles);
        } else if (result == 2) {
            if (onlyHasLocal) {
                playBackListTaskCallback.queryOnlyLocalNoData();
            } else {
                playBackListTaskCallback.queryLocalNoData();
            }
        } else if (result == 10000) {
            if (onlyHasLocal) {
                playBackListTaskCallback.queryException();
            } else {
                playBackListTaskCallback.queryLocalException();
            }
        }
    }

    public int searchLocalFile() throws InnerException, HCNetSDKException, CASClientSDKException, PPVClientException {
        // Returns 2 when nothing is found, 4 when rows were built, and 10000 when there is no
        // device.
        int result = 2;
        if (deviceInfoEx == null) {
            LogUtil.errorLog(TAG, "searchLocalFile deviceInfoEx is NULL");
            return 10000;
        }

        playBackListLocalItems.clear();
        Date beginDate = DateTimeUtil.beginDate(queryDate);
        Date endDate = DateTimeUtil.endDate(queryDate);
        int playChannelNo = channelNo;
        // The original device's id is still passed to the search, even when the query is
        // redirected to the owning device.
        String mDeviceID = deviceInfoEx.getDeviceID();
        DeviceInfoEx playDeviceInfoEx = deviceInfoEx;
        //监控点信息需要特殊处理,合并成设备信息;带录像的监控点为录像设备,需要使用自己的通道号
        if (deviceInfoEx.getBelongState() == 1 && !Utils.isBlankExt(deviceInfoEx.getBelongSerial())) {
            DeviceInfoEx tempDeviceInfo = DeviceManager.getInstance().getDeviceInfoExById(deviceInfoEx.getBelongSerial());
            if (tempDeviceInfo != null && tempDeviceInfo.isOnline()) {
                playChannelNo = deviceInfoEx.getBelongNo();
                playDeviceInfoEx = tempDeviceInfo;
                queryMode = 23;
                queryDetail = playDeviceInfoEx.getModel() + "," +playDeviceInfoEx.getDeviceID();
            }
        }
        convertCalendarFiles = remoteListFileCtrl.searchPlayLocalFilesNew
                (beginDate, endDate,
                        playDeviceInfoEx, playChannelNo, mDeviceID);
        if (convertCalendarFiles != null && (convertCalendarFiles.size() != 0)) {
            if (CollectionUtil.isNotEmpty(convertCalendarFiles)) {
                Collections.sort(convertCalendarFiles);
            }
            final int count = convertCalendarFiles.size();
            int i = 0;
            // 同一小时内的录像最多三条合为一项
            while (i < count) {
                CloudFileEx cloudPartInfoFileEx = new CloudFileEx();
                CloudFile infoFile = convertCalendarFiles.get(i);
                infoFile = getCloudPartInfoFile(infoFile, beginDate, endDate);
                // Example: with cloudTotal 5 and sorted files at 10:05, 10:20, 10:40, 10:50 and
                // 11:10, rows hold positions 5-6-7, then 8 alone because 11:10 is a different
                // hour, then 9.
                infoFile.setPosition(cloudTotal + i);
                // The hour is read from the clipped start, so a file that began before the day is
                // grouped under the hour of beginDate.
                String hour = getHour(Utils.convert14Calender(infoFile.getStartTime()).get(Calendar.HOUR_OF_DAY));
                cloudPartInfoFileEx.setHeadHour(hour);
                cloudPartInfoFileEx.setDataOne(infoFile);

                if (++i > count - 1) {
                    playBackListLocalItems.add(cloudPartInfoFileEx);
                    continue;
                }
                // The next file is clipped before its hour is compared; if the hour differs, i is
                // not advanced and that same file starts the next row, where it is clipped again.
                infoFile = convertCalendarFiles.get(i);
                infoFile = getCloudPartInfoFile(infoFile, beginDate, endDate);
                if (hour.equals(getHour(Utils.convert14Calender(infoFile.getStartTime()).get(Calendar.HOUR_OF_DAY)))) {
                    infoFile.setPosition(cloudTotal + i);
                    cloudPartInfoFileEx.setDataTwo(infoFile);
                    if (++i > count - 1) {
                        playBackListLocalItems.add(cloudPartInfoFileEx);
                        continue;
                    }
                    infoFile = convertCalendarFiles.get(i);
                    infoFile = getCloudPartInfoFile(infoFile, beginDate, endDate);
                    if (hour.equals(getHour(Utils.convert14Calender(infoFile.getStartTime()).get(Calendar.HOUR_OF_DAY)))) {
                        infoFile.setPosition(cloudTotal + i);
                        cloudPartInfoFileEx.setDataThree(infoFile);
                        i++;
                    }
                }
                playBackListLocalItems.add(cloudPartInfoFileEx);
            }
            result = CollectionUtil.isNotEmpty(playBackListLocalItems) ? 4 : 2;
        }
        return result;
    }

    /**
     * Clips the file in place: a start earlier than begin becomes begin and a stop later than end
     * becomes end, both rewritten as 14-digit yyyyMMddHHmmss strings; the same object is returned.
     */
    private CloudFile getCloudPartInfoFile(CloudFile cloudPartInfoFile, Date begin, Date end) {

        // 将录像起止时间限制在查询当天范围内
        Calendar beginCalender = Utils.convert14Calender(cloudPartInfoFile.getStartTime());
        if (beginCalender.getTimeInMillis() < begin.getTime()){
            beginCalender = Calendar.getInstance();
            beginCalender.setTime(begin);
        }

        Calendar endCalender = Utils.convert14Calender(cloudPartInfoFile.getStopTime());
        if (endCalender.getTimeInMillis() > end.getTime()) {
            endCalender = Calendar.getInstance();
            endCalender.setTime(end);

        }
        cloudPartInfoFile.setStartTime(new SimpleDateFormat("yyyyMMddHHmmss").format(beginCalender.getTime()));
        cloudPartInfoFile.setStopTime(new SimpleDateFormat("yyyyMMddHHmmss").format(endCalender.getTime()));
        return cloudPartInfoFile;
    }


    /**
     * Gives the hour number followed by the local_play_hour text, e.g. 9 gives "9" plus that text;
     * used both as the row label and as the grouping key.
     */
    private String getHour(int hourOfDay) {
        return hourOfDay + MINUTE;
    }
}
