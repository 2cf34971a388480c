package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.State.Device;
import server.State.SubSystem;
import server.State.Zone;

import static server.CloudServer.obj;

/**
 * Part of the stand-in for the cloud service (see CloudServer): the commands that it passes on to a
 * device (DeviceApi.transmit): the JSON of an alarm-host or door-station request, answered as the
 * device would from its state. Alarm-host replies carry errCode (0 = ok), door-station replies rc
 * (1 = ok).
 */
final class Transmission {
    /** Alarm host: unknown command, zone or subsystem. */
    static final int ERR_PARAM = 2;
    /** Alarm host: the zone's subsystem is armed, so its settings are locked. */
    static final int ERR_ARMED = 1;
    /** Door station: the call was already refused or ended. */
    static final int RC_REFUSED = 1952;
    /** Door station: the call was already accepted. */
    static final int RC_ACCEPTED = 1954;

    static final String ZONE_TYPES = "instantZone,24hourAudibleZone,delayZone,interiorWithDelayZone,"
            + "keyswitchZone,supervisedFireZone,perimeterZone,24hourSlientZone,24hourAuxiliaryAlarmIn,"
            + "24hourVibrationAlarmIn,disable";
    static final String DETECTOR_TYPES = "panicButton,magneticContact,smokeDetector,activeInfraredDetector,"
            + "passiveInfraredDetector,glassBreakDetector,vibrationDetector,dualTechnologyPirDetector,"
            + "tripleTechnologyPirDetector,humidityDetector,temperatureDetector,combustibleGasDetector,otherDetector";

    private Transmission() {
    }

    static JsonObject answer(State s, Device d, String data) throws CloudServer.Fail {
        JsonObject req;
        try {
            req = new JsonParser().parse(data).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new CloudServer.Fail(Codes.PARAM_ERROR, "transmissionData is not JSON");
        }
        String method = req.has("method") ? req.get("method").getAsString() : "";
        if (Device.INTERCOM.equals(d.kind)) {
            return intercom(d, method, req);
        }
        if (!Device.ALARM_HOST.equals(d.kind)) {
            return obj("errCode", ERR_PARAM, "rc", 0);
        }
        return alarmHost(s, d, method, req);
    }

    private static JsonObject err(int code) {
        return obj("errCode", code);
    }

    private static JsonObject ok(JsonObject reply) {
        reply.addProperty("errCode", 0);
        return reply;
    }

    private static int intField(JsonObject req, String key) {
        return req.has(key) ? req.get(key).getAsInt() : 0;
    }

    private static String str(JsonObject req, String key) {
        return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
    }

    private static SubSystem sub(Device d, int idx) {
        for (SubSystem sub : d.subSystems) {
            if (sub.subsysIdx == idx) {
                return sub;
            }
        }
        return null;
    }

    private static Zone zone(Device d, int idx) {
        for (Zone z : d.zones) {
            if (z.zoneIdx == idx) {
                return z;
            }
        }
        return null;
    }

    private static JsonObject alarmHost(State s, Device d, String method, JsonObject req) {
        switch (method) {
            case "getSubSystem": {
                int idx = intField(req, "subsysIdx");
                SubSystem sub = sub(d, idx == 0 ? firstEnabled(d) : idx);
                if (sub == null) {
                    return err(ERR_PARAM);
                }
                JsonArray enable = new JsonArray();
                for (SubSystem each : d.subSystems) {
                    enable.add(each.enable);
                }
                JsonArray zones = new JsonArray();
                for (Zone z : d.zones) {
                    if (z.subsysIdx == sub.subsysIdx) {
                        zones.add(obj("zoneIdx", z.zoneIdx, "zoneName", z.zoneName,
                                "zoneAlarm", z.bypass == 1 ? 3 : z.status, "zonePower", 0,
                                "chanSerialNo", z.chanSerialNum, "chanIdx", z.chanIdx));
                    }
                }
                return ok(obj("subsysIdx", sub.subsysIdx, "guardType", sub.guardType,
                        "enableArray", enable, "zoneStatus", zones));
            }
            case "setSubSystemStatus": {
                SubSystem sub = sub(d, intField(req, "subsysIdx"));
                int operate = intField(req, "operate");
                if (sub == null || sub.enable != 1 || operate < 0 || operate > 2) {
                    return err(ERR_PARAM);
                }
                sub.guardType = operate;
                d.defence = 0;
                for (SubSystem each : d.subSystems) {
                    if (each.guardType != 0) {
                        d.defence = 1;
                    }
                }
                return ok(obj());
            }
            case "subSystemDelAlarm": {
                SubSystem sub = sub(d, intField(req, "subsysIdx"));
                if (sub == null) {
                    return err(ERR_PARAM);
                }
                sub.alarm = 0;
                for (Zone z : d.zones) {
                    if (z.subsysIdx == sub.subsysIdx && z.status == 1) {
                        z.status = 0;
                    }
                }
                return ok(obj());
            }
            case "getDefendAreaDetail": {
                Zone z = zone(d, intField(req, "zoneIdx"));
                if (z == null) {
                    return err(ERR_PARAM);
                }
                return ok(obj("zoneName", z.zoneName, "zoneType", z.zoneType, "detectorType", z.detecType,
                        "inDelay", z.inDelay, "outDelay", z.outDelay, "bypassFlag", 1,
                        "bypassStatus", z.bypass, "linkChanIdx", z.chanIdx));
            }
            case "getDefendAreaTypeList":
                return ok(obj("zoneType", ZONE_TYPES));
            case "getDetectorTypeList":
                return ok(obj("detecType", DETECTOR_TYPES));
            case "getVoiceState":
                return ok(obj("soundEnable", 1, "soundStatus", d.voiceState));
            case "setVoiceState":
                d.voiceState = intField(req, "operate") == 0 ? 0 : 1;
                return ok(obj());
            case "addDefendArea": {
                SubSystem sub = sub(d, intField(req, "subsysIdx"));
                String serial = str(req, "serialNum");
                if (sub == null || serial.isEmpty()) {
                    return err(ERR_PARAM);
                }
                int next = 1;
                for (Zone z : d.zones) {
                    if (serial.equals(z.serialNum)) {
                        return err(ERR_PARAM);
                    }
                    next = Math.max(next, z.zoneIdx + 1);
                }
                Zone z = new Zone();
                z.zoneIdx = next;
                z.subsysIdx = sub.subsysIdx;
                z.zoneName = "Zone " + next;
                z.serialNum = serial;
                d.zones.add(z);
                return ok(obj());
            }
            default:
                return zoneSetting(d, method, req);
        }
    }

