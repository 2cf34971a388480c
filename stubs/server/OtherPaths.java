package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hikvision.netsdk.LanDevice;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import server.State.Account;
import server.State.Invitation;

import static server.CloudServer.obj;

/**
 * Part of the stand-in for the cloud service (see CloudServer): its paths of server addresses,
 * client configuration, notices, reports and invitations, the image code and the web pages.
 */
final class OtherPaths {
    private OtherPaths() {
    }

    static void register(CloudServer server) {
        State s = server.state;
        server.on("/api/server/info/get", r -> {
            String host = server.host();
            int port = server.port();
            return obj("serverResp", obj("authAddr", host, "authIPAddr", host, "pushAddr", host,
                    "pushIPAddr", host, "pushHttpPort", port, "pushHttpsPort", port,
                    "stun1Addr", host, "stun1IPAddr", host, "stun1Port", port,
                    "stun2Addr", host, "stun2IPAddr", host, "stun2Port", port,
                    "pmsAddr", host, "pmsIPAddr", host, "pmsPort", port, "vtmAddr", host, "vtmPort", port,
                    "ttsAddr", host, "ttsPort", port, "devicePicDomain", server.url(), "devicePicIP", host));
        });
        server.on("/api/other/config/list", r -> obj("configInfo", new JsonArray()));
        server.on("/api/other/version/check", r -> {
            // the client sends its version name after "av_"
            String clientVersion = r.get("clientVersion").replaceFirst("^av_", "");
            if (s.appVersion == null || !newer(s.appVersion, clientVersion)) {
                // the client runs the newest version, or a newer one: there is nothing to download
                return obj("versionResp", obj("newestVersion", clientVersion, "updataSize", 0,
                        "updataUrl", "", "changeLog", "", "option1", "", "updateType", 0, "silenceUpdate", 0));
            }
            return obj("versionResp", obj("newestVersion", s.appVersion, "updataSize", s.appPackage.length,
                    "updataUrl", server.url() + "/apk/" + s.appVersion + ".apk", "changeLog", s.appChangeLog,
                    "option1", State.md5(s.appPackage), "updateType", s.appForced ? 2 : 1, "silenceUpdate", 0));
        });
        server.on("/api/user/notices/get", r -> obj("notices", s.json(s.notices)));
        server.on("/api/user/noticeMessages/get", r -> {
            r.user();
            return obj("noticeMessages", new JsonArray());
        });
        // no advertising service stands behind this one
        server.on("/api/ads", r -> obj("ad", new JsonArray()));
        server.on("/api/config/loadImage", r -> obj("picUrl", ""));
        server.on("/api/other/feedback", r -> {
            r.user().feedback.add(r.need("feedbackContent"));
            return null;
        });
        server.on("/api/other/data/report", r -> null);
        server.on("/api/other/data/client/report", r -> null);
        server.on("/api/other/demos/get", r -> obj("demos", new JsonArray()));
        server.on("/api/friend/invites/get", r -> {
            r.user();
            return obj("inviteFriendList", new JsonArray());
        });
        server.on("/api/share/invites/get", r -> {
            Account a = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (Invitation i : s.invitations) {
                if (i.state == 0 && (i.toAccount.equals(a.userName) || i.toAccount.equals(a.phone))) {
                    Account from = s.accountById(i.fromUserId);
                    State.Device d = s.devices.get(i.deviceSerial);
                    list.add(obj("id", Integer.parseInt(i.inviteId), "userId", from == null ? "" : from.userName,
                            "channelName", d == null ? i.deviceSerial : d.name,
                            "myDesc", from == null ? "" : from.nickName, "gmtModified", String.valueOf(i.createMillis)));
                }
            }
            return obj("inviteInfos", s.json(list));
        });
    }

