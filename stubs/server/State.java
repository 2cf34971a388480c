package server;

import com.google.gson.JsonObject;
import com.hikvision.netsdk.LanDevice;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.CloudServer.obj;

/**
 * Part of the stand-in for the cloud service (see CloudServer): its memory of accounts, sessions,
 * devices, messages and cloud recordings. Callers hold its lock.
 */
class State {
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> sessions = new HashMap<>();
    final Map<String, Device> devices = new LinkedHashMap<>();
    final List<Alarm> alarms = new ArrayList<>();
    final List<Leave> leaves = new ArrayList<>();
    final List<Invitation> invitations = new ArrayList<>();
    /** Recordings that devices uploaded to cloud storage, by start time. */
    final List<CloudRecording> cloudRecordings = new ArrayList<>();
    /** System notices for every client: noticeId, infoContant, url1. */
    final List<JsonObject> notices = new ArrayList<>();
    /** Verification codes "sent" by SMS or e-mail, and image codes, by target. */
    final Map<String, String> verifyCodes = new HashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;
    /** Address and port of the device access server (CAS) that the devices' answers name: this server's own. */
    String casIp;
    int casPort;
    /** This server's own address, which the pictures it serves are named under. */
    String url;
    /** The firmware server that ftpInfo names. */
    FtpServer firmwareFtp;
    /** The newest app version published, with its change log and package; null while none is. */
    String appVersion;
    String appChangeLog;
    byte[] appPackage;
    boolean appForced;

    static class Account {
        String userId;
        String userName;
        /** MD5 of the password, as the client sends it. */
        String passwordHash;
        String phone = "";
        String email = "";
        String nickName = "";
        String avatarPath = "";
        String contact = "";
        String companyAddress = "";
        String location = "";
        String fixedPhone = "";
        /** 0 while the account has chosen no area: its login then gives no area domain. */
        int areaId = 1;
        int userType;
        String registerTime;
        String lastLoginTime = "";
        /** Wrong passwords in a row: from three on, a login needs an image code. */
        int failedLogins;
        /** Terminal check: when on, a login from a phone not bound here needs an SMS code. */
        boolean terminalCheck;
        /** Bound phones: feature code to name. */
        final Map<String, String> terminals = new LinkedHashMap<>();
        /** The defence mode of the account's camera group, and the devices armed in each mode. */
        int groupDefence;
        final Map<Integer, String> groupModes = new HashMap<>();
        /** Bound third-party sign-ins: oAuth to its id. */
        final Map<String, String> oauth = new LinkedHashMap<>();
        /** The feedback the user sent, oldest first. */
        final List<String> feedback = new ArrayList<>();
    }

    /** The areas of the app's assets/area.xml: id, name, telephone code. */
    static final String[][] AREAS = {{"1", "Canada", "1"}, {"2", "China", "86"}, {"3", "France", "33"},
            {"4", "Germany", "49"}, {"5", "Italy", "39"}, {"6", "Spain", "34"}, {"7", "United Kingdom", "44"},
            {"8", "United States", "1"}};

    /** The area of an id (name and telephone code empty for none). */
    static String[] area(int areaId) {
        for (String[] area : AREAS) {
            if (area[0].equals(String.valueOf(areaId))) {
                return area;
            }
        }
        return new String[] {String.valueOf(areaId), "", ""};
    }

    static class Device {
        static final String CAMERA = "camera";
        static final String RECORDER = "recorder";
        static final String ALARM_HOST = "alarmhost";
        static final String DETECTOR = "detector";
        static final String INTERCOM = "intercom";
        /** A recorder box that records the cameras linked to it, and has none of its own. */
        static final String RECORDER_BOX = "recorderbox";
        /** A storage box (R1) that keeps the files the phones upload to it. */
        static final String STORAGE_BOX = "storagebox";
        static final int SWITCH_DEFENCE_PLAN = 6;
        static final int SWITCH_INFRARED = 10;

