package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import server.State.Account;
import server.State.Device;

/**
 * Stand-in for the cloud service that the app signs in to and that commands its devices. A small
 * HTTP server on loopback: it keeps accounts, sessions, devices, cameras, detectors, alarms, leave
 * messages, invitations and cloud recordings in memory and answers the form-encoded POSTs of the
 * app's two client layers (com.videogo.restful and com.videogo.pre.http) with JSON
 * {"resultCode":..., "resultDes":..., ...payload}, computed from the request and that state, and
 * its web pages with plain HTML.
 * <p>
 * Start it from a test with {@code CloudServer.start(0)} (a free port) and point the app at
 * {@link #url()} through {@code LocalInfo.CUSTOM_SERVER_URL}; {@link #main(String[])} starts it
 * seeded with the demo account.
 */
public class CloudServer {
    /** The demo account of {@link #seedDemo()}. */
    public static final String DEMO_USER = "demo";
    public static final String DEMO_PASSWORD = "demo1234";

    interface Endpoint {
        JsonObject answer(Request request) throws Fail;
    }

    /** Refuses a request with a server result code. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String des) {
            super(des);
            this.code = code;
        }
    }

    /** A refusal that still carries a payload (the ids of a cloud deletion that failed). */
    static class FailWith extends Fail {
        final JsonObject payload;

        FailWith(int code, String des, JsonObject payload) {
            super(code, des);
            this.payload = payload;
        }
    }

    /** One form-encoded POST. */
    static class Request {
        final String path;
        final Map<String, String> form;
        Account account;
        /** The address the request came from. */
        String address = "";

        Request(String path, Map<String, String> form) {
            this.path = path;
            this.form = form;
        }

        String get(String key) {
            String v = form.get(key);
            return v == null ? "" : v;
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String need(String key) throws Fail {
            String v = get(key);
            if (v.isEmpty()) {
                throw new Fail(Codes.PARAM_ERROR, "parameter " + key + " missing");
            }
            return v;
        }

        Account user() throws Fail {
            if (account == null) {
                throw new Fail(Codes.SESSION_INVALID, "session invalid");
            }
            return account;
        }
    }

    private final HttpServer http;
    final State state = new State();
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        Endpoints.register(this);
    }

    /** Starts the server on the loopback port given, or on a free one for 0. */
    public static CloudServer start(int port) throws IOException {
        CloudServer server = new CloudServer(port);
        server.http.start();
        server.state.casIp = server.host();
        server.state.casPort = server.port();
        server.state.url = server.url();
        server.state.firmwareFtp = FtpServer.start();
        return server;
    }

    /** scheme://host:port, without a trailing slash. */
    public String url() {
        return "http://" + host() + ":" + port();
    }

