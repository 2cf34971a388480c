/*
 * Answers the sign-in, registration, account, verification-code and terminal paths from the shared
 * in-memory State, with each rejection thrown as a Fail carrying a Codes value. No SMS or e-mail
 * is ever delivered: each code is only generated and kept in State.verifyCodes under the phone
 * number, e-mail or user name.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import server.CloudServer.Fail;
import server.CloudServer.Request;
import server.State.Account;

import static server.CloudServer.obj;

/**
 * Part of the stand-in for the cloud service (see CloudServer): its sign-in, registration and
 * account paths; registers the other groups of paths too.
 */
final class Endpoints {
    private Endpoints() {
    }

    static void register(CloudServer server) {
        State s = server.state;
        server.on("/api/user/login", r -> login(server, r));
        server.on("/api/user/logout", r -> {
            s.sessions.remove(r.get("sessionId"));
            return null;
        });
        server.on("/api/user/regist", r -> {
            String userName = r.need("userName");
            if (s.accountByName(userName) != null) {
                throw new Fail(Codes.USERNAME_USED, "user name used");
            }
            String phone = r.get("phoneNumber");
            String email = r.get("email");
            if (!phone.isEmpty() && s.findAccount(phone) != null) {
                throw new Fail(Codes.PHONE_USED, "phone number used");
            }
            if (!email.isEmpty() && s.findAccount(email) != null) {
                throw new Fail(Codes.EMAIL_USED, "email used");
            }
            String target = !phone.isEmpty() ? phone : email;
            if (target.isEmpty()) {
                throw new Fail(Codes.PARAM_ERROR, "phone number or email needed");
            }
            checkVerifyCode(s, target, r.get("smsCode"));
            Account a = s.addAccountHashed(userName, r.need("password"), phone, email);
            a.userType = r.getInt("userType", 0);
            a.areaId = r.getInt("areaId", a.areaId);
            a.contact = r.get("contact");
            a.companyAddress = r.get("companyAddress");
            a.fixedPhone = r.get("fixedPhone");
            s.verifyCodes.remove(target);
            return obj("userName", a.userName, "userId", a.userId);
        });
        server.on("/api/user/userName/check", r -> {
            if (s.findAccount(r.need("userName")) != null) {
                throw new Fail(Codes.USERNAME_USED, "user name used");
            }
            return null;
        });
        server.on("/api/user/get", r -> obj("user", s.userDto(r.user(), server.url())));
        server.on("/api/user/update", r -> {
            Account a = r.user();
            a.contact = r.get("contact");
            a.nickName = r.get("homeTitle");
            a.location = r.get("location");
            a.userType = r.getInt("category", a.userType);
            a.companyAddress = r.get("companyAddress");
            a.fixedPhone = r.get("fixedPhone");
            if (!r.get("phone").isEmpty()) {
                a.phone = r.get("phone");
            }
            if (!r.get("email").isEmpty()) {
                a.email = r.get("email");
            }
            return null;
        });
        server.on("/api/user/avatar/update", r -> {
            Account a = r.user();
            String data = r.need("data");
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(java.net.URLDecoder.decode(data, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                throw new Fail(Codes.PARAM_ERROR, "data is not Base64");
            }
            s.avatars.put(a.userId, image);
            a.avatarPath = server.url() + "/avatar/" + a.userId + ".jpg";
            return null;
        });
        server.on("/api/user/password/modify", r -> {
            Account a = r.user();
            if (!a.passwordHash.equalsIgnoreCase(r.get("oldPassword"))) {
                throw new Fail(Codes.PASSWORD_ERROR, "old password error");
            }
            a.passwordHash = r.need("newPassword");
            return null;
        });
        server.on("/api/user/area/save", r -> {
            Account a = r.user();
            a.areaId = r.getInt("areaId", a.areaId);
            return obj("areaDomain", server.url());
        });

        // verification codes: the server "sends" them and keeps the last one per target
        server.on("/api/other/smsCode/regist", r -> {
            String phone = r.need("phoneNumber");
            if (!phone.matches("\\d{5,20}")) {
                throw new Fail(Codes.PHONE_ILLEGAL, "phone number illegal");
            }
            if (s.findAccount(phone) != null) {
                throw new Fail(Codes.PHONE_USED, "phone number used");
            }
            return send(s, phone, "phone", phone);
        });
        server.on("/api/other/email/regist", r -> {
            String email = r.need("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+")) {
                throw new Fail(Codes.PHONE_ILLEGAL, "email illegal");
            }
            if (s.findAccount(email) != null) {
                throw new Fail(Codes.EMAIL_USED, "email used");
            }
            return send(s, email, "email", email);
        });
        server.on("/api/other/smsCode/reset", r -> {
            Account a = s.findAccount(r.need("account"));
            if (a == null) {
                throw new Fail(Codes.USER_NOT_EXIST, "user not exist");
            }
            JsonObject reply = sendTo(s, a);
            reply.addProperty("phoneNumber", a.phone);
            return reply;
        });
        server.on("/api/other/smsCode/bind", r -> {
            Account a = s.findAccount(r.need("account"));
            if (a == null) {
                throw new Fail(Codes.USER_NOT_EXIST, "user not exist");
            }
            if (!a.passwordHash.equalsIgnoreCase(r.get("password"))) {
                throw new Fail(Codes.PASSWORD_ERROR, "password error");
            }
            return sendTo(s, a);
        });
        server.on("/api/other/smsCode/deviceOp", r -> sendTo(s, r.user()));
        server.on("/api/user/sms/check", r -> {
            // an account's code (password reset) or a code sent for registration
            String account = r.need("account");
            Account a = s.findAccount(account);
            checkVerifyCode(s, a != null ? a.userName : account, r.get("smsCode"));
            return null;
        });
        server.on("/api/user/password/reset", r -> {
            Account a = s.findAccount(r.need("account"));
            if (a == null) {
                throw new Fail(Codes.USER_NOT_EXIST, "user not exist");
            }
            checkVerifyCode(s, a.userName, r.get("smsCode"));
            s.verifyCodes.remove(a.userName);
            a.passwordHash = r.need("newPassword");
            a.failedLogins = 0;
            return null;
        });

        // terminals (phones bound to the account)
        server.on("/api/user/terminal/bind", r -> {
            Account a = r.user();
            checkVerifyCode(s, a.userName, r.get("smsCode"));
            s.verifyCodes.remove(a.userName);
            a.terminals.put(r.need("featureCode"), r.get("cuName"));
            return null;
        });
        server.on("/api/user/terminal/open", r -> {
            Account a = r.user();
            a.terminalCheck = r.getInt("status", 0) == 1;
            if (a.terminalCheck && !r.get("featureCode").isEmpty()) {
                a.terminals.putIfAbsent(r.get("featureCode"), "");
            }
            return null;
        });
        server.on("/api/user/terminal/delete", r -> {
            Account a = r.user();
            checkVerifyCode(s, a.userName, r.get("smsCode"));
            s.verifyCodes.remove(a.userName);
            for (String code : r.get("featureCodes").split(",")) {
                a.terminals.remove(code.trim());
            }
            return null;
        });
        server.on("/api/user/terminal/list", r -> {
            JsonArray list = new JsonArray();
            r.user().terminals.forEach((code, name) -> list.add(obj("sign", code, "featureCode", code,
                    "name", name, "cuName", name)));
            return obj("terminalList", list);
        });
        server.on("/api/user/loginInfo/list", r -> {
            Account a = r.user();
            return obj("loginInfos", s.json(List.of(obj("loginTime", a.lastLoginTime,
                    "loginIp", r.address, "loginArea", State.area(a.areaId)[1]))));
        });
        server.on("/api/user/config/get", r -> {
            r.user();
            return obj("config", obj("udpEnable", 1, "spEnable", 1));
        });
        server.on("/api/user/token/get", r -> {
            r.user();
            int count = Math.max(1, Math.min(r.getInt("count", 1), 50));
            List<String> tokens = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                tokens.add(s.newSessionId());
            }
            return obj("tokens", tokens);
        });
        server.on("/api/social/oauth/bind", r -> {
            Account a = s.findAccount(r.need("userName"));
            if (a == null) {
                throw new Fail(Codes.USER_NOT_EXIST, "user not exist");
            }
            if (!a.passwordHash.equalsIgnoreCase(r.get("password"))) {
                throw new Fail(Codes.PASSWORD_ERROR, "password error");
            }
            a.oauth.put(r.need("oAuth"), r.get("oAuthId"));
            return null;
        });