    private static JsonObject zoneSetting(Device d, String method, JsonObject req) {
        Zone z = zone(d, intField(req, "zoneIdx"));
        if (z == null) {
            return err(ERR_PARAM);
        }
        SubSystem sub = sub(d, z.subsysIdx);
        if (sub != null && sub.guardType != 0 && !method.equals("setByPassState")) {
            return err(ERR_ARMED);
        }
        switch (method) {
            case "setDefendName":
                if (str(req, "zoneName").isEmpty()) {
                    return err(ERR_PARAM);
                }
                z.zoneName = str(req, "zoneName");
                return ok(obj());
            case "setInDelayTime":
                z.inDelay = intField(req, "inDelayTime");
                return ok(obj());
            case "setOutDelayTime":
                z.outDelay = intField(req, "outDelayTime");
                return ok(obj());
            case "setByPassState":
                z.bypass = intField(req, "operate") == 0 ? 0 : 1;
                return ok(obj());
            case "setDefendAreaType":
                if (!("," + ZONE_TYPES + ",").contains("," + str(req, "zoneType") + ",")) {
                    return err(ERR_PARAM);
                }
                z.zoneType = str(req, "zoneType");
                return ok(obj());
            case "setDetectorType":
                if (!("," + DETECTOR_TYPES + ",").contains("," + str(req, "detecType") + ",")) {
                    return err(ERR_PARAM);
                }
                z.detecType = str(req, "detecType");
                return ok(obj());
            case "addDefendIpc":
                z.chanSerialNum = str(req, "chanSerialNum");
                z.chanIdx = intField(req, "chanIdx");
                return ok(obj());
            case "deleteDefendArea":
                d.zones.remove(z);
                return ok(obj());
            default:
                return err(ERR_PARAM);
        }
    }

    private static int firstEnabled(Device d) {
        for (SubSystem sub : d.subSystems) {
            if (sub.enable == 1) {
                return sub.subsysIdx;
            }
        }
        return 0;
    }

    private static JsonObject intercom(Device d, String method, JsonObject req) {
        switch (method) {
            case "getCallStatus":
                return obj("rc", 1, "callStatus", d.callStatus);
            case "getCallerInfo":
                return obj("rc", 1, "zoneNo", d.caller[0], "buildingNo", d.caller[1], "floorNo", d.caller[2],
                        "unitNo", d.caller[3], "devNo", 1, "devType", 1);
            case "unlock":
                return obj("rc", intField(req, "channel") >= 1 && intField(req, "channel") <= d.lockedDoors ? 1 : 0);
            case "call": {
                int cmdId = intField(req, "cmdId");
                int rc;
                if (d.callStatus == 1) {
                    rc = RC_REFUSED;
                } else if (cmdId == 2) {
                    rc = d.callStatus == 2 ? 1 : RC_ACCEPTED;
                    d.callStatus = rc == 1 ? 3 : d.callStatus;
                } else if (cmdId == 3) {
                    rc = d.callStatus == 2 ? 1 : RC_ACCEPTED;
                    d.callStatus = rc == 1 ? 1 : d.callStatus;
                } else if (cmdId == 5) {
                    rc = 1;
                    d.callStatus = 1;
                } else {
                    rc = 0;
                }
                return obj("rc", rc);
            }
            default:
                return obj("rc", 0);
        }
    }
}
