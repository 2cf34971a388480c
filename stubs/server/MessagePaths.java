/*
 * Serves alarm and leave messages from the in-memory State rather than a back end. Each list is
 * filtered to the signed-in account's devices or owner id and sorted newest first, by time string
 * and then numeric id. Each list is then paged after a cursor of id or time.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import server.CloudServer.Fail;
import server.CloudServer.Request;
import server.State.Account;
import server.State.Alarm;
import server.State.Device;
import server.State.Leave;

import static server.CloudServer.obj;

/**
 * Part of the stand-in for the cloud service (see CloudServer): its paths of alarm messages and
 * leave messages (both layers). Lists run newest first.
 */
final class MessagePaths {
    private MessagePaths() {
    }

    /** The alarms of the account's devices, newest first. */
    static List<Alarm> alarms(State s, Account a) {
        List<Alarm> list = new ArrayList<>();
        for (Alarm al : s.alarms) {
            Device d = s.devices.get(al.deviceSerial);
            if (d != null && a.userId.equals(d.ownerId)) {
                list.add(al);
            }
        }
        list.sort(Comparator.comparing((Alarm al) -> al.startTime).thenComparing(al -> Integer.parseInt(al.alarmId)).reversed());
        return list;
    }

    static List<Leave> leaves(State s, Account a) {
        List<Leave> list = new ArrayList<>();
        for (Leave l : s.leaves) {
            if (l.ownerId.equals(a.userId)) {
                list.add(l);
            }
        }
        list.sort(Comparator.comparing((Leave l) -> l.createTime).thenComparing(l -> Integer.parseInt(l.messageId)).reversed());
        return list;
    }

    /**
     * One page after the cursor: the id or the time of the last item of the previous page (empty
     * for the first page).
     */
    static <T> List<T> after(List<T> all, String cursor, Function<T, String> id, Function<T, String> time, int size) {
        int start = 0;
        if (!cursor.isEmpty()) {
            start = -1;
            for (int i = 0; i < all.size(); i++) {
                if (cursor.equals(id.apply(all.get(i))) || cursor.equals(time.apply(all.get(i)))) {
                    start = i + 1;
                }
            }
            if (start < 0) {
                start = all.size();
                for (int i = 0; i < all.size(); i++) {
                    if (time.apply(all.get(i)).compareTo(cursor) < 0) {
                        start = i;
                        break;
                    }
                }
            }
        }
        return Endpoints.page(all, start, size);
    }

    static Alarm alarm(State s, Request r) throws Fail {
        String serial = r.need("deviceSerial");
        for (Alarm al : alarms(s, r.user())) {
            if (al.deviceSerial.equals(serial) && al.channelNo == r.getInt("channelNo", 0)
                    && al.alarmType == r.getInt("alarmType", 0) && al.startTime.equals(r.get("alarmStartTime"))) {
                return al;
            }
        }
        throw new Fail(Codes.PARAM_ERROR, "alarm not exist");
    }