        OtherPaths.register(server);
        DevicePaths.register(server);
        CameraPaths.register(server);
        MessagePaths.register(server);
    }

    static JsonObject login(CloudServer server, Request r) throws Fail {
        State s = server.state;
        String oAuth = r.get("oAuth");
        Account a = oAuth.isEmpty() ? s.findAccount(r.get("account")) : null;
        for (Account b : oAuth.isEmpty() ? List.<Account>of() : s.accounts.values()) {
            // a third-party sign-in: the account that its user id is bound to
            if (r.get("account").equals(b.oauth.get(oAuth))) {
                a = b;
            }
        }
        if (a == null) {
            throw new Fail(Codes.USER_NOT_EXIST, "user not exist");
        }
        if (a.failedLogins >= 3) {
            String code = s.verifyCodes.get("image:" + a.userName);
            if (r.get("imageCode").isEmpty()) {
                throw new Fail(Codes.IMAGE_CODE_NEEDED, "image code needed");
            }
            if (code == null || !code.equalsIgnoreCase(r.get("imageCode"))) {
                throw new Fail(Codes.VERIFY_CODE_ERROR, "image code error");
            }
            s.verifyCodes.remove("image:" + a.userName);
        }
        if (oAuth.isEmpty() && !a.passwordHash.equalsIgnoreCase(r.get("password"))) {
            a.failedLogins++;
            throw new Fail(Codes.PASSWORD_ERROR, "password error");
        }
        String featureCode = r.get("featureCode");
        if (a.terminalCheck && !a.terminals.containsKey(featureCode)) {
            if (s.checkCode(a.userName, r.get("smCode"))) {
                a.terminals.put(featureCode, r.get("cuName"));
            } else if (!r.get("smCode").isEmpty()) {
                throw new Fail(Codes.VERIFY_CODE_ERROR, "sms code error");
            } else {
                throw new Fail(Codes.HARDWARE_SIGNATURE_ERROR, "terminal not bound");
            }
        }
        a.failedLogins = 0;
        String sessionId = s.newSessionId();
        s.sessions.put(sessionId, a);
        a.lastLoginTime = State.now();
        JsonObject loginResp = obj("sessionId", sessionId, "userId", a.userId, "https", 0,
                "ssp", 1, "enableP2P", 0, "enableUserCloud", 0, "userCode", a.userId, "minute", 0,
                "second", 0, "isBindTerminal", a.terminals.containsKey(featureCode) ? 1 : 0,
                "isOpenTerminal", a.terminalCheck ? 1 : 0, "userBindType", 0,
                "cloudserviceShield", 0, "authType", "",
                "userDto", s.userDto(a, server.url()));
        return obj("loginResp", loginResp);
    }

    /** "Sends" a code to a phone number or e-mail that has no account yet. */
    private static JsonObject send(State s, String target, String type, String contact) {
        String code = s.newCode();
        s.verifyCodes.put(target, code);
        return obj("contact", obj("type", type, "fuzzyContact", fuzzy(contact)));
    }

    /** "Sends" a code to an account's phone (or e-mail), kept under its user name. */
    private static JsonObject sendTo(State s, Account a) {
        String code = s.newCode();
        s.verifyCodes.put(a.userName, code);
        boolean phone = !a.phone.isEmpty();
        return obj("contact", obj("type", phone ? "phone" : "email", "fuzzyContact", fuzzy(phone ? a.phone : a.email)));
    }

    private static String fuzzy(String contact) {
        if (contact.length() <= 4) {
            return contact;
        }
        return contact.substring(0, 2) + "****" + contact.substring(contact.length() - 2);
    }

    static void checkVerifyCode(State s, String target, String code) throws Fail {
        String sent = s.verifyCodes.get(target);
        if (sent == null) {
            throw new Fail(Codes.VERIFY_CODE_INVALID, "verify code invalid");
        }
        if (!sent.equals(code)) {
            throw new Fail(Codes.VERIFY_CODE_ERROR, "verify code error");
        }
    }

    static <T> List<T> page(List<T> all, int start, int size) {
        List<T> out = new ArrayList<>();
        for (int i = Math.max(0, start); i < all.size() && (size <= 0 || out.size() < size); i++) {
            out.add(all.get(i));
        }
        return out;
    }
}
