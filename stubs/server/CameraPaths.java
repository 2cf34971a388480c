/*
 * Registers request handlers on a CloudServer for camera and device lists, sharing invitations,
 * one defence group per account, detector-to-camera links, device settings and cloud-recording
 * searches. Each handler reads the form fields of its Request, usually checks the signed-in
 * account (through r.user(), or own and online), then reads or changes the server's shared State
 * and returns a JSON payload, or throws Fail with a result code. An invitation's state runs 0
 * (waiting), 1 (accepted), 2 (rejected) and 3 (left), and shared() and invitation() pick
 * invitations by that state. The handlers run while CloudServer holds the lock on that State.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import server.CloudServer.Fail;
import server.CloudServer.FailWith;
import server.CloudServer.Request;
import server.State.Account;
import server.State.Camera;
import server.State.CloudRecording;
import server.State.Detector;
import server.State.Device;
import server.State.Invitation;

import static server.CloudServer.obj;
import static server.DevicePaths.detector;
import static server.DevicePaths.online;
import static server.DevicePaths.own;

/**
 * Part of the stand-in for the cloud service (see CloudServer): its paths of camera lists, groups,
 * detector links, device settings and cloud storage.
 */
final class CameraPaths {
    private CameraPaths() {
    }

    /** Devices whose cameras someone shared with the account (accepted invitations). */
    static List<Device> shared(State s, Account a) {
        List<Device> list = new ArrayList<>();
        for (Invitation i : s.invitations) {
            Device d = s.devices.get(i.deviceSerial);
            if (i.state == 1 && d != null && (i.toAccount.equals(a.userName) || i.toAccount.equals(a.phone))
                    && !list.contains(d)) {
                list.add(d);
            }
        }
        return list;
    }