    static void register(CloudServer server) {
        State s = server.state;

        server.on("/api/message/alarms/get", r -> {
            List<Alarm> all = alarms(s, r.user());
            if (r.getInt("queryType", 0) == 1) {
                all.removeIf(al -> al.checked != 0);
            }
            List<JsonObject> list = new ArrayList<>();
            for (Alarm al : after(all, r.get("lastTime"), al -> al.alarmId, al -> al.startTime, r.getInt("pageSize", 15))) {
                list.add(s.alarmItem(al));
            }
            return obj("alarmLogs", s.json(list));
        });
        server.on("/api/message/alarms/getPage", r -> {
            String serial = r.get("deviceSerial");
            String start = r.get("alarmStart");
            String end = r.get("alarmEnd");
            int type = r.getInt("alarmType", -1);
            int checkState = r.getInt("checkState", -1);
            List<Alarm> all = alarms(s, r.user());
            all.removeIf(al -> (!serial.isEmpty() && !al.deviceSerial.equals(serial))
                    || (!start.isEmpty() && al.startTime.compareTo(start) < 0)
                    || (!end.isEmpty() && al.startTime.compareTo(end) > 0)
                    || (type > 0 && al.alarmType != type)
                    || (checkState >= 0 && al.checked != checkState));
            int size = r.getInt("pageSize", 15);
            List<JsonObject> list = new ArrayList<>();
            for (Alarm al : Endpoints.page(all, r.getInt("pageStart", 0) * size, size)) {
                list.add(s.alarmItem(al));
            }
            return obj("alarmLogs", s.json(list));
        });
        server.on("/api/message/alarm/read", r -> {
            String id = r.need("alarmId");
            for (Alarm al : alarms(s, r.user())) {
                if (al.alarmId.equals(id)) {
                    al.checked = 1;
                    return null;
                }
            }
            throw new Fail(Codes.PARAM_ERROR, "alarm not exist");
        });
        server.on("/api/message/alarm/readPush", r -> {
            alarm(s, r).checked = 1;
            return null;
        });
        server.on("/api/message/alarm/readAll", r -> {
            for (Alarm al : alarms(s, r.user())) {
                al.checked = 1;
            }
            return null;
        });
        server.on("/api/message/alarms/deleteByIds", r -> {
            List<String> ids = Arrays.asList(r.need("alarmIds").split(","));
            List<Alarm> mine = alarms(s, r.user());
            s.alarms.removeIf(al -> mine.contains(al) && ids.contains(al.alarmId));
            return null;
        });
        server.on("/api/message/alarm/delete", r -> {
            s.alarms.remove(alarm(s, r));
            return null;
        });
        server.on("/api/message/alarms/delete", r -> {
            String serial = r.need("deviceSerial");
            List<Alarm> mine = alarms(s, r.user());
            s.alarms.removeIf(al -> mine.contains(al) && al.deviceSerial.equals(serial));
            return null;
        });
        server.on("/api/message/alarms/empty", r -> {
            List<Alarm> mine = alarms(s, r.user());
            s.alarms.removeAll(mine);
            return null;
        });
        server.on("/api/message/unreadCount/get", r -> {
            Account a = r.user();
            List<Alarm> alarms = alarms(s, a);
            List<Leave> leaves = leaves(s, a);
            int alarmCount = (int) alarms.stream().filter(al -> al.checked == 0).count();
            int leaveCount = (int) leaves.stream().filter(l -> l.status == 0).count();
            JsonObject reply = obj("alarmCount", alarmCount, "leaveCount", leaveCount,
                    "totalCount", alarmCount + leaveCount);
            if (!alarms.isEmpty()) {
                reply.add("alarm", s.alarmItem(alarms.get(0)));
            }
            if (!leaves.isEmpty()) {
                reply.add("leaveMessage", s.leaveInfo(leaves.get(0)));
            }
            return reply;
        });

        server.on("/api/message/leaves/get", r -> leaveList(s, r, null));
        server.on("/api/message/leaves/getBySerial", r -> leaveList(s, r, r.need("serial")));
        server.on("/api/message/leave/get", r -> {
            Leave l = leave(s, r.user(), r.need("messageId"));
            return obj("leaveMessages", s.json(List.of(s.leaveInfo(l))));
        });
        server.on("/api/message/leave/save", r -> {
            Account a = r.user();
            Device d = DevicePaths.own(s, r, r.need("deviceSerial"));
            Leave l = new Leave();
            l.messageId = r.need("messageId");
            l.deviceSerial = d.serial;
            l.ownerId = a.userId;
            l.duration = r.getInt("duration", 0);
            l.contentType = r.getInt("contentType", 1);
            l.senderType = r.getInt("senderType", 2);
            l.senderName = r.get("senderName");
            // the account's own message to the device is not news to it
            l.status = 1;
            l.createTime = State.now();
            s.leaves.add(l);
            return null;
        });
        server.on("/api/message/leave/read", r -> {
            leave(s, r.user(), r.need("messageId")).status = 1;
            return null;
        });
        server.on("/api/message/leaves/readAll", r -> {
            for (Leave l : leaves(s, r.user())) {
                l.status = 1;
            }
            return null;
        });
        server.on("/api/message/leave/delete", r -> {
            Account a = r.user();
            List<Leave> gone = new ArrayList<>();
            for (String id : r.need("messageId").split(",")) {
                gone.add(leave(s, a, id.trim()));
            }
            s.leaves.removeAll(gone);
            return null;
        });
    }

    static Leave leave(State s, Account a, String messageId) throws Fail {
        for (Leave l : leaves(s, a)) {
            if (l.messageId.equals(messageId)) {
                return l;
            }
        }
        throw new Fail(Codes.PARAM_ERROR, "leave message not exist");
    }

    private static JsonObject leaveList(State s, Request r, String serial) throws Fail {
        List<Leave> all = leaves(s, r.user());
        int senderType = r.getInt("senderType", 0);
        all.removeIf(l -> (serial != null && !l.deviceSerial.equals(serial))
                || (senderType != 0 && l.senderType != senderType)
                || (r.getInt("queryType", 0) == 1 && l.status != 0));
        List<JsonObject> list = new ArrayList<>();
        for (Leave l : after(all, r.get("lastTime"), l -> l.messageId, l -> l.createTime, r.getInt("pageSize", 10))) {
            list.add(s.leaveInfo(l));
        }
        return obj("leaveMessages", s.json(list));
    }
}