    /** Whether version a ("1.2.0.0808") is newer than b, compared number by number. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** The JPEG a device's camera takes: the one placed on the device stand-in, or a plain grey one. */
    static byte[] picture(String serial) {
        LanDevice device = LanDevice.bySerial(serial);
        if (device != null && device.picture != null) {
            return device.picture;
        }
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The picture a device took at one of its alarms: encrypted with the device's password while
     * its video is encrypted; null for no such alarm.
     */
    static byte[] alarmPicture(State s, String alarmId) {
        for (State.Alarm a : s.alarms) {
            State.Device d = s.devices.get(a.deviceSerial);
            if (a.alarmId.equals(alarmId) && d != null) {
                return d.isEncrypt == 1 ? encrypt(picture(d.serial), d.encryptPwd) : picture(d.serial);
            }
        }
        return null;
    }

    /**
     * A picture as the app's decrypt path (MyImageDownloader) reads it: a 48-byte head whose bytes
     * 16 to 48 are the double MD5 of the password, then the picture in AES/CBC/PKCS5 with the
     * password's first 16 bytes (zero-filled) as the key and "01234567" and eight zeros as the IV.
     */
    static byte[] encrypt(byte[] picture, String password) {
        try {
            byte[] iv = {'0', '1', '2', '3', '4', '5', '6', '7', 0, 0, 0, 0, 0, 0, 0, 0};
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(password.getBytes(StandardCharsets.UTF_8),
                    16), "AES"), new IvParameterSpec(iv));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[16]);
            out.write(State.md5(State.md5(password)).getBytes(StandardCharsets.UTF_8));
            out.write(cipher.doFinal(picture));
            return out.toByteArray();
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG that shows the digits of code as seven-segment figures. */
    static byte[] codeImage(String code) {
        int w = 24;
        int h = 40;
        BufferedImage image = new BufferedImage(w * code.length() + 8, h + 8, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        // segments a..g of each digit
        int[] masks = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        for (int k = 0; k < code.length(); k++) {
            int m = masks[code.charAt(k) - '0'];
            int x = 6 + k * w;
            int y = 4;
            int l = w - 10;
            int t = 3;
            if ((m & 0x01) != 0) g.fillRect(x, y, l, t);
            if ((m & 0x02) != 0) g.fillRect(x + l - t, y, t, h / 2);
            if ((m & 0x04) != 0) g.fillRect(x + l - t, y + h / 2, t, h / 2);
            if ((m & 0x08) != 0) g.fillRect(x, y + h - t, l, t);
            if ((m & 0x10) != 0) g.fillRect(x, y + h / 2, t, h / 2);
            if ((m & 0x20) != 0) g.fillRect(x, y, t, h / 2);
            if ((m & 0x40) != 0) g.fillRect(x, y + h / 2 - 1, l, t);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The web pages the app shows, small and plain: the mall, help and promotion pages, and the
     * cloud storage page of a device of the signed-in account, whose link turns its cloud storage
     * on and then leads back to the app's cloud storage screen (shipin7://mobileCloud). Null for
     * other paths.
     */
    static String page(State s, String path, Map<String, String> form) {
        String title;
        String body;
        if (path.equals("/h5/mall")) {
            title = "Mall";
            body = "<p>Cameras, recorders, detectors and cloud storage plans.</p>";
        } else if (path.equals("/h5/help")) {
            title = "Help";
            body = "<p>How to add, watch, play back and share your devices.</p>";
        } else if (path.equals("/h5/promotion")) {
            title = "Promotion";
            body = "<p>No promotion is running.</p>";
        } else if (path.matches("/service/cloud/mobile/(index_(en|it)\\.html|open)")) {
            Account a = s.sessionAccount(form.get("sessionId"));
            State.Device d = s.devices.get(form.getOrDefault("serial", ""));
            title = "Cloud storage";
            if (a == null || d == null || !a.userId.equals(d.ownerId)) {
                body = "<p>The device is not one of your account's.</p>";
            } else {
                if (path.endsWith("/open")) {
                    d.cloudEnable = 1;
                }
                String serial = java.net.URLEncoder.encode(d.serial, StandardCharsets.UTF_8);
                body = "<p>" + d.name.replace("&", "&amp;").replace("<", "&lt;") + ": cloud storage is "
                        + (d.cloudEnable == 1 ? "on.</p><p><a href=\"shipin7://mobileCloud?cloudServiceStatus=1&amp;serial="
                        + serial + "\">Back</a>" : "off.</p><p><a href=\"open?sessionId=" + form.get("sessionId")
                        + "&amp;serial=" + serial + "\">Turn it on</a>") + "</p>";
            }
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }
}
