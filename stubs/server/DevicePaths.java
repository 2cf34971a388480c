package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hikvision.netsdk.LanDevice;

import java.util.ArrayList;
import java.util.List;

import server.CloudServer.Fail;
import server.CloudServer.Request;
import server.State.Account;
import server.State.Camera;
import server.State.Detector;
import server.State.Device;

import static server.CloudServer.obj;

/** Part of the stand-in for the cloud service (see CloudServer): its device, camera and detector paths. */
final class DevicePaths {
    private DevicePaths() {
    }

    /** A device of the signed-in account. */
    static Device own(State s, Request r, String serial) throws Fail {
        Account a = r.user();
        Device d = s.devices.get(serial);
        if (d == null || !a.userId.equals(d.ownerId)) {
            throw new Fail(Codes.DEVICE_NOT_EXIST, "device not exist");
        }
        return d;
    }

    static Device online(State s, Request r, String serial) throws Fail {
        Device d = own(s, r, serial);
        if (d.status != 1) {
            throw new Fail(Codes.DEVICE_OFFLINE, "device offline");
        }
        return d;
    }

    static Camera camera(Device d, int channelNo) throws Fail {
        for (Camera c : d.cameras) {
            if (c.channelNo == channelNo) {
                return c;
            }
        }
        throw new Fail(Codes.CAMERA_NOT_EXIST, "camera not exist");
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    static JsonArray cameraItems(State s, Device d) {
        List<JsonObject> list = new ArrayList<>();
        for (Camera c : d.cameras) {
            list.add(s.cameraItem(c));
        }
        return array(list);
    }

    static void register(CloudServer server) {
        State s = server.state;

        server.on("/api/device/search", r -> {
            r.user();
            Device d = s.devices.get(r.need("deviceSerialNo"));
            if (d == null) {
                throw new Fail(Codes.DEVICE_NOT_EXIST, "device not exist");
            }
            if (d.ownerId != null && !d.ownerId.equals(r.user().userId)) {
                throw new Fail(Codes.DEVICE_ADDED, "device added by another account");
            }
            if (d.ownerId == null && d.status != 1) {
                throw new Fail(Codes.DEVICE_OFFLINE, "device offline");
            }
            // a device already in this account is found as any other: the phone that set up its network
            // adds it again
            return obj("subSerial", d.serial, "fullSerial", d.serial, "displayName", d.name,
                    "model", d.model, "defaultPicPath", "", "supportWifi", 1, "releaseVersion", d.version,
                    "version", d.version, "availableChannelCount", d.cameras.size(),
                    "relatedDeviceCount", d.relatedSerials.size(), "status", d.status, "category", d.type,
                    "supportExt", "", "supportCloud", 0, "crossRegional", 0, "errorCode", "");
        });
        server.on("/api/device/add", r -> {
            Account a = r.user();
            String serial = r.need("deviceSerialNo");
            Device d = s.devices.get(serial);
            if (d == null) {
                throw new Fail(Codes.DEVICE_NOT_EXIST, "device not exist");
            }
            if (d.ownerId != null && !a.userId.equals(d.ownerId)) {
                throw new Fail(Codes.DEVICE_ADDED, "device added");
            }
            if (!d.validateCode.equalsIgnoreCase(r.get("validateCode"))) {
                throw new Fail(Codes.VALIDATE_CODE_ERROR, "validate code error");
            }
            d.ownerId = a.userId;
            d.createTime = State.now();
            return obj("deviceInfo", s.deviceItem(d), "cameraInfos", cameraItems(s, d));
        });
        server.on("/api/device/delete", r -> {
            Account a = r.user();
            // a device that another account shared with this one only leaves this account's list
            boolean shared = false;
            for (State.Invitation i : s.invitations) {
                if (i.deviceSerial.equals(r.get("deviceSerialNo")) && (i.state == 1 || i.state == 3)
                        && (i.toAccount.equals(a.userName) || i.toAccount.equals(a.phone))) {
                    i.state = 3;
                    shared = true;
                }
            }
            if (shared) {
                return null;
            }
            Device d = own(s, r, r.need("deviceSerialNo"));
            d.ownerId = null;
            s.alarms.removeIf(al -> al.deviceSerial.equals(d.serial));
            s.leaves.removeIf(l -> l.deviceSerial.equals(d.serial) && l.ownerId.equals(a.userId));
            return null;
        });
        server.on("/api/device/get", r -> obj("device", s.deviceItem(own(s, r, r.need("deviceSerialNo")))));
        server.on("/api/device/getStatus", r -> {
            Device d = own(s, r, r.need("deviceSerialNo"));
            // a device told to upgrade has put the newest firmware in place: it reports the upgrade done (2)
            LanDevice lan = LanDevice.bySerial(d.serial);
            int upgradeStatus = -1;
            if (lan != null && lan.upgraded && !d.version.equals(d.newestVersion)) {
                d.version = d.newestVersion;
                upgradeStatus = 2;
            }
            State.fromDevice(d);
            return obj("onlineStatus", d.status, "defence", d.defence, "privateStatus", 0,
                    "upgradeStatus", upgradeStatus, "upgradeProgress", 0, "diskStatus", 0);
        });
        server.on("/api/device/cameras/analog", r -> obj("cameras", cameraItems(s, own(s, r, r.need("deviceSerialNo")))));
        server.on("/api/device/cameras/digital", r -> {
            Device d = own(s, r, r.need("deviceSerialNo"));
            List<JsonObject> list = new ArrayList<>();
            int no = 0;
            for (String serial : d.relatedSerials) {
                no++;
                Device ipc = s.devices.get(serial);
                if (ipc != null) {
                    JsonObject item = s.deviceItem(ipc);
                    item.addProperty("belongSerial", d.serial);
                    item.addProperty("belongNo", no);
                    item.addProperty("belongAdded", 1);
                    list.add(item);
                }
            }
            return obj("cameras", array(list));
        });
        server.on("/api/device/addIpc", r -> {
            Device d = online(s, r, r.need("deviceSerial"));
            String ipcSerial = r.need("ipcSerial");
            Device ipc = s.devices.get(ipcSerial);
            if (ipc == null) {
                throw new Fail(Codes.DEVICE_NOT_EXIST, "ipc not exist");
            }
            if (d.relatedSerials.contains(ipcSerial)) {
                throw new Fail(Codes.DEVICE_BE_RELATED, "ipc already related");
            }
            d.relatedSerials.add(ipcSerial);
            return null;
        });
        server.on("/api/device/deleteIpc", r -> {
            Device d = online(s, r, r.need("deviceSerial"));
            if (!d.relatedSerials.remove(r.need("ipcSerial"))) {
                throw new Fail(Codes.DEVICE_NOT_EXIST, "ipc not related");
            }
            return null;
        });
        server.on("/api/device/detectors", r -> {
            Device d = own(s, r, r.need("deviceSerialNo"));
            // the device reports its detectors: one it has let go of (through the access server) is gone,
            // one linked on it is new
            LanDevice lan = LanDevice.bySerial(d.serial);
            if (lan != null) {
                synchronized (lan) {
                    d.detectors.removeIf(t -> !lan.detectors.containsKey(t.serial));
                    lan.detectors.forEach((serial, type) -> {
                        if (d.detectors.stream().noneMatch(t -> t.serial.equals(serial))) {
                            s.addDetector(d, serial, State.detectorType(type, false), "");
                        }
                    });
                }
            }
            List<JsonObject> list = new ArrayList<>();
            for (Detector t : d.detectors) {
                list.add(s.detectorItem(t));
            }
            return obj("detectors", array(list));
        });
        server.on("/api/device/upgrade/info/get", r -> {
            // the newest firmware of one device, or with no serial of every model the account owns
            List<Device> owned = new ArrayList<>();
            if (r.get("deviceSerialNo").isEmpty()) {
                for (Device d : s.devices.values()) {
                    if (r.user().userId.equals(d.ownerId)) {
                        owned.add(d);
                    }
                }
            } else {
                owned.add(own(s, r, r.get("deviceSerialNo")));
            }
            List<JsonObject> versions = new ArrayList<>();
            List<String> models = new ArrayList<>();
            for (Device d : owned) {
                if (!d.version.equals(d.newestVersion) && !models.contains(d.model)) {
                    models.add(d.model);
                    // the file's name on the firmware server, below ftpInfo's path
                    versions.add(obj("model", d.model, "version", d.newestVersion, "version17", d.newestVersion,
                            "url", State.firmwareUrl(d), "md5", State.md5(d.newestVersion),
                            "size", s.firmwareFtp.get(State.firmwareUrl(d)).length, "desc", "", "interimVersion", "",
                            "interimUrl", "", "interimMd5", ""));
                }
            }
            return obj("deviceVersions", array(versions), "ftpInfo", obj("addr", s.firmwareFtp.host(),
                    "domain", s.firmwareFtp.host(), "port", s.firmwareFtp.port(), "path", "/", "username", "", "password", ""));
        });
        server.on("/api/device/storage/status", r -> {
            Device d = online(s, r, r.need("deviceSerial"));
            // the device's cards as it reports them, with the progress of each one's format
            JsonArray disks = new JsonArray();
            List<String> rates = new ArrayList<>();
            LanDevice lan = LanDevice.bySerial(d.serial);
            synchronized (lan) {
                for (LanDevice.Storage storage : lan.storages) {
                    rates.add(String.valueOf(storage.formatRate()));
                    disks.add(obj("index", storage.index, "type", 0, "capacity", 1024 * 1024, "status", storage.status(),
                            "hdStatus", 0, "firstRecordTime", d.createTime, "healthLevel", 0));
                }
            }
            return obj("storageStatus", obj("result", 0, "formatingRate", String.join(",", rates), "storageList", disks));
        });
        server.on("/api/device/querySwitchStatus", r -> {
            Device d = own(s, r, r.need("serial"));
            List<JsonObject> list = new ArrayList<>();
            d.switches.forEach((type, enable) -> list.add(obj("type", type, "status", enable)));
            return obj("statusList", array(list));
        });
        server.on("/api/device/switchStatus", r -> {
            Device d = online(s, r, r.need("serial"));
            int type = r.getInt("type", 0);
            if (!d.switches.containsKey(type)) {
                throw new Fail(Codes.DEVICE_UNSUPPORT, "switch not supported");
            }
            int enable = r.getInt("enable", 0) == 1 ? 1 : 0;
            if (type == Device.SWITCH_INFRARED && d.cameras.size() > 1) {
                camera(d, r.getInt("channel", 1)).infrared = enable;
                return null;
            }
            d.switches.put(type, enable);
            if (type == Device.SWITCH_DEFENCE_PLAN) {
                d.defencePlanEnable = d.switches.get(type);
            }
            return null;
        });
        server.on("/api/device/notify/switch", r -> {
            Device d = own(s, r, r.need("serial"));
            d.offlineNotify = r.getInt("status", d.offlineNotify);
            return null;
        });
        server.on("/api/device/updateEncrypt", r -> {
            Device d = online(s, r, r.need("deviceSerialNo"));
            int isEncrypt = r.getInt("isEncrypt", 0);
            // turning encryption off needs the SMS code of a device operation (sent as featureCode)
            if (isEncrypt == 0 && !s.checkCode(r.user().userName, r.get("featureCode"))) {
                throw new Fail(Codes.VERIFY_CODE_ERROR, "verify code error");
            }
            d.isEncrypt = isEncrypt == 1 ? 1 : 0;
            if (!r.get("password").isEmpty()) {
                d.encryptPwd = r.get("password");
            }
            return null;
        });
        server.on("/api/camera/setVideoLevel", r -> {
            Device d = online(s, r, r.need("deviceSerialNo"));
            camera(d, r.getInt("channelNo", 1)).videoLevel = r.getInt("videoLevel", 1);
            return null;
        });
        server.on("/api/cloud/device/enable", r -> {
            Device d = own(s, r, r.need("deviceSerial"));
            d.cloudEnable = r.getInt("enable", 0);
            return null;
        });
        server.on("/api/device/transmit", r -> {
            Device d = online(s, r, r.need("subSerial"));
            return obj("data", Transmission.answer(s, d, r.need("transmissionData")).toString());
        });
    }

    static Detector detector(Device d, String serial) throws Fail {
        for (Detector t : d.detectors) {
            if (t.serial.equals(serial)) {
                return t;
            }
        }
        throw new Fail(Codes.DEVICE_NOT_EXIST, "detector not exist");
    }
}