        String serial;
        String name;
        String kind;
        String model;
        /** The cloud's device type: IPC, DVR, A1, SCP (alarm host), VIS (door station). */
        String type;
        /** userId of the owner, or null while nobody has added it. */
        String ownerId;
        /** The verification code printed on the device. */
        String validateCode;
        String version = "V5.2.0 build 170101";
        String newestVersion = "V5.2.0 build 170101";
        int status = 1;
        int defence;
        int isEncrypt;
        String encryptPwd = "";
        String createTime;
        String timeZone = "UTC+08:00";
        /** The zone's number in the app's time zone lists, and daylight saving (1 on). */
        int tzCode = 25;
        int daylightSaving;
        int timeFormat;
        String language = "ENGLISH";
        int alarmSoundMode;
        int offlineNotify = 1;
        /** Switches by type (6 defence plan, 10 infrared light): 1 on, 0 off. */
        final Map<Integer, Integer> switches = new LinkedHashMap<>();
        final List<Camera> cameras = new ArrayList<>();
        final List<Detector> detectors = new ArrayList<>();
        /** Serials of cameras linked to this device (a detector box, an alarm host). */
        final List<String> relatedSerials = new ArrayList<>();
        // alarm host
        final List<Zone> zones = new ArrayList<>();
        final List<SubSystem> subSystems = new ArrayList<>();
        int voiceState = 1;
        // door station
        int callStatus = 1;
        /** Where the last call came from: zone, building, floor, unit. */
        int[] caller = {0, 0, 0, 0};
        int lockedDoors = 1;
        // cloud storage, and the device's own disks (a recorder has one)
        int cloudEnable;
        int disks;
        // defence plan: start, stop, period ("0,1,2,3,4,5,6"), enable
        String defenceStartTime = "00:00";
        String defenceStopTime = "23:59";
        String defencePeriod = "0,1,2,3,4,5,6";
        int defencePlanEnable;
        /** The capabilities (JSON) the app reads. */
        String supportExt = "{}";
        /** Files that phones sent a storage box through cloud storage: fileId, fileName, fileType, length, createTime. */
        final List<JsonObject> sharedFiles = new ArrayList<>();
        /** The detection plan as the app sent it (JSON), and the safe-mode schedules (JSON array). */
        String defencePlan;
        String safeModePlan;
        /** The device's settings as the cloud last took them in. */
        List<Map.Entry<String, Object>> reported = new ArrayList<>();
    }

    static class Camera {
        String cameraId;
        String name;
        int channelNo;
        int videoLevel = 1;
        /** The infrared light of a recorder's channel (1 on); a camera's is its device's switch. */
        int infrared = 1;
        int defence;
        int status = 1;
        Device device;
    }

    static class Detector {
        int id;
        String serial;
        int channelNo;
        String type;
        String name;
        int state;
        int atHomeEnable = 1;
        int outDoorEnable = 1;
        int sleepEnable = 1;
        /** Serials of the cameras that this detector triggers. */
        final List<String> boundCameras = new ArrayList<>();
        Device device;
    }

    static class Zone {
        int zoneIdx;
        int subsysIdx = 1;
        String zoneName;
        String zoneType = "instantZone";
        String detecType = "magneticContact";
        String serialNum = "";
        int bypass;
        int status;
        int inDelay = 10;
        int outDelay = 10;
        String chanSerialNum = "";
        int chanIdx;
    }

    static class SubSystem {
        int subsysIdx;
        int enable = 1;
        /** 0 disarmed, 1 away (out), 2 stay (home). */
        int guardType;
        int alarm;
        int inDelay = 10;
        int outDelay = 10;
    }

    static class Alarm {
        String alarmId;
        String deviceSerial;
        int channelNo;
        int alarmType;
        String startTime;
        int checked;
    }