    static void register(CloudServer server) {
        State s = server.state;

        server.on("/api/camera/list", r -> {
            Account a = r.user();
            String type = r.get("type");
            List<Device> devices = new ArrayList<>();
            if (type.equals("all") || type.equals("my") || type.equals("group")) {
                devices.addAll(s.devicesOf(a));
            }
            if (type.equals("all") || type.equals("share")) {
                devices.addAll(shared(s, a));
            }
            if (!type.equals("all")) {
                int size = r.getInt("pageSize", 10);
                devices = Endpoints.page(devices, r.getInt("pageStart", 0) * size, size);
            }
            List<JsonObject> cameras = new ArrayList<>();
            List<JsonObject> items = new ArrayList<>();
            for (Device d : devices) {
                items.add(s.deviceItem(d));
                boolean isShared = !a.userId.equals(d.ownerId);
                Account owner = s.accountById(d.ownerId);
                for (Camera c : d.cameras) {
                    JsonObject item = s.cameraItem(c);
                    // 2: a camera that another account shared with this one, named after that account
                    item.addProperty("isShared", isShared ? 2 : 0);
                    if (isShared && owner != null) {
                        item.addProperty("inviterName", owner.nickName);
                    }
                    cameras.add(item);
                }
            }
            return obj("cameraInfos", s.json(cameras), "deviceInfos", s.json(items));
        });
        server.on("/api/camera/list/bySerial", r -> {
            Account a = r.user();
            Device d = s.devices.get(r.need("deviceSerial"));
            if (d == null || !(a.userId.equals(d.ownerId) || shared(s, a).contains(d))) {
                throw new Fail(Codes.DEVICE_NOT_EXIST, "device not exist");
            }
            return obj("cameraInfos", DevicePaths.cameraItems(s, d));
        });

        server.on("/api/share/invite/accept", r -> {
            Invitation i = invitation(s, r);
            i.state = 1;
            return obj("deviceSerial", i.deviceSerial);
        });
        server.on("/api/share/invite/reject", r -> {
            invitation(s, r).state = 2;
            return null;
        });
        server.on("/api/share/quit", r -> {
            Account a = r.user();
            String cameraId = r.need("cameraId");
            for (Device d : shared(s, a)) {
                for (Camera c : d.cameras) {
                    if (c.cameraId.equals(cameraId)) {
                        for (Invitation i : s.invitations) {
                            if (i.state == 1 && i.deviceSerial.equals(d.serial)
                                    && (i.toAccount.equals(a.userName) || i.toAccount.equals(a.phone))) {
                                i.state = 3;
                            }
                        }
                        return null;
                    }
                }
            }
            throw new Fail(Codes.CAMERA_NOT_EXIST, "no such shared camera");
        });

        // one group per account: the devices' defence by mode (at home, out, asleep)
        server.on("/api/camera/group/list", r -> {
            Account a = r.user();
            return obj("groupList", s.json(List.of(obj("id", 1, "groupId", 1, "groupName", a.userName,
                    "defenceStatus", a.groupDefence))));
        });
        server.on("/api/camera/group/defence/query", r -> {
            Account a = r.user();
            group(r);
            return obj("defence", obj("groupId", 1, "defenceStatus", a.groupDefence,
                    "atHome", a.groupModes.getOrDefault(1, ""), "outDoor", a.groupModes.getOrDefault(2, ""),
                    "atSleep", a.groupModes.getOrDefault(3, "")));
        });
        server.on("/api/camera/group/defence/config", r -> {
            Account a = r.user();
            group(r);
            a.groupModes.put(r.getInt("defenceStatus", 0), r.get("configInfo"));
            return null;
        });
        server.on("/api/camera/group/defence/switch", r -> {
            Account a = r.user();
            group(r);
            int mode = r.getInt("defenceStatus", 0);
            a.groupDefence = mode;
            JsonArray results = new JsonArray();
            for (Device d : s.devicesOf(a)) {
                if (d.status == 1) {
                    // away arms every device, the other modes follow the mode's configuration
                    d.defence = mode == 2 || a.groupModes.getOrDefault(mode, "").contains(d.serial) ? 1 : 0;
                }
                results.add(obj("deviceSerial", d.serial, "resultCode", d.status == 1 ? 0 : Codes.DEVICE_OFFLINE));
            }
            return obj("results", results);
        });

        // cameras linked to a detector box, and the cameras that one detector triggers
        server.on("/api/device/detector/cameras", r -> {
            Device d = own(s, r, r.need("deviceSerial"));
            List<JsonObject> list = new ArrayList<>();
            for (String serial : d.relatedSerials) {
                Device ipc = s.devices.get(serial);
                if (ipc != null) {
                    for (Camera c : ipc.cameras) {
                        list.add(obj("cameraID", c.cameraId, "cameraName", c.name, "channelNo", c.channelNo,
                                "deviceSubSerial", ipc.serial));
                    }
                }
            }
            return obj("cameras", s.json(list));
        });
        server.on("/api/device/detector/bindCameras", r -> {
            Device d = own(s, r, r.need("deviceSerial"));
            Detector t = detector(d, r.need("channelSerial"));
            List<JsonObject> list = new ArrayList<>();
            for (String serial : t.boundCameras) {
                list.add(obj("devSubSerial", serial));
            }
            return obj("bindCameras", s.json(list));
        });
        server.on("/api/device/detector/bind", r -> {
            Device d = online(s, r, r.need("deviceSerial"));
            Detector t = detector(d, r.need("peripheralSerial"));
            String ipc = r.need("ipcSerial");
            if (r.getInt("operation", 0) == 1) {
                if (!d.relatedSerials.contains(ipc)) {
                    throw new Fail(Codes.DEVICE_NOT_EXIST, "camera not linked to the device");
                }
                if (!t.boundCameras.contains(ipc)) {
                    t.boundCameras.add(ipc);
                }
            } else {
                t.boundCameras.remove(ipc);
            }
            return null;
        });

        // device settings
        server.on("/api/device/timeZone/config", r -> {
            Device d = online(s, r, r.need("deviceSerial"));
            d.timeZone = r.get("timeZone");
            d.tzCode = r.getInt("tzCode", d.tzCode);
            d.daylightSaving = r.getInt("daylightSavingTime", d.daylightSaving);
            d.timeFormat = r.getInt("timeFormat", d.timeFormat);
            return null;
        });
        server.on("/api/device/language/config", r -> {
            online(s, r, r.need("deviceSerial")).language = r.need("language");
            return null;
        });
        // renaming: a device, a camera of the account, a detector of a device
        server.on("/api/device/name/update", r -> {
            Device d = own(s, r, r.need("deviceSerial"));
            d.name = r.need("name");
            // a one-channel device is listed under its camera's name
            if (d.cameras.size() == 1) {
                d.cameras.get(0).name = d.name;
            }
            return null;
        });
        server.on("/api/camera/name/update", r -> {
            Account a = r.user();
            String cameraId = r.need("cameraId");
            for (Device d : s.devices.values()) {
                for (Camera c : d.cameras) {
                    if (c.cameraId.equals(cameraId) && a.userId.equals(d.ownerId)) {
                        c.name = r.need("name");
                        return null;
                    }
                }
            }
            throw new Fail(Codes.CAMERA_NOT_EXIST, "camera not exist");
        });
        server.on("/api/device/detector/update", r -> {
            detector(own(s, r, r.need("deviceSerial")), r.need("channelSerial")).name = r.need("name");
            return null;
        });
        server.on("/api/device/defence/plan2", r -> {
            JsonObject plan;
            try {
                plan = new JsonParser().parse(r.need("defencePlan")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(Codes.PARAM_ERROR, "defencePlan is not JSON");
            }
            Device d = online(s, r, plan.has("SS") ? plan.get("SS").getAsString() : "");
            d.defencePlan = plan.toString();
            d.defencePlanEnable = plan.has("EL") ? plan.get("EL").getAsInt() : 0;
            d.switches.put(Device.SWITCH_DEFENCE_PLAN, d.defencePlanEnable == 1 ? 1 : 0);
            return null;
        });
        server.on("/api/device/encryptKey/get", r -> {
            Account a = r.user();
            Device d = own(s, r, r.need("deviceSerial"));
            if (!s.checkCode(a.userName, r.get("validateCode"))) {
                throw new Fail(Codes.VERIFY_CODE_ERROR, "verify code error");
            }
            return obj("encryptkey", d.encryptPwd);
        });
        server.on("/api/device/safeModePassword/modify", r -> {
            Device d = online(s, r, r.need("deviceSerial"));
            if (!d.encryptPwd.equals(r.get("oldPassword"))) {
                // the device's password travels back (as the device list gives it) so that the app can tell the user
                return obj("encryptPwd", State.md5(State.md5(d.encryptPwd)));
            }
            d.encryptPwd = r.need("newPassword");
            return obj("encryptPwd", "");
        });
        server.on("/api/deviceSafeMode/querySafeMode", r -> {
            Device d = own(s, r, r.need("serial"));
            // the plans as the app configured them, each with its schedules
            JsonArray plans = d.safeModePlan == null ? new JsonArray()
                    : new JsonParser().parse(d.safeModePlan).getAsJsonArray();
            for (com.google.gson.JsonElement plan : plans) {
                plan.getAsJsonObject().addProperty("serial", d.serial);
            }
            return obj("safeModePlan", plans);
        });
        server.on("/api/deviceSafeMode/configSafeMode", r -> {
            Device d = online(s, r, r.need("serial"));
            JsonArray plan;
            try {
                plan = new JsonParser().parse(r.need("safeModePlan")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new Fail(Codes.PARAM_ERROR, "safeModePlan is not a JSON array");
            }
            d.safeModePlan = plan.toString();
            return null;
        });
        server.on("/api/deviceSafeMode/configDetectorMode", r -> {
            Device d = online(s, r, r.need("serial"));
            Detector t = detector(d, r.need("detectorSerial"));
            int enable = r.getInt("oper", 0) == 1 ? 1 : 0;
            // the app's modes: 0 at home, 1 out, 2 asleep
            switch (r.getInt("safeMode", -1)) {
                case 0:
                    t.atHomeEnable = enable;
                    break;
                case 1:
                    t.outDoorEnable = enable;
                    break;
                case 2:
                    t.sleepEnable = enable;
                    break;
                default:
                    throw new Fail(Codes.PARAM_ERROR, "safeMode unknown");
            }
            return null;
        });
        server.on("/api/message/sharedFile/notify", r -> {
            Device d = own(s, r, r.need("deviceSerial"));
            d.sharedFiles.add(obj("fileId", r.need("fileId"), "fileName", r.need("fileName"),
                    "fileType", r.getInt("fileType", 0), "length", r.getInt("length", 0), "createTime", r.get("createTime")));
            return null;
        });

        // cloud storage: the recordings that the devices uploaded (CloudServer.addCloudRecording)
        server.on("/api/cloud/cloudDevice/get", r -> {
            Device d = own(s, r, r.need("serial"));
            return obj("cloudDevice", obj("id", 1, "serial", d.serial, "channelNo", r.getInt("channelNo", 1),
                    "ownerId", d.ownerId, "totalSize", 0, "usedSize", 0, "lockedSize", 0, "totalDays", 0,
                    "coverType", 0, "enable", d.cloudEnable, "status", d.cloudEnable, "cloudType", d.cloudEnable,
                    "createTime", d.createTime, "updateTime", d.createTime, "expireTime", "", "expireDate", "",
                    "serviceType", "", "recordPlan", "", "recordPlanDisplay", "", "validDate", "",
                    "firstFileDate", "", "uuid", d.serial, "currentTime", State.now(), "freeCloud", 0, "tryCloud", 0));
        });
        server.on("/api/cloud/files/get", r -> {
            // times as yyyy-MM-dd HH:mm:ss, which compare as text
            List<JsonObject> list = new ArrayList<>();
            for (CloudRecording c : recordings(s, r, r.need("deviceSerial"))) {
                if (State.format(c.stop, "yyyy-MM-dd HH:mm:ss").compareTo(r.get("startTime")) > 0
                        && State.format(c.start, "yyyy-MM-dd HH:mm:ss").compareTo(r.get("endTime")) < 0) {
                    list.add(s.cloudFileItem(c));
                }
            }
            int size = r.getInt("pageSize", 10);
            return obj("hikCloudFiles", s.json(Endpoints.page(list, r.getInt("pageStart", 0) * size, size)));
        });
        server.on("/api/cloud/files/detail", r -> {
            Account a = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (String id : r.need("fileIds").split(",")) {
                CloudRecording c = s.cloudRecording(a, id);
                if (c != null) {
                    list.add(s.cloudFileItem(c));
                }
            }
            return obj("hikCloudFiles", s.json(list));
        });
        server.on("/api/cloud/oneDay/partInfo/search", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (CloudRecording c : recordings(s, r, r.need("deviceSerial"))) {
                if (State.format(c.start, "yyyy-MM-dd").equals(r.get("searchDate"))) {
                    list.add(s.cloudFileItem(c));
                }
            }
            // the first initSize in full, and all of the day's to compare with
            return obj("initCloudFiles", s.json(Endpoints.page(list, 0, r.getInt("initSize", 0))),
                    "hikCloudFiles", s.json(list));
        });
        server.on("/api/cloud/oneMonth/allInfo/search", r -> {
            // the days with recordings up to the date searched, newest first
            java.util.TreeMap<String, List<CloudRecording>> byDay = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
            for (CloudRecording c : recordings(s, r, r.need("serial"))) {
                String day = State.format(c.start, "yyyy-MM-dd");
                if (day.compareTo(r.get("searchDate")) <= 0) {
                    byDay.computeIfAbsent(day, k -> new ArrayList<>()).add(c);
                }
            }
            JsonArray days = new JsonArray();
            for (java.util.Map.Entry<String, List<CloudRecording>> day : byDay.entrySet()) {
                if (days.size() == r.getInt("days", 3)) {
                    break;
                }
                List<JsonObject> files = new ArrayList<>();
                List<JsonObject> all = new ArrayList<>();
                for (CloudRecording c : day.getValue()) {
                    files.add(s.cloudFileItem(c));
                    all.add(obj("fileId", c.fileId, "startTime", State.format(c.start, "yyyyMMddHHmmss"),
                            "stopTime", State.format(c.stop, "yyyyMMddHHmmss")));
                }
                // the day's start in milliseconds; countPerDay recordings in full, all by id and times
                days.add(obj("date", java.time.LocalDate.parse(day.getKey()).atStartOfDay(java.time.ZoneId.systemDefault())
                        .toInstant().toEpochMilli(), "cloudFiles", s.json(Endpoints.page(files, 0, r.getInt("countPerDay", 30))),
                        "cloudFileVOs", s.json(all)));
            }
            return obj("cloudFiles", days);
        });
        server.on("/api/cloud/hasDateTime/search", r -> {
            // the days of the month searched (yyyy-MM-dd HH:mm:ss) that have recordings
            List<String> days = new ArrayList<>();
            for (CloudRecording c : recordings(s, r, r.need("deviceSerial"))) {
                String day = State.format(c.start, "yyyy-MM-dd");
                if (r.get("searchDate").startsWith(day.substring(0, 7)) && !days.contains(day)) {
                    days.add(day);
                }
            }
            return obj("days", days);
        });
        server.on("/api/baidu/playlist", r -> {
            // st and et in seconds
            long st = r.getInt("st", 0) * 1000L;
            long et = r.getInt("et", Integer.MAX_VALUE) * 1000L;
            List<JsonObject> list = new ArrayList<>();
            for (CloudRecording c : recordings(s, r, r.need("deviceid"))) {
                if (c.stop > st && c.start < et) {
                    list.add(obj("url", s.casIp + ":" + s.casPort + "/" + c.fileId, "st", c.start / 1000, "et", c.stop / 1000));
                }
            }
            return obj("data", s.json(list));
        });
        server.on("/api/cloud/streamServer/get", r -> {
            r.user();
            JsonArray isp = new JsonArray();
            isp.add(obj("externalIp", server.host(), "ispcode", r.getInt("ispType", 0)));
            return obj("streamServer", s.json(List.of(obj("cloudType", 0, "streamerServerInfo", obj(
                    "external_cmd_port", server.port(), "external_data_port", server.port(), "index", 0,
                    "internal_cmd_port", server.port(), "internal_data_port", server.port(), "loading", 0,
                    "type", 1, "ispinfo", isp)))));
        });
        server.on("/api/cloud/files/delete", r -> {
            Account a = r.user();
            JsonArray failIds = new JsonArray();
            for (String id : r.need("segIds").split(",")) {
                if (!id.isEmpty() && !s.cloudRecordings.remove(s.cloudRecording(a, id))) {
                    failIds.add(id);
                }
            }
            if (failIds.size() > 0) {
                throw new FailWith(Codes.PARAM_ERROR, "cloud file not exist", obj("failIds", failIds));
            }
            return obj("failIds", failIds);
        });
    }

    /** A waiting invitation to the signed-in account. */
    private static Invitation invitation(State s, Request r) throws Fail {
        Account a = r.user();
        String id = r.need("inviteId");
        for (Invitation i : s.invitations) {
            if (i.inviteId.equals(id) && i.state == 0 && (i.toAccount.equals(a.userName) || i.toAccount.equals(a.phone))) {
                return i;
            }
        }
        throw new Fail(Codes.PARAM_ERROR, "invitation not exist");
    }

    /** The recordings of a device of the signed-in account, of the channel asked for (all without one). */
    private static List<CloudRecording> recordings(State s, Request r, String serial) throws Fail {
        own(s, r, serial);
        List<CloudRecording> list = new ArrayList<>();
        for (CloudRecording c : s.cloudRecordings) {
            if (c.serial.equals(serial) && (r.getInt("channelNo", 0) <= 0 || c.channelNo == r.getInt("channelNo", 0))) {
                list.add(c);
            }
        }
        return list;
    }

    private static void group(Request r) throws Fail {
        if (r.getInt("groupId", 1) != 1) {
            throw new Fail(Codes.PARAM_ERROR, "group not exist");
        }
    }
}