    /** The address the server is bound to, which its answers name. */
    public String host() {
        return http.getAddress().getAddress().getHostAddress();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Adds an account that can log in; returns its user id. */
    public String addAccount(String userName, String password, String phone, String email) {
        synchronized (state) {
            return state.addAccount(userName, password, phone, email).userId;
        }
    }

    /** Clears the account's area, as for an account that has chosen none: the app must ask for one. */
    public void clearArea(String userName) {
        synchronized (state) {
            state.accountByName(userName).areaId = 0;
        }
    }

    /** Puts the account in an area of the app's area list (by id): its telephone code goes in front of its phone number. */
    public void setArea(String userName, int areaId) {
        synchronized (state) {
            state.accountByName(userName).areaId = areaId;
        }
    }

    /** The feedback texts that the account sent, oldest first. */
    public java.util.List<String> feedback(String userName) {
        synchronized (state) {
            return new java.util.ArrayList<>(state.accountByName(userName).feedback);
        }
    }

    /** The area id the account has chosen, 0 for none. */
    public int areaId(String userName) {
        synchronized (state) {
            return state.accountByName(userName).areaId;
        }
    }

    /** The user type the account was registered with: 0 for a family user. */
    public int userType(String userName) {
        synchronized (state) {
            return state.accountByName(userName).userType;
        }
    }

    /** Turns the account's terminal check on: a login from a phone not bound to it needs an SMS code. */
    public void requireTerminalCheck(String userName) {
        synchronized (state) {
            state.accountByName(userName).terminalCheck = true;
        }
    }

    /**
     * Adds a device to an account. kind: {@link Device#CAMERA}, {@link Device#RECORDER} (with
     * channels cameras), {@link Device#ALARM_HOST}, {@link Device#DETECTOR}, {@link Device#INTERCOM} or
     * {@link Device#RECORDER_BOX} or {@link Device#STORAGE_BOX}.
     */
    public void addDevice(String userName, String serial, String name, String kind, int channels) {
        synchronized (state) {
            Account a = state.accountByName(userName);
            if (a == null) {
                throw new IllegalArgumentException("no account " + userName);
            }
            state.addDevice(a, serial, name, kind, channels);
        }
    }

    /** Gives a device a capability that the cloud reports in its supportExt (e.g. "support_encrypt", 1). */
    public void support(String serial, String key, Object value) {
        synchronized (state) {
            Device d = state.devices.get(serial);
            JsonObject ext = State.supports(d);
            ext.add(key, json(value));
            d.supportExt = ext.toString();
        }
    }

    /** Puts a device into the cloud's catalogue, not yet owned: the app can search and add it. */
    public void addUnboundDevice(String serial, String name, String kind, int channels) {
        synchronized (state) {
            state.addDevice(null, serial, name, kind, channels);
        }
    }

    /**
     * Adds an alarm message of a device of the account; returns the NOTIFICATION_EXT of the push
     * that the cloud sends for it: type 1, time, serial, channel, alarm type, alarm id.
     */
    public String addAlarm(String serial, int channelNo, int alarmType) {
        synchronized (state) {
            State.Alarm a = state.addAlarm(serial, channelNo, alarmType);
            return "1," + a.startTime + "," + serial + "," + channelNo + "," + alarmType + "," + a.alarmId;
        }
    }

    /** Adds a voice message that a device of the account left for it, unread; returns its id. */
    public String addLeave(String userName, String serial, String senderName) {
        synchronized (state) {
            return state.addLeave(serial, state.accountByName(userName), senderName).messageId;
        }
    }

    /** The last verification code the server "sent" to a phone number, e-mail or account. */
    public String lastVerifyCode(String target) {
        synchronized (state) {
            return state.verifyCodes.get(target);
        }
    }

    /**
     * Shares a device of one account with another (by user name or phone): the invitation waits
     * until the other account accepts it.
     */
    public void share(String fromUser, String toAccount, String serial) {
        synchronized (state) {
            state.invite(state.accountByName(fromUser), toAccount, serial);
        }
    }

    /** Publishes a system notice that every client then shows; url is the page it opens. */
    public void addNotice(String content, String url) {
        synchronized (state) {
            state.notices.add(0, obj("noticeId", state.newId(), "infoContant", content, "url1", url));
        }
    }

    /**
     * Publishes a new version of the app: a client that runs another version is offered it (an
     * advised update, or a forced one), and downloads the package from this server.
     */
    public void publishAppVersion(String versionName, String changeLog, byte[] apk, boolean forced) {
        synchronized (state) {
            state.appVersion = versionName;
            state.appChangeLog = changeLog;
            state.appPackage = apk.clone();
            state.appForced = forced;
        }
    }

    /**
     * Releases a newer firmware for a device: the cloud then offers it. A device with the V17
     * protocol fetches and installs it itself when told through the access server; an older one
     * is sent the file by the app.
     */
    public void releaseFirmware(String serial, String version, boolean v17) {
        synchronized (state) {
            Device d = state.devices.get(serial);
            d.newestVersion = version;
            // the firmware file, whose md5 the cloud gives with the version
            state.firmwareFtp.put(State.firmwareUrl(d), version.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            String ext = d.supportExt.isEmpty() ? "{}" : d.supportExt;
            d.supportExt = "{\"support_upgrade\":1" + (v17 ? ",\"support_v17\":1" : "")
                    + (ext.length() > 2 ? "," : "") + ext.substring(1);
        }
    }

    /** Shares a device as {@link #share} does, and the other account has accepted it. */
    public void shareAccepted(String fromUser, String toAccount, String serial) {
        synchronized (state) {
            state.invite(state.accountByName(fromUser), toAccount, serial).state = 1;
        }
    }

    /** A device loses its link to the cloud: the cloud lists it offline, and its access server no longer reaches it. */
    public void disconnect(String serial) {
        synchronized (state) {
            state.devices.get(serial).status = 0;
            com.hikvision.netsdk.LanDevice.bySerial(serial).online = false;
        }
    }

    /** The names of the files that phones sent a storage box through cloud storage, oldest first. */
    public java.util.List<String> sharedFileNames(String serial) {
        synchronized (state) {
            java.util.List<String> names = new java.util.ArrayList<>();
            for (JsonObject f : state.devices.get(serial).sharedFiles) {
                names.add(f.get("fileName").getAsString());
            }
            return names;
        }
    }

    /**
     * A device has recorded a channel to cloud storage, from start for the seconds given: the cloud
     * lists the recording, and its bytes (the stream as the device sent it) are in the stream
     * client's cloud storage under its file id, which this returns.
     */
    public String addCloudRecording(String serial, int channelNo, java.util.Date start, int seconds, byte[] stream) {
        synchronized (state) {
            State.CloudRecording c = state.addCloudRecording(serial, channelNo, start.getTime(),
                    start.getTime() + seconds * 1000L, stream.length);
            com.hik.CASClient.CASClient.putCloudFile(c.fileId, stream);
            return c.fileId;
        }
    }

    /** Turns a device's video encryption on or off; the key is the verification code printed on it. */
    public void encrypt(String serial, boolean on) {
        synchronized (state) {
            state.devices.get(serial).isEncrypt = on ? 1 : 0;
        }
    }

    /**
     * A visitor rings at a door station from the outdoor station of a zone, building, floor and
     * unit: the call waits to be answered. Returns the NOTIFICATION_EXT of the push that the cloud
     * sends for it: type 3, time, serial, channel 1, subtype 3 (a call).
     */
    public String ring(String serial, int zone, int building, int floor, int unit) {
        synchronized (state) {
            state.devices.get(serial).callStatus = 2;
            state.devices.get(serial).caller = new int[] {zone, building, floor, unit};
            return "3," + State.now() + "," + serial + ",1,3";
        }
    }

    /** A zone of an alarm host goes off: it and its subsystem stay in alarm until the alarm is cleared. */
    public void zoneAlarm(String serial, int zoneIdx) {
        synchronized (state) {
            State.Device d = state.devices.get(serial);
            for (State.Zone z : d.zones) {
                if (z.zoneIdx == zoneIdx) {
                    z.status = 1;
                    for (State.SubSystem sub : d.subSystems) {
                        if (sub.subsysIdx == z.subsysIdx) {
                            sub.alarm = 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * The demo account {@value #DEMO_USER} / {@value #DEMO_PASSWORD} (phone 13800000000) with a
     * camera C00000001, a recorder R00000001 with four channels, an alarm host A00000001 (two
     * subsystems, three zones), a detector box D00000001 with one detector and the camera linked,
     * a door station V00000001, two alarms and a leave message; a camera C00000002 that nobody has
     * added yet (its verification code is on its LAN stand-in); and an account "friend" /
     * "friend1234" that shares its camera F00000001 with the demo account.
     */
    public CloudServer seedDemo() {
        synchronized (state) {
            Account a = state.addAccount(DEMO_USER, DEMO_PASSWORD, "13800000000", "demo@example.com");
            state.addDevice(a, "C00000001", "Camera", Device.CAMERA, 1);
            state.addDevice(a, "R00000001", "Recorder", Device.RECORDER, 4);
            state.addDevice(a, "A00000001", "Alarm host", Device.ALARM_HOST, 0);
            state.addDevice(a, "D00000001", "Detector box", Device.DETECTOR, 0).relatedSerials.add("C00000001");
            state.addDevice(a, "V00000001", "Door station", Device.INTERCOM, 1);
            state.addAlarm("C00000001", 1, 10000);
            state.addAlarm("R00000001", 2, 10000);
            state.addLeave("V00000001", a, "Door station");
            state.addUnboundDevice("C00000002", "New camera", Device.CAMERA, 1);
            Account friend = state.addAccount("friend", "friend1234", "13900000000", "friend@example.com");
            state.addDevice(friend, "F00000001", "Friend's camera", Device.CAMERA, 1);
            state.invite(friend, DEMO_USER, "F00000001");
        }
        return this;
    }

    void on(String path, Endpoint endpoint) {
        endpoints.put(normalize(path), endpoint);
    }

    private static String normalize(String path) {
        String p = path.startsWith("/") ? path : "/" + path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = normalize(exchange.getRequestURI().getPath());
            Map<String, String> form = parseForm(exchange);
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                form.putAll(parse(query));
            }
            byte[] image = image(path, form);
            if (image != null) {
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".png") || path.equals("/checkcodeServlet")
                        ? "image/png" : "text/html;charset=UTF-8");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                send(exchange, 404, "{\"resultCode\":\"404\",\"resultDes\":\"no such path\"}");
                return;
            }
            JsonObject reply;
            try {
                synchronized (state) {
                    Request request = new Request(path, form);
                    request.account = state.sessionAccount(request.get("sessionId"));
                    request.address = exchange.getRemoteAddress().getAddress().getHostAddress();
                    JsonObject payload = endpoint.answer(request);
                    reply = new JsonObject();
                    reply.addProperty("resultCode", 0);
                    reply.addProperty("resultDes", "success");
                    if (payload != null) {
                        for (Map.Entry<String, JsonElement> e : payload.entrySet()) {
                            reply.add(e.getKey(), e.getValue());
                        }
                    }
                }
            } catch (Fail f) {
                reply = f instanceof FailWith ? ((FailWith) f).payload : new JsonObject();
                reply.addProperty("resultCode", f.code);
                reply.addProperty("resultDes", f.getMessage());
            }
            send(exchange, 200, reply.toString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{\"resultCode\":\"99999\",\"resultDes\":\"" + e + "\"}");
        }
    }

    /** The image code of a login (a new one per request), the avatars and the web pages; null for other paths. */
    private byte[] image(String path, Map<String, String> form) {
        synchronized (state) {
            if (path.equals("/checkcodeServlet")) {
                String indexCode = form.getOrDefault("indexCode", "");
                Account a = state.findAccount(indexCode);
                String code = state.newCode();
                state.verifyCodes.put("image:" + (a == null ? indexCode : a.userName), code);
                return OtherPaths.codeImage(code);
            }
            if (path.startsWith("/pic/")) {
                // a picture a device took through the access server: /pic/serial/channel/time.jpg
                String[] parts = path.split("/");
                return parts.length == 5 && state.devices.containsKey(parts[2]) ? OtherPaths.picture(parts[2]) : null;
            }
            if (path.startsWith("/alarm/")) {
                return OtherPaths.alarmPicture(state, path.substring("/alarm/".length()).replace(".jpg", ""));
            }
            if (path.equals("/apk/" + state.appVersion + ".apk")) {
                return state.appPackage;
            }
            if (path.startsWith("/avatar/")) {
                String userId = path.substring("/avatar/".length()).replace(".jpg", "");
                return state.avatars.get(userId);
            }
            String page = OtherPaths.page(state, path, form);
            return page == null ? null : page.getBytes(StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream body = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = new GZIPInputStream(body);
        }
        try (InputStream in = body) {
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        }
        return parse(new String(buf.toByteArray(), StandardCharsets.UTF_8));
    }

    static Map<String, String> parse(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // the first value of a field sent twice (the common fields come first) wins
            form.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Builds a JSON object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], json(kv[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return com.google.gson.JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object o : (Iterable<?>) v) {
                a.add(json(o));
            }
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        CloudServer server = start(port).seedDemo();
        System.out.println("Stand-in cloud server at " + server.url() + " (account " + DEMO_USER + " / " + DEMO_PASSWORD + ")");
    }
}
