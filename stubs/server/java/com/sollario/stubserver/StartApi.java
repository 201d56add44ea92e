/*
 * Chains the sign-in steps through two per-mobile maps, which register replaces each time it is
 * called. A captcha request stores four random characters and returns them drawn as a base64 PNG.
 * send_message accepts that captcha once, ignoring case, and stores a six-digit code that expires
 * after SMS_TTL_MS. Login accepts that code once, checking the match before the expiry. An unknown
 * mobile gets a new unregistered member whose id is one above the highest, and at least 1001.
 * Login then answers 10011 until perfectinfo binds a name and another member's invite code,
 * issuing the member's own unique six-character code and a copy of the gift. Each sign-in returns
 * a new random token that is not stored, and both codes are printed to standard output.
 */
package com.sollario.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The start of the app: version check, image captcha, SMS code (printed, standing in for the SMS
 * gateway), login, new-member registration with an invite code, push id, member info and the
 * college analysis. Members live in data "members" (start.json); versions in data "versions", the
 * new member's gift in data "new_member_gift".
 */
class StartApi {
    /** How long an SMS code stays valid. */
    static final long SMS_TTL_MS = 5 * 60 * 1000;
    private static final Random RANDOM = new SecureRandom();
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";

    static void register(MallServer s) {
        // Live state: data "captchas" holds the captcha text by mobile, data "sms_codes" the SMS
        // code by mobile as {"code", "expires" (ms)}.
        JsonObject captchas = new JsonObject();
        JsonObject smsCodes = new JsonObject();
        s.data.add("captchas", captchas);
        s.data.add("sms_codes", smsCodes);

        s.route("/weapp/version/upgrade.json", req -> {
            String client = req.need("app_client");
            JsonObject versions = s.data.getAsJsonObject("versions");
            if (versions == null || !versions.has(client)) {
                throw new MallServer.ApiError("40004", "未知的客户端");
            }
            return versions.get(client);
        });

        s.route("/weapp/captcha.json", req -> {
            String mobile = checkMobile(req.need("mobile"));
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                code.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
            }
            captchas.addProperty(mobile, code.toString());
            System.out.println("[stub server] captcha for " + mobile + ": " + code);
            // "data" is a string and is_new_member sits beside it, outside "data".
            JsonObject top = new JsonObject();
            top.addProperty("data", "data:image/png;base64," + Base64.getEncoder().encodeToString(drawCaptcha(code.toString())));
            top.addProperty("is_new_member", memberByMobile(s, mobile) == null ? 1 : 0);
            return s.answer("0", "ok", top);
        });

        s.route("/weapp/send_message.json", req -> {
            String mobile = checkMobile(req.need("mobile"));
            String captcha = req.need("captcha");
            JsonElement expected = captchas.get(mobile);
            if (expected == null || !expected.getAsString().equalsIgnoreCase(captcha.trim())) {
                throw new MallServer.ApiError("40002", "图形验证码错误");
            }
            captchas.remove(mobile);
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject sent = new JsonObject();
            sent.addProperty("code", code);
            sent.addProperty("expires", System.currentTimeMillis() + SMS_TTL_MS);
            smsCodes.add(mobile, sent);
            System.out.println("[stub server] SMS code for " + mobile + ": " + code);
            return s.answer("0", "短信验证码已发送", null);
        });

        s.route("/weapp/member/login.json", req -> {
            String mobile = checkMobile(req.need("mobile"));
            String sms = req.need("sms_str").trim();
            JsonObject code = smsCodes.getAsJsonObject(mobile);
            if (code == null || !code.get("code").getAsString().equals(sms)) {
                throw new MallServer.ApiError("40003", "短信验证码错误");
            }
            if (System.currentTimeMillis() > code.get("expires").getAsLong()) {
                smsCodes.remove(mobile);
                throw new MallServer.ApiError("40005", "短信验证码已过期，请重新获取");
            }
            smsCodes.remove(mobile);
            JsonObject m = memberByMobile(s, mobile);
            if (m == null) {
                m = newMember(s, mobile);
            }
            JsonObject data = signIn(m);
            if (m.has("registered") && !m.get("registered").getAsBoolean()) {
                // A new member gets an id now and completes the account with a name and an
                // inviter's code (perfectinfo.json).
                JsonObject top = new JsonObject();
                top.add("data", data);
                return s.answer("10011", "新用户请填写推荐人信息", top);
            }
            return data;
        });