    static class Leave {
        String messageId;
        String deviceSerial;
        String ownerId;
        int duration;
        int contentType = 1;
        int senderType = 1;
        String senderName;
        int status;
        String createTime;
    }

    static class Invitation {
        String inviteId;
        String fromUserId;
        String toAccount;
        String deviceSerial;
        int channelNo;
        /** 0 waiting, 1 accepted, 2 refused. */
        int state;
        long createMillis;
    }

    /** A recording of a device's channel in cloud storage; its bytes are in the stream client's cloud storage. */
    static class CloudRecording {
        String fileId;
        String serial;
        int channelNo;
        /** Start and stop in milliseconds. */
        long start;
        long stop;
        int size;
        String createTime;
    }

    // ---------------------------------------------------------------------------------------------

    String newId() {
        return String.valueOf(nextId++);
    }

    String newSessionId() {
        return new BigInteger(128, random).toString(16);
    }

    String newCode() {
        return String.format(Locale.US, "%04d", random.nextInt(10000));
    }

    static String now() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** The file name of a device's newest firmware on the firmware server, below ftpInfo's path. */
    static String firmwareUrl(Device d) {
        return "/" + d.model + "_" + d.newestVersion.replace(' ', '_') + ".dav";
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether code is the last verification code sent to target; a matching code is used up. */
    boolean checkCode(String target, String code) {
        String sent = verifyCodes.get(target);
        if (sent != null && !code.isEmpty() && sent.equals(code)) {
            verifyCodes.remove(target);
            return true;
        }
        return false;
    }

    Account sessionAccount(String sessionId) {
        return sessionId == null || sessionId.isEmpty() ? null : sessions.get(sessionId);
    }

    Account accountByName(String name) {
        return accounts.get(name);
    }

    /** By user name, phone number or e-mail. */
    Account findAccount(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        Account a = accounts.get(login);
        if (a != null) {
            return a;
        }
        for (Account b : accounts.values()) {
            if (login.equals(b.phone) || login.equalsIgnoreCase(b.email)) {
                return b;
            }
        }
        // the app may put the telephone code of the account's area in front of the account ("86" + phone)
        for (Account b : accounts.values()) {
            for (String name : new String[] {b.userName, b.phone}) {
                if (!name.isEmpty() && !area(b.areaId)[2].isEmpty() && login.equals(area(b.areaId)[2] + name)) {
                    return b;
                }
            }
        }
        return null;
    }

    Account accountById(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    Account addAccount(String userName, String password, String phone, String email) {
        return addAccountHashed(userName, md5(password), phone, email);
    }

    Account addAccountHashed(String userName, String passwordHash, String phone, String email) {
        Account a = new Account();
        a.userId = new BigInteger(64, random).toString(16);
        a.userName = userName;
        a.passwordHash = passwordHash;
        a.phone = phone == null ? "" : phone;
        a.email = email == null ? "" : email;
        a.nickName = userName;
        a.registerTime = now();
        accounts.put(userName, a);
        return a;
    }

    Device addDevice(Account owner, String serial, String name, String kind, int channels) {
        Device d = new Device();
        d.serial = serial;
        d.name = name;
        d.kind = kind;
        d.ownerId = owner == null ? null : owner.userId;
        // the code printed on the device: six letters of its own
        StringBuilder code = new StringBuilder();
        while (code.length() < 6) {
            code.append((char) ('A' + random.nextInt(26)));
        }
        d.validateCode = code.toString();
        d.encryptPwd = d.validateCode;
        d.createTime = now();
        switch (kind) {
            case Device.RECORDER:
                d.model = "CS-X5-104T";
                d.type = "DVR";
                d.disks = 1;
                break;
            case Device.ALARM_HOST:
                d.model = "AH-19A08";
                d.type = "SCP";
                break;
            case Device.DETECTOR:
                d.model = "CS-A1-32W";
                d.type = "A1";
                break;
            case Device.INTERCOM:
                d.model = "VIS-KD8002";
                d.type = "VIS";
                break;
            case Device.RECORDER_BOX:
                d.model = "CS-X3-104";
                d.type = "X3";
                d.supportExt = "{\"support_related_device\":1}";
                break;
            case Device.STORAGE_BOX:
                d.model = "CS-R1-1WFR";
                d.type = "R1";
                d.supportExt = "{\"support_upload_cloud_file\":1}";
                break;
            default:
                d.model = "CS-C2S-21WPFR";
                d.type = "IPC";
                break;
        }
        int n = Math.max(channels, kind.equals(Device.CAMERA) || kind.equals(Device.INTERCOM) ? 1 : 0);
        for (int i = 1; i <= n; i++) {
            Camera c = new Camera();
            c.cameraId = newId();
            c.channelNo = i;
            c.name = n == 1 ? name : name + " " + i;
            c.device = d;
            d.cameras.add(c);
        }
        if (kind.equals(Device.DETECTOR)) {
            addDetector(d, "DT" + serial.substring(Math.max(0, serial.length() - 4)) + "1", "MAGNETOMETER", "Front door");
        }
        if (kind.equals(Device.ALARM_HOST)) {
            for (int s = 1; s <= 2; s++) {
                SubSystem sub = new SubSystem();
                sub.subsysIdx = s;
                d.subSystems.add(sub);
            }
            for (int z = 1; z <= 3; z++) {
                Zone zone = new Zone();
                zone.zoneIdx = z;
                zone.zoneName = "Zone " + z;
                d.zones.add(zone);
            }
        }
        d.switches.put(Device.SWITCH_DEFENCE_PLAN, 0);
        d.switches.put(Device.SWITCH_INFRARED, 1);
        if (n > 0) {
            // video devices take pictures; a camera talks, turns and flips; the printed code opens the video
            d.supportExt = kind.equals(Device.CAMERA) ? "{\"support_capture\":1,\"support_talk\":1,\"support_ptz\":1,"
                    + "\"support_ptz_center_mirror\":1,\"support_remote_auth_randcode\":1}" : "{\"support_capture\":1}";
        }
        devices.put(serial, d);
        // the device is on the network that the device SDK stand-ins reach, through this server as its access server
        LanDevice placed = LanDevice.bySerial(serial);
        if (placed == null) {
            LanDevice lan = new LanDevice(serial, "10.0." + (devices.size() / 250) + "." + (devices.size() % 250 + 2));
            lan.channels = Math.max(n, 1);
            lan.activated = owner != null;
            lan.verifyCode = d.validateCode;
            LanDevice.place(lan);
        } else if (placed.verifyCode == null) {
            placed.verifyCode = d.validateCode;
        } else {
            // a device placed on the LAN before has its own printed code
            d.validateCode = placed.verifyCode;
            d.encryptPwd = d.validateCode;
        }
        // the device holds the detectors linked to it
        for (Detector t : d.detectors) {
            LanDevice.bySerial(serial).detectors.put(t.serial, t.type);
        }
        return d;
    }

    Device addUnboundDevice(String serial, String name, String kind, int channels) {
        return addDevice(null, serial, name, kind, channels);
    }

    Detector addDetector(Device d, String serial, String type, String name) {
        Detector t = new Detector();
        t.id = nextId++;
        t.serial = serial;
        t.channelNo = d.detectors.size() + 1;
        t.type = type;
        t.name = name;
        t.device = d;
        d.detectors.add(t);
        return t;
    }

    Alarm addAlarm(String serial, int channelNo, int alarmType) {
        Alarm a = new Alarm();
        a.alarmId = newId();
        a.deviceSerial = serial;
        a.channelNo = channelNo;
        a.alarmType = alarmType;
        a.startTime = now();
        alarms.add(a);
        return a;
    }

    Leave addLeave(String serial, Account owner, String senderName) {
        Leave l = new Leave();
        l.messageId = newId();
        l.deviceSerial = serial;
        l.ownerId = owner.userId;
        l.duration = 5;
        l.senderName = senderName;
        l.createTime = now();
        leaves.add(l);
        // the device put its recording (16 kHz, 16-bit, mono: silence here) into cloud storage, where the app plays it from
        com.hik.CASClient.CASClient.putCloudFile(l.messageId, new byte[l.duration * 32000]);
        return l;
    }

    CloudRecording addCloudRecording(String serial, int channelNo, long start, long stop, int size) {
        CloudRecording c = new CloudRecording();
        c.fileId = newId();
        c.serial = serial;
        c.channelNo = channelNo;
        c.start = start;
        c.stop = stop;
        c.size = size;
        c.createTime = now();
        cloudRecordings.add(c);
        cloudRecordings.sort((a, b) -> Long.compare(a.start, b.start));
        return c;
    }

    /** The account's recording of that id, or null. */
    CloudRecording cloudRecording(Account a, String fileId) {
        for (CloudRecording c : cloudRecordings) {
            Device d = devices.get(c.serial);
            if (c.fileId.equals(fileId) && d != null && a.userId.equals(d.ownerId)) {
                return c;
            }
        }
        return null;
    }

    Invitation invite(Account from, String toAccount, String serial) {
        Invitation i = new Invitation();
        i.inviteId = newId();
        i.fromUserId = from.userId;
        i.toAccount = toAccount;
        i.deviceSerial = serial;
        i.channelNo = 1;
        i.createMillis = System.currentTimeMillis();
        invitations.add(i);
        return i;
    }

    List<Device> devicesOf(Account a) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (a.userId.equals(d.ownerId)) {
                list.add(d);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------------------ JSON shapes

    com.google.gson.JsonArray json(List<JsonObject> items) {
        com.google.gson.JsonArray a = new com.google.gson.JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    JsonObject userDto(Account a, String areaDomain) {
        return obj("userId", a.userId, "userName", a.userName, "indexCode", a.userName,
                "homeTitle", a.nickName, "avatarPath", a.avatarPath, "category", 0,
                "companyAddress", a.companyAddress, "contact", a.contact, "email", a.email,
                "fixedPhone", a.fixedPhone, "phone", a.phone, "location", a.location,
                "lastLoginDevice", "", "lastLoginTime", a.lastLoginTime,
                "registerTime", a.registerTime, "score", 0, "userType", a.userType,
                "areaId", a.areaId, "areaName", area(a.areaId)[1], "areaDomain", a.areaId == 0 ? "" : areaDomain);
    }

    JsonObject deviceItem(Device d) {
        fromDevice(d);
        Device box = box(d);
        JsonObject item = obj("deviceSerialNo", d.serial, "fullSerial", d.serial, "name", d.name,
                "model", d.model, "fullModel", d.model, "type", d.type, "status", d.status,
                "online", d.status == 1, "deviceStatus", d.status, "defence", d.defence,
                "isEncrypt", d.isEncrypt, "encryptPwd", d.encryptPwd.isEmpty() ? "" : md5(md5(d.encryptPwd)), "version", d.version,
                "releaseVersion", d.version, "isNeedUpgrade", d.version.equals(d.newestVersion) ? 0 : 1,
                "supportWifi", 1, "supportExt", d.supportExt, "supportExtShort", "", "cloudType", d.cloudEnable,
                "cloudServiceStatus", d.cloudEnable, "devicePicUrl", "", "deviceIP", "", "devicePort", 0,
                "cmdPort", 0, "httpPort", 0, "streamPort", 0, "localIp", localIp(d), "localCmdPort", localCmdPort(d),
                "localDevicePort", localCmdPort(d),
                "netType", 0,
                "casIp", casIp, "casPort", casPort, "diskNum", d.disks, "diskStatus", diskStatus(d),
                "relatedDeviceCount", d.relatedSerials.size(), "alarmSoundMode", d.alarmSoundMode,
                "offlineNotify", d.offlineNotify, "userDeviceCreateTime", d.createTime,
                "belongSerial", box == null ? "" : box.serial,
                "belongNo", box == null ? 0 : box.relatedSerials.indexOf(d.serial) + 1,
                "belongAdded", box == null ? 0 : 1, "privateStatus", 0,
                "batteryStatus", 0, "unnormalStatus", 0, "upgradeStatus", -1, "switches", switches(d),
                "timeZone", d.timeZone, "tzCode", d.tzCode, "daylightSavingTime", d.daylightSaving,
                "timeFormat", d.timeFormat, "language", d.language,
                "supportChannelNum", d.kind.equals(Device.RECORDER) || d.kind.equals(Device.RECORDER_BOX)
                        ? Math.max(d.cameras.size(), 4) : d.cameras.isEmpty() ? 0 : 1);
        // the cloud's Wi-Fi field follows the device's capability (3: it is set up again from the start)
        item.addProperty("supportWifi", supports(d).has("support_wifi") ? supports(d).get("support_wifi").getAsInt() : 1);
        if (d.defencePlan != null) {
            item.add("defencePlan", defencePlanItem(d.defencePlan));
        }
        LanDevice lan = LanDevice.bySerial(d.serial);
        if (lan != null && d.status == 1) {
            // the network the device is on: the Wi-Fi it joined, or a wire
            LanDevice.AccessPoint ap = lan.accessPoint();
            boolean wireless = ap != null && (ap.security == 0 || ap.key != null && ap.key.equals(lan.wifiKey));
            item.add("wifiInfoDto", obj("netType", wireless ? "wireless" : "wire", "ssid", wireless ? ap.ssid : "",
                    "signal", wireless ? ap.signalStrength : 0));
        }
        return item;
    }

    /** The recorder or storage box that a camera is linked to, or null. */
    Device box(Device d) {
        for (Device box : devices.values()) {
            if ((box.kind.equals(Device.RECORDER_BOX) || box.kind.equals(Device.STORAGE_BOX))
                    && box.relatedSerials.contains(d.serial)) {
                return box;
            }
        }
        return null;
    }

    /**
     * Takes in what the app set on the device through the stream client since the cloud last
     * looked, in the order it was set: a channel's alarm ("defence ch/Global", 1 on), the mode of a
     * box ("defence ch/AtHome" armed is 8, "OutDoor" 16, disarmed 0) and the alarm tone.
     */
    static void fromDevice(Device d) {
        LanDevice lan = LanDevice.bySerial(d.serial);
        if (lan == null) {
            return;
        }
        List<Map.Entry<String, Object>> settings = new ArrayList<>();
        synchronized (lan) {
            lan.settings.forEach((k, v) -> settings.add(new java.util.AbstractMap.SimpleImmutableEntry<>(k, v)));
        }
        int seen = 0;
        while (seen < settings.size() && seen < d.reported.size() && settings.get(seen).equals(d.reported.get(seen))) {
            seen++;
        }
        for (Map.Entry<String, Object> setting : settings.subList(seen, settings.size())) {
            String[] key = setting.getKey().split("[ /]");
            if (key[0].equals("alarmSound")) {
                d.alarmSoundMode = (Integer) setting.getValue();
            } else if (key[0].equals("defence") && key[2].equals("Global")) {
                for (Camera c : d.cameras) {
                    c.defence = c.channelNo == Integer.parseInt(key[1]) ? (Integer) setting.getValue() : c.defence;
                }
                d.defence = d.cameras.size() <= 1 ? (Integer) setting.getValue() : d.defence;
            } else if (key[0].equals("defence")) {
                d.defence = (Integer) setting.getValue() == 0 ? 0 : key[2].equals("AtHome") ? 8 : 16;
            }
        }
        d.reported = settings;
    }

    /** The device's address on its LAN, as it reports it to the cloud while it is linked to it. */
    static String localIp(Device d) {
        LanDevice lan = LanDevice.bySerial(d.serial);
        return lan == null || d.status != 1 ? "" : lan.ip;
    }

    static int localCmdPort(Device d) {
        LanDevice lan = LanDevice.bySerial(d.serial);
        return lan == null || d.status != 1 ? 0 : lan.cmdPort;
    }

    /** The state of the device's storages as the device reports it, one digit each (0 fine, 2 not formatted...). */
    static String diskStatus(Device d) {
        LanDevice lan = LanDevice.bySerial(d.serial);
        StringBuilder status = new StringBuilder();
        if (lan != null) {
            synchronized (lan) {
                for (LanDevice.Storage storage : lan.storages) {
                    status.append(storage.status());
                }
            }
        }
        return status.toString();
    }

    /** The device's capabilities as JSON. */
    static JsonObject supports(Device d) {
        return d.supportExt.isEmpty() ? new JsonObject() : new com.google.gson.JsonParser().parse(d.supportExt).getAsJsonObject();
    }

    /** A detection plan the app sent in short keys (SS, CN, EL, WP: WD, TP: BT, ET), in the keys the app reads. */
    static JsonObject defencePlanItem(String plan) {
        JsonObject p = new com.google.gson.JsonParser().parse(plan).getAsJsonObject();
        List<JsonObject> weeks = new ArrayList<>();
        for (com.google.gson.JsonElement w : p.getAsJsonArray("WP")) {
            List<JsonObject> times = new ArrayList<>();
            for (com.google.gson.JsonElement t : w.getAsJsonObject().getAsJsonArray("TP")) {
                times.add(obj("beginTime", t.getAsJsonObject().get("BT"), "endTime", t.getAsJsonObject().get("ET")));
            }
            weeks.add(obj("weekDay", w.getAsJsonObject().get("WD"), "timePlan", times));
        }
        return obj("subSerial", p.get("SS"), "channelNo", p.get("CN"), "enable", p.get("EL"), "weekPlans", weeks);
    }

    com.google.gson.JsonArray switches(Device d) {
        List<JsonObject> list = new ArrayList<>();
        d.switches.forEach((type, enable) -> list.add(obj("type", type, "enable", enable)));
        return json(list);
    }

    JsonObject cameraItem(Camera c) {
        Device d = c.device;
        fromDevice(d);
        return obj("cameraID", c.cameraId, "cameraName", c.name, "channelNo", c.channelNo,
                "deviceSerialNo", d.serial, "type", 1, "status", c.status == 1 && d.status == 1 ? 1 : 0,
                "videoLevel", c.videoLevel, "defence", c.defence, "alarmCount", unreadAlarms(d.serial, c.channelNo),
                "capability", "1-1-1", "supportExt", "", "supportExtShort", "", "fullModel", d.model,
                "bigThumbnailUrl", "", "midThumbnailUrl", "", "smallThumbnailUrl", "",
                "defenceStartTime", d.defenceStartTime, "defenceStopTime", d.defenceStopTime,
                "defencePeriod", d.defencePeriod, "defencePlanEnable", d.defencePlanEnable,
                "permission", 0, "isShared", 0, "added", true, "forceStreamType", 0, "signal", 0,
                "deviceChannel", obj("subSerial", d.serial, "channelNo", c.channelNo, "channelName", c.name,
                        "globalStatus", c.defence, "switchStatus", List.of(obj("type", Device.SWITCH_INFRARED,
                                "enable", d.cameras.size() > 1 ? c.infrared : d.switches.get(Device.SWITCH_INFRARED)))));
    }

    /** A cloud recording in the keys of the app's CloudFile; it streams from this server as the stream server. */
    JsonObject cloudFileItem(CloudRecording c) {
        return obj("file_id", c.fileId, "dev_serial", c.serial, "channel_no", c.channelNo, "file_type", 1,
                "file_name", c.fileId, "start_time", format(c.start, "yyyyMMddHHmmss"),
                "stop_time", format(c.stop, "yyyyMMddHHmmss"), "file_size", c.size, "create_time", c.createTime,
                "cloud_type", 1, "coverPic", "", "downloadPath", casIp + ":" + casPort,
                "videoLong", String.valueOf((c.stop - c.start) / 1000));
    }

    /** Detector types: the code that a detector's label and the device give, the key the app lists it by, its name. */
    private static final String[][] DETECTOR_TYPES = {{"T001", "PIR", "Motion detector"},
            {"T002", "MAGNETOMETER", "Door contact"}, {"T003", "CALLHELP", "Panic button"},
            {"T004", "FIRE", "Smoke detector"}, {"T005", "CURTAIN", "Curtain detector"},
            {"T006", "MOVE_MAGNETOMETER", "Movement contact"}, {"T008", "GAS", "Gas detector"},
            {"T009", "ALERTOR", "Siren"}, {"T010", "WATERLOGGING", "Water leak detector"},
            {"K002", "TELECONTROL", "Remote control"}};

    /** A type given by its code or key: its key, or with name its name in words; an unknown type stays as it is. */
    static String detectorType(String type, boolean name) {
        for (String[] t : DETECTOR_TYPES) {
            if (t[0].equalsIgnoreCase(type) || t[1].equalsIgnoreCase(type)) {
                return t[name ? 2 : 1];
            }
        }
        return type;
    }

    JsonObject detectorItem(Detector t) {
        return obj("id", t.id, "channelSerial", t.serial, "channelNo", t.channelNo,
                "deviceSerial", t.device.serial, "channelState", t.state, "channelType", t.type,
                "channelTypeStr", detectorType(t.type, true), "location", t.name, "picPath", "", "zfStatus", 0,
                "uvStatus", 0, "iwcStatus", 0, "olStatus", 0, "createTime", t.device.createTime,
                "updateTime", t.device.createTime, "alarmEnableStatus", 1,
                "atHomeEnable", t.atHomeEnable, "outDoorEnable", t.outDoorEnable, "sleepEnable", t.sleepEnable);
    }

    JsonObject alarmItem(Alarm a) {
        Device d = devices.get(a.deviceSerial);
        String name = d == null ? a.deviceSerial : d.name;
        return obj("alarmLogId", a.alarmId, "alarmId", a.alarmId, "objectName", name, "deviceSerial", a.deviceSerial,
                "channelType", "1", "channelNo", a.channelNo, "alarmOccurTime", a.startTime,
                "alarmStartTime", a.startTime, "alarmType", a.alarmType, "alarmPicUrl", url + "/alarm/" + a.alarmId + ".jpg",
                "alarmRecUrl", "", "checkState", a.checked, "logInfo", "", "isEncrypt", d == null ? 0 : d.isEncrypt,
                "isCloud", 0, "checkSum", "", "recState", 0, "sampleName", "", "preTime", 0, "delayTime", 0);
    }

    JsonObject leaveInfo(Leave l) {
        Device d = devices.get(l.deviceSerial);
        return obj("messageId", l.messageId, "deviceSerial", l.deviceSerial,
                "deviceName", d == null ? l.deviceSerial : d.name, "duration", l.duration,
                "contentType", l.contentType, "msgDirection", 1, "senderType", l.senderType,
                "msgPicUrl", "", "cloudServerUrl", casIp + ":" + casPort, "senderName", l.senderName,
                "status", l.status, "createTime", l.createTime, "updateTime", l.createTime,
                "isDeviceDel", d == null ? 1 : 0, "channelNo", 1);
    }

    int unreadAlarms(String serial, int channelNo) {
        int n = 0;
        for (Alarm a : alarms) {
            if (a.deviceSerial.equals(serial) && a.channelNo == channelNo && a.checked == 0) {
                n++;
            }
        }
        return n;
    }
}
