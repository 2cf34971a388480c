/*
 * Stand-in for the stream client SDK (CAS), which reaches devices through the cloud's device
 * access server or directly on the LAN, and moves files to and from cloud storage. Devices are
 * those placed on com.hikvision.netsdk.LanDevice; cloud storage is kept in memory here. A failed
 * call returns false, -1 or null and leaves its error code for getLastError (the app adds
 * 380000): 3 operation code not valid (ask for a new one), 46 device cannot search by month,
 * 86 no such storage medium, 121 device not online, 123 no device answers at that address,
 * 146 no session.
 */
package com.hik.CASClient;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.hikvision.netsdk.LanDevice;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class CASClient {

    private static final int ERR_PARAMETER = 2;
    private static final int ERR_OPERATION_CODE = 3;
    private static final int ERR_NOT_SUPPORT = 4;
    private static final int ERR_ORDER = 5;
    private static final int ERR_FILE_NOT_FOUND = 7;
    private static final int ERR_MONTH_SEARCH = 46;
    private static final int ERR_NO_STORAGE = 86;
    private static final int ERR_DEVICE_OFFLINE = 121;
    private static final int ERR_CONNECT = 123;
    private static final int ERR_SESSION = 146;

    /** Stream data types of onDataCallBack. */
    private static final int DATA_HEADER = 1;
    private static final int DATA_STREAM = 2;
    private static final int DATA_END = 200;
    /** A stream file starts with a header of this length; a voice file (type 5) has none. */
    private static final int HEADER_LENGTH = 40;
    private static final int VOICE_FILE = 5;
    private static final int CHUNK = 4096;
    /** Pace of a stream that is played, not downloaded. */
    private static final int PLAY_BYTES_PER_SECOND = 64000;

    private static CASClient sInstance;

    /** Cloud storage: files by id. */
    private static final Map<String, byte[]> sCloudFiles = new HashMap<String, byte[]>();

    private final Map<Integer, Session> mSessions = new HashMap<Integer, Session>();
    private int mNextHandle = 1;
    private final ThreadLocal<Integer> mLastError = new ThreadLocal<Integer>();

    private static class Session {
        final CASClientCallback callback;
        ST_CLOUDFILE_INFO upload;
        ByteArrayOutputStream uploaded;
        volatile Thread stream;
        volatile boolean paused;

        Session(CASClientCallback callback) {
            this.callback = callback;
        }
    }

    private CASClient() {
    }

    public static synchronized CASClient getInstance() {
        if (sInstance == null) {
            sInstance = new CASClient();
        }
        return sInstance;
    }

    /** Puts a file into cloud storage, as a device that records to the cloud does. */
    public static void putCloudFile(String fileId, byte[] data) {
        synchronized (sCloudFiles) {
            sCloudFiles.put(fileId, data.clone());
        }
    }

    public int getLastError() {
        Integer error = mLastError.get();
        return error == null ? 0 : error;
    }

    public boolean getLastDetailError(LastDetailError detail) {
        if (detail == null) {
            return fail(ERR_PARAMETER);
        }
        detail.error_id = getLastError();
        detail.ssl_error = 0;
        detail.sys_error = 0;
        return true;
    }

    private boolean fail(int error) {
        mLastError.set(error);
        return false;
    }

    private boolean ok() {
        mLastError.set(0);
        return true;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    private boolean serverGiven(ST_SERVER_INFO server) {
        return server != null && !isEmpty(server.szServerIP) && server.nServerPort > 0 || fail(ERR_PARAMETER);
    }

    private boolean sessionGiven(String session) {
        return !isEmpty(session) || fail(ERR_SESSION);
    }

    /**
     * The device the call reaches: through the cloud (viaCAS) it must be online; directly, it
     * must answer at the address given. The operation code must be the one the cloud gave out.
     */
    private LanDevice reach(ST_SERVER_INFO server, ST_DEV_INFO devInfo, boolean viaCAS) {
        if (!serverGiven(server)) {
            return null;
        }
        if (devInfo == null || isEmpty(devInfo.szDevSerial)) {
            fail(ERR_PARAMETER);
            return null;
        }
        LanDevice device = LanDevice.bySerial(devInfo.szDevSerial);
        if (viaCAS) {
            if (device == null || !device.online) {
                fail(ERR_DEVICE_OFFLINE);
                return null;
            }
        } else {
            LanDevice there = LanDevice.byIp(server.szServerIP);
            if (there == null || there != device || there.cmdPort != server.nServerPort) {
                fail(ERR_CONNECT);
                return null;
            }
        }
        if (!device.operationCode().equals(devInfo.szOperationCode) || !device.operationKey().equals(devInfo.szKey)) {
            fail(ERR_OPERATION_CODE);
            return null;
        }
        return device;
    }

    /** Asks the cloud for the operation codes of the devices; adds one entry per known device. */
    public boolean getDevOperationCodeEx(ST_SERVER_INFO server, String session, String hardwareCode,
            String[] serials, int count, List<ST_DEV_INFO> devInfoList) {
        if (!sessionGiven(session) || !serverGiven(server)) {
            return false;
        }
        if (serials == null || devInfoList == null || count > serials.length) {
            return fail(ERR_PARAMETER);
        }
        int found = 0;
        for (int i = 0; i < count; i++) {
            LanDevice device = LanDevice.bySerial(serials[i]);
            if (device == null) {
                continue;
            }
            ST_DEV_INFO info = new ST_DEV_INFO();
            info.szDevSerial = device.serial;
            info.szOperationCode = device.operationCode();
            info.szKey = device.operationKey();
            info.enEncryptType = 1;
            devInfoList.add(info);
            found++;
        }
        return found > 0 ? ok() : fail(ERR_DEVICE_OFFLINE);
    }

    /** Tells the device, through the cloud, to fetch and install its new firmware. */
    public boolean devUpgrade(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo, boolean viaCAS) {
        LanDevice device = sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return false;
        }
        device.upgraded = true;
        return ok();
    }

    /**
     * Takes a picture on a channel. Through the cloud the picture goes to the picture server and
     * the buffer gets its path there; directly the buffer gets the JPEG itself.
     */
    public boolean capturePicture(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            ST_CAPTURE_PIC_INFO picInfo, byte[] picture, int maxLength, boolean viaCAS) {
        LanDevice device = sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return false;
        }
        if (picInfo == null || picture == null || maxLength > picture.length || picInfo.iChannel < 1
                || picInfo.iChannel > device.channels) {
            return fail(ERR_PARAMETER);
        }
        byte[] content;
        if (viaCAS) {
            if (isEmpty(picInfo.szPmsAddr)) {
                return fail(ERR_PARAMETER);
            }
            // Through the cloud, this stub only makes up a path from the serial, channel and clock
            // and stores no picture anywhere, so the path names no file that can be fetched.
            content = ("/pic/" + device.serial + "/" + picInfo.iChannel + "/" + System.currentTimeMillis()
                    + ".jpg").getBytes();
        } else {
            // When the device has no picture set, this stub gives a fixed 64x36 grey JPEG rather
            // than a frame the camera took.
            content = device.picture != null ? device.picture : greyPicture();
        }
        if (content.length > maxLength) {
            return fail(ERR_PARAMETER);
        }
        Arrays.fill(picture, 0, maxLength, (byte) 0);
        System.arraycopy(content, 0, picture, 0, content.length);
        return ok();
    }

    private static byte[] greyPicture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.RGB_565);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** Sets one of a channel's switches (type) on or off; the device keeps it. */
    public boolean setSwitchEnable(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo, int channel,
            int enable, int type, boolean viaCAS) {
        LanDevice device = sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return false;
        }
        return set(device, "switch " + channel + "/" + type, enable);
    }

    private boolean set(LanDevice device, String setting, Object value) {
        synchronized (device) {
            // the device keeps its settings in the order they were last made
            device.settings.remove(setting);
            device.settings.put(setting, value);
        }
        return ok();
    }

    /** Arms (1) or disarms (0) a channel's alarm of a type ("Global", "AtHome", "OutDoor"). */
    public boolean setDefence(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo, int channel, String type,
            int status, boolean viaCAS) {
        LanDevice device = sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return false;
        }
        return type == null || (status != 0 && status != 1) ? fail(ERR_PARAMETER)
                : set(device, "defence " + channel + "/" + type, status);
    }

    public boolean setAlarmSound(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo, int channel,
            int soundMode, boolean viaCAS) {
        LanDevice device = sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        return device != null && set(device, "alarmSound " + channel, soundMode);
    }

    /** Moves a channel's lens: command ("UP", "CENTER", ...), action "START" or "STOP", speed. */
    public boolean ptzControl(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo, int channel,
            String command, String action, int speed, boolean viaCAS) {
        LanDevice device = sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return false;
        }
        if (command == null || channel < 1 || channel > device.channels) {
            return fail(ERR_PARAMETER);
        }
        return set(device, "ptz " + channel, command + " " + action);
    }

    /** Links a detector to the device; the verify code is the one printed on the detector. */
    public boolean addDetector(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo, String detectorSerial,
            String type, String subType, String verifyCode, boolean viaCAS) {
        LanDevice device = sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return false;
        }
        if (isEmpty(detectorSerial) || isEmpty(type)) {
            return fail(ERR_PARAMETER);
        }
        synchronized (device) {
            device.detectors.put(detectorSerial, type);
        }
        return ok();
    }

    public boolean deleteDetector(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo, String detectorSerial,
            String type, boolean viaCAS) {
        LanDevice device = sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return false;
        }
        synchronized (device) {
            if (device.detectors.remove(detectorSerial) == null) {
                return fail(ERR_PARAMETER);
            }
        }
        return ok();
    }

    /** The state of each storage medium of the device, with the progress of a running format. */
    public boolean getStorageStatus(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            List<ST_STORAGE_STATUS> statusList, boolean viaCAS) {
        LanDevice device = sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return false;
        }
        if (statusList == null) {
            return fail(ERR_PARAMETER);
        }
        synchronized (device) {
            for (LanDevice.Storage storage : device.storages) {
                ST_STORAGE_STATUS status = new ST_STORAGE_STATUS();
                status.iIndex = storage.index;
                status.iFormatRate = storage.formatRate();
                status.iStatus = storage.status();
                statusList.add(status);
            }
        }
        return ok();
    }

    /** Starts formatting storage medium diskNo (1 is the first). */
    public boolean formatDisk(String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo, int diskNo,
            boolean viaCAS) {
        LanDevice device = sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return false;
        }
        synchronized (device) {
            for (LanDevice.Storage storage : device.storages) {
                if (storage.index == diskNo) {
                    storage.status = LanDevice.Storage.FORMATTING;
                    storage.formatStart = System.currentTimeMillis();
                    return ok();
                }
            }
        }
        return fail(ERR_NO_STORAGE);
    }

    /** Asks a storage device on the LAN for its FTP server. */
    public boolean getDevFtpInfo(ST_SERVER_INFO server, ST_DEV_INFO devInfo, ST_DEV_FTP_INFO ftpInfo) {
        LanDevice device = reach(server, devInfo, false);
        if (device == null) {
            return false;
        }
        if (ftpInfo == null) {
            return fail(ERR_PARAMETER);
        }
        if (device.ftpIp == null) {
            return fail(ERR_NOT_SUPPORT);
        }
        ftpInfo.szFtpIP = device.ftpIp;
        ftpInfo.iFtpPort = device.ftpPort;
        ftpInfo.szUserName = device.ftpUserName;
        ftpInfo.szPassword = device.ftpPassword;
        return ok();
    }

    /** The device whose recordings are searched: the one named, else the one reached. */
    private static LanDevice recorder(LanDevice reached, ST_SEARCH_RECORD_INFO search) {
        LanDevice named = isEmpty(search.szDevSerial) ? null : LanDevice.bySerial(search.szDevSerial);
        return named != null ? named : reached;
    }

    /**
     * Searches a time span for recordings of a channel, oldest first, at most maxCount of them.
     * Returns 1 when all were given, 0 when more remain (search again from the last stop time),
     * -1 on failure.
     */
    public int serchRecordFileEx(ST_SERVER_INFO server, String session, ST_DEV_INFO devInfo,
            ST_SEARCH_RECORD_INFO search, int maxCount, List<ST_FINDFILE_V17> files, boolean viaCAS) {
        LanDevice device = sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return -1;
        }
        if (search == null || files == null || maxCount <= 0) {
            fail(ERR_PARAMETER);
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        Date start;
        Date stop;
        try {
            start = format.parse(search.szStartTime);
            stop = format.parse(search.szStopTime);
        } catch (ParseException | NullPointerException e) {
            fail(ERR_PARAMETER);
            return -1;
        }
        List<LanDevice.Record> found = new ArrayList<LanDevice.Record>();
        LanDevice recorder = recorder(device, search);
        synchronized (recorder) {
            for (LanDevice.Record record : recorder.records) {
                if (record.channel == search.iChannelNo
                        && (search.iRecordType == 0xFF || record.type == search.iRecordType)
                        && record.stop.after(start) && record.start.before(stop)) {
                    found.add(record);
                }
            }
        }
        Collections.sort(found, new Comparator<LanDevice.Record>() {
            @Override
            public int compare(LanDevice.Record a, LanDevice.Record b) {
                return a.start.compareTo(b.start);
            }
        });
        for (int i = 0; i < found.size() && i < maxCount; i++) {
            LanDevice.Record record = found.get(i);
            ST_FINDFILE_V17 file = new ST_FINDFILE_V17();
            file.szFileName = record.fileName;
            file.iFileSize = record.size;
            file.iFileType = record.type;
            file.szStartTime = format.format(record.start);
            file.szStopTime = format.format(record.stop);
            file.iIsCrypt = 0;
            file.szCheckSum = "";
            files.add(file);
        }
        ok();
        return found.size() <= maxCount ? 1 : 0;
    }

    /** Days of the month (comma separated) on which a channel has recordings. */
    public String serchRecordByMounth(ST_SERVER_INFO server, String session, ST_DEV_INFO devInfo,
            ST_SEARCH_RECORD_INFO search, boolean viaCAS) {
        LanDevice device = sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return null;
        }
        if (search == null) {
            fail(ERR_PARAMETER);
            return null;
        }
        LanDevice recorder = recorder(device, search);
        if (!recorder.monthSearch) {
            fail(ERR_MONTH_SEARCH);
            return null;
        }
        TreeSet<Integer> days = new TreeSet<Integer>();
        Calendar calendar = Calendar.getInstance();
        synchronized (recorder) {
            for (LanDevice.Record record : recorder.records) {
                calendar.setTime(record.start);
                if (record.channel == search.iChannelNo && calendar.get(Calendar.YEAR) == search.iYear
                        && calendar.get(Calendar.MONTH) + 1 == search.iMonth
                        && (search.iRecordType == 0xFF || record.type == search.iRecordType)) {
                    days.add(calendar.get(Calendar.DAY_OF_MONTH));
                }
            }
        }
        StringBuilder text = new StringBuilder();
        for (Integer day : days) {
            text.append(text.length() == 0 ? "" : ",").append(day);
        }
        ok();
        return text.toString();
    }

    /** Opens a session for cloud transfers; returns its handle, or -1. */
    public synchronized int createSession(CASClientCallback callback) {
        if (callback == null) {
            fail(ERR_PARAMETER);
            return -1;
        }
        int handle = mNextHandle++;
        mSessions.put(handle, new Session(callback));
        ok();
        return handle;
    }

    public boolean destroySession(int handle) {
        Session session;
        synchronized (this) {
            session = mSessions.remove(handle);
        }
        if (session == null) {
            return fail(ERR_PARAMETER);
        }
        stopStream(session);
        return ok();
    }

    private synchronized Session session(int handle) {
        Session session = mSessions.get(handle);
        if (session == null) {
            fail(ERR_PARAMETER);
        }
        return session;
    }

    public boolean cloudUploadStart(int handle, ST_SERVER_INFO server, ST_CLOUDFILE_INFO fileInfo) {
        Session session = session(handle);
        if (session == null) {
            return false;
        }
        if (!serverGiven(server)) {
            return false;
        }
        if (fileInfo == null || isEmpty(fileInfo.szFileID)) {
            return fail(ERR_PARAMETER);
        }
        if (isEmpty(fileInfo.szClientSession)) {
            return fail(ERR_SESSION);
        }
        synchronized (session) {
            if (session.upload != null || session.stream != null) {
                return fail(ERR_ORDER);
            }
            session.upload = fileInfo;
            session.uploaded = new ByteArrayOutputStream();
        }
        return ok();
    }

    public boolean cloudInputData(int handle, byte[] data, int len) {
        Session session = session(handle);
        if (session == null) {
            return false;
        }
        if (data == null || len < 0 || len > data.length) {
            return fail(ERR_PARAMETER);
        }
        synchronized (session) {
            if (session.uploaded == null) {
                return fail(ERR_ORDER);
            }
            session.uploaded.write(data, 0, len);
        }
        return ok();
    }

    /** Ends the upload; the file is then in cloud storage under its id. */
    public boolean cloudUploadStop(int handle) {
        Session session = session(handle);
        if (session == null) {
            return false;
        }
        synchronized (session) {
            if (session.upload == null) {
                return fail(ERR_ORDER);
            }
            synchronized (sCloudFiles) {
                sCloudFiles.put(session.upload.szFileID, session.uploaded.toByteArray());
            }
            session.upload = null;
            session.uploaded = null;
        }
        return ok();
    }

    /** Sends the cloud file to the session's callback as fast as it goes. */
    public boolean cloudDownloadStart(int handle, ST_SERVER_INFO server, ST_CLOUDREPLAY_INFO replayInfo) {
        return startStream(handle, server, replayInfo, false);
    }

    /** Sends the cloud file to the session's callback at the pace it plays. */
    public boolean cloudReplayStart(int handle, ST_SERVER_INFO server, ST_CLOUDREPLAY_INFO replayInfo) {
        return startStream(handle, server, replayInfo, true);
    }

    public boolean cloudDownloadStop(int handle) {
        Session session = session(handle);
        if (session == null) {
            return false;
        }
        stopStream(session);
        return ok();
    }

    public boolean playbackStop(int handle) {
        return cloudDownloadStop(handle);
    }

    public boolean playbackPause(int handle) {
        return pause(handle, true);
    }

    public boolean playbackResume(int handle) {
        return pause(handle, false);
    }

    /** Devices spoken to by the open talk sessions. */
    private final Map<Integer, LanDevice> mTalks = new HashMap<Integer, LanDevice>();

    /** Sends a channel's live stream (header, then data at the pace it plays) until realPlayStop. */
    public boolean realPlayStart(final int handle, String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            int channel, int streamType, boolean viaCAS) {
        final Session s = session(handle);
        LanDevice device = s != null && sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return false;
        }
        if (channel < 0 || (streamType != 1 && streamType != 2)) {
            return fail(ERR_PARAMETER);
        }
        synchronized (s) {
            if (s.stream != null || s.upload != null) {
                return fail(ERR_ORDER);
            }
            s.paused = false;
            s.stream = new Thread("CASClient-live-" + handle) {
                @Override
                public void run() {
                    // The buffer is never filled, so every header and chunk of this live stream is
                    // zero bytes, sent without end at a fixed 64000 bytes a second; the real SDK
                    // hands the callback the device's encoded video instead.
                    byte[] data = new byte[CHUNK];
                    if (send(s, this, handle, DATA_HEADER, data, 0, HEADER_LENGTH, false)) {
                        while (send(s, this, handle, DATA_STREAM, data, 0, CHUNK, true)) {
                            continue;
                        }
                    }
                }
            };
            s.stream.setDaemon(true);
            s.stream.start();
        }
        return ok();
    }

    public boolean realPlayStop(int handle) {
        return cloudDownloadStop(handle);
    }

    /**
     * Plays a channel's recordings between two times (yyyyMMdd'T'HHmmss'Z'): the header, then data at the
     * pace it plays for the recorded seconds in that span, then the end; error 7 when nothing is recorded
     * there. Stopped by playbackStop.
     */
    public boolean playbackStart(final int handle, String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo,
            int channel, String startTime, String stopTime, boolean viaCAS) {
        final Session s = session(handle);
        LanDevice device = s != null && sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        long start;
        long stop;
        try {
            start = format.parse(startTime).getTime();
            stop = format.parse(stopTime).getTime();
        } catch (ParseException | NullPointerException e) {
            return fail(ERR_PARAMETER);
        }
        long recordedMillis = 0;
        synchronized (device) {
            for (LanDevice.Record record : device.records) {
                if (record.channel == channel) {
                    recordedMillis += Math.max(0,
                            Math.min(stop, record.stop.getTime()) - Math.max(start, record.start.getTime()));
                }
            }
        }
        if (recordedMillis < 1000) {
            return fail(ERR_FILE_NOT_FOUND);
        }
        // The playback stream carries no recorded content, only its length: whole recorded seconds
        // times 64000, so 2500 ms of overlap gives 2500 / 1000 = 2 and 2 * 64000 = 128000 bytes of
        // zeros. The real SDK sends the recordings themselves.
        final long bytes = recordedMillis / 1000 * PLAY_BYTES_PER_SECOND;
        synchronized (s) {
            if (s.stream != null || s.upload != null) {
                return fail(ERR_ORDER);
            }
            s.paused = false;
            s.stream = new Thread("CASClient-playback-" + handle) {
                @Override
                public void run() {
                    byte[] data = new byte[CHUNK];
                    if (!send(s, this, handle, DATA_HEADER, data, 0, HEADER_LENGTH, false)) {
                        return;
                    }
                    for (long sent = 0; sent < bytes; sent += CHUNK) {
                        if (!send(s, this, handle, DATA_STREAM, data, 0, (int) Math.min(CHUNK, bytes - sent), true)) {
                            return;
                        }
                    }
                    if (s.stream == this) {
                        s.callback.onDataCallBack(handle, 0, DATA_END, new byte[0], 0);
                    }
                }
            };
            s.stream.setDaemon(true);
            s.stream.start();
        }
        return ok();
    }

    /** Opens a talk with the device; one talk at a time per device (error 77 while it talks). */
    public boolean talkStart(int handle, String session, ST_SERVER_INFO server, ST_DEV_INFO devInfo, int channel,
            boolean viaCAS) {
        LanDevice device = session(handle) != null && sessionGiven(session) ? reach(server, devInfo, viaCAS) : null;
        if (device == null) {
            return false;
        }
        synchronized (mTalks) {
            if (mTalks.containsKey(handle) || mTalks.containsValue(device)) {
                return fail(77);
            }
            mTalks.put(handle, device);
        }
        return ok();
    }

    /** Audio for the device; it counts what it hears in its "talk" setting. */
    public boolean talkSendData(int handle, byte[] data, int len) {
        LanDevice device;
        synchronized (mTalks) {
            device = mTalks.get(handle);
        }
        if (device == null) {
            return fail(ERR_ORDER);
        }
        if (data == null || len < 0 || len > data.length) {
            return fail(ERR_PARAMETER);
        }
        synchronized (device) {
            Object heard = device.settings.get("talk");
            device.settings.put("talk", (heard instanceof Long ? (Long) heard : 0L) + len);
        }
        return ok();
    }

    public boolean talkStop(int handle) {
        synchronized (mTalks) {
            return mTalks.remove(handle) != null ? ok() : fail(ERR_ORDER);
        }
    }

    private boolean pause(int handle, boolean paused) {
        Session session = session(handle);
        if (session == null) {
            return false;
        }
        synchronized (session) {
            if (session.stream == null) {
                return fail(ERR_ORDER);
            }
            session.paused = paused;
        }
        return ok();
    }

    private boolean startStream(final int handle, ST_SERVER_INFO server, final ST_CLOUDREPLAY_INFO replayInfo,
            final boolean paced) {
        final Session session = session(handle);
        if (session == null) {
            return false;
        }
        if (!serverGiven(server)) {
            return false;
        }
        if (replayInfo == null || isEmpty(replayInfo.szFileID)) {
            return fail(ERR_PARAMETER);
        }
        if (isEmpty(replayInfo.szClientSession)) {
            return fail(ERR_SESSION);
        }
        final byte[] file;
        synchronized (sCloudFiles) {
            file = sCloudFiles.get(replayInfo.szFileID);
        }
        if (file == null) {
            return fail(ERR_FILE_NOT_FOUND);
        }
        synchronized (session) {
            if (session.stream != null || session.upload != null) {
                return fail(ERR_ORDER);
            }
            session.paused = false;
            session.stream = new Thread("CASClient-stream-" + handle) {
                @Override
                public void run() {
                    int offset = 0;
                    if (replayInfo.iFileType != VOICE_FILE && file.length >= HEADER_LENGTH) {
                        if (!send(session, this, handle, DATA_HEADER, file, 0, HEADER_LENGTH, paced)) {
                            return;
                        }
                        offset = HEADER_LENGTH;
                    }
                    for (; offset < file.length; offset += CHUNK) {
                        int len = Math.min(CHUNK, file.length - offset);
                        if (!send(session, this, handle, DATA_STREAM, file, offset, len, paced)) {
                            return;
                        }
                    }
                    if (session.stream == this) {
                        session.callback.onDataCallBack(handle, 0, DATA_END, new byte[0], 0);
                    }
                }
            };
            session.stream.setDaemon(true);
            session.stream.start();
        }
        return ok();
    }

    /** Hands one piece of the stream on; false once the stream was stopped. */
    private static boolean send(Session session, Thread stream, int handle, int type, byte[] file, int offset,
            int len, boolean paced) {
        try {
            while (session.paused && session.stream == stream) {
                Thread.sleep(50);
            }
            if (session.stream != stream) {
                return false;
            }
            byte[] data = new byte[len];
            System.arraycopy(file, offset, data, 0, len);
            session.callback.onDataCallBack(handle, 0, type, data, len);
            if (paced) {
                // Pacing here is a sleep per chunk at the fixed rate, not the stream's real
                // bitrate: a 4096-byte chunk waits 4096 * 1000 / 64000 = 64 ms.
                Thread.sleep(len * 1000L / PLAY_BYTES_PER_SECOND);
            }
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    private static void stopStream(Session session) {
        Thread stream;
        synchronized (session) {
            stream = session.stream;
            session.stream = null;
            session.upload = null;
            session.uploaded = null;
        }
        if (stream != null && stream != Thread.currentThread()) {
            try {
                stream.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