        s.route("/weapp/member/perfectinfo.json", req -> {
            JsonObject m = s.members.get(req.intParam("member_id", -1));
            if (m == null) {
                throw new MallServer.ApiError("40006", "会员不存在");
            }
            if (!m.has("registered") || m.get("registered").getAsBoolean()) {
                throw new MallServer.ApiError("40007", "该会员已注册");
            }
            String name = req.need("name").trim();
            String inviteCode = req.need("invite_code").trim();
            JsonObject inviter = null;
            for (JsonObject o : s.members.values()) {
                if (o.has("invite_code") && inviteCode.equalsIgnoreCase(o.get("invite_code").getAsString())) {
                    inviter = o;
                }
            }
            if (inviter == null || inviter == m) {
                throw new MallServer.ApiError("40008", "邀请码不存在");
            }
            m.addProperty("name", name);
            m.addProperty("inviter_id", inviter.get("member_id").getAsInt());
            m.addProperty("invite_code", newInviteCode(s));
            m.addProperty("registered", true);
            // 新会员礼包：待领取 (data "new_member_gift")
            m.add("gift", s.data.get("new_member_gift").deepCopy());
            return signIn(m);
        });

        s.route("/weapp/weixin/pushid.json", req -> {
            JsonObject m = req.member();
            String pushId = req.param("pushId");
            if (pushId != null) {
                m.addProperty("push_id", pushId);
                System.out.println("[stub server] push id of member " + req.memberId() + ": " + pushId);
            }
            m.addProperty("app_id", req.param("appId"));
            JsonObject out = new JsonObject();
            out.add("push_id", m.get("push_id"));
            return out;
        });

        s.route("/weapp/memberinfo.json", req -> req.member());

        s.route("/college/analysis.json", req -> {
            JsonObject m = req.member();
            int visits = m.has("visits") ? m.get("visits").getAsInt() + 1 : 1;
            m.addProperty("visits", visits);
            m.addProperty("last_visit", System.currentTimeMillis() / 1000);
            JsonObject out = new JsonObject();
            out.addProperty("member_id", m.get("member_id").getAsInt());
            out.addProperty("visits", visits);
            return out;
        });
    }

    private static String checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw new MallServer.ApiError("40001", "手机号码格式不正确");
        }
        return mobile;
    }

    private static JsonObject memberByMobile(MallServer s, String mobile) {
        for (JsonObject m : s.members.values()) {
            if (m.has("mobile") && mobile.equals(m.get("mobile").getAsString())) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject newMember(MallServer s, String mobile) {
        int id = 1000;
        for (int k : s.members.keySet()) {
            id = Math.max(id, k);
        }
        id++;
        JsonObject m = new JsonObject();
        m.addProperty("member_id", id);
        m.addProperty("account", String.valueOf(id));
        m.addProperty("mobile", mobile);
        m.addProperty("name", "");
        m.addProperty("avatar", "");
        m.addProperty("gender", "0");
        m.addProperty("country", "");
        m.addProperty("province", "");
        m.addProperty("city", "");
        m.addProperty("level", 1);
        m.addProperty("level_name", "普通会员");
        m.addProperty("invite_code", "");
        m.addProperty("is_virtual", 0);
        m.addProperty("created_time", System.currentTimeMillis() / 1000);
        m.addProperty("registered", false);
        if (!s.data.has("members")) {
            s.data.add("members", new com.google.gson.JsonArray());
        }
        s.data.getAsJsonArray("members").add(m);
        s.members.put(id, m);
        return m;
    }

    private static String newInviteCode(MallServer s) {
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
            }
            boolean used = false;
            for (JsonObject o : s.members.values()) {
                used |= o.has("invite_code") && code.toString().equals(o.get("invite_code").getAsString());
            }
            if (!used) {
                return code.toString();
            }
        }
    }

    /** SignInBean.MemberData: member_id as a string, token, invite_code, gift. */
    private static JsonObject signIn(JsonObject m) {
        JsonObject data = new JsonObject();
        data.addProperty("member_id", m.get("member_id").getAsString());
        data.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        data.add("invite_code", m.get("invite_code"));
        JsonElement gift = m.get("gift");
        if (gift == null) {
            JsonObject none = new JsonObject();
            none.addProperty("amount", "0.00");
            none.addProperty("status", 0);
            gift = none;
        }
        data.add("gift", gift);
        return data;
    }

    private static byte[] drawCaptcha(String code) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xF0F4FF));
        g.fillRect(0, 0, 100, 40);
        Random r = new Random(code.hashCode());
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(r.nextInt(0xFFFFFF)));
            g.drawLine(r.nextInt(100), r.nextInt(40), r.nextInt(100), r.nextInt(40));
        }
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(0x1A237E + i * 0x203000));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 22, 29 + r.nextInt(5) - 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
