package com.sollario.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The user-centre endpoints: profile changes (avatar, name, gender, region, mobile), regions,
 * agreements, exam records and course progress (read from CourseApi's course state), earnings and the
 * income log, withdrawal accounts, the prepaid balance (代垫预付款) with its records, and recharge
 * orders. Seed data in data/user.json: "regions", "merchant_info", "earnings", "income_logs",
 * "bmikece_records", "reflect_accounts", "recharge_config". Live state is kept in s.data
 * ("reflect_accounts", "recharge_orders") and in the member objects of s.members.
 */
class UserApi {
    static final String ACCOUNTS = "reflect_accounts";
    static final String ORDERS = "recharge_orders";
    /**
     * StartApi (send_message.json, the endpoint UserInfoActivity also calls) keeps the SMS
     * codes it sends here: {"<mobile>": {"code": "<6 digits>", "expires": <ms>}}.
     */
    static final String SMS_CODES = "sms_codes";
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(MallServer s) {
        s.route("/weapp/region.json", req -> s.data.getAsJsonObject("regions"));

        s.route("/weapp/member/set_member_info.json", req -> {
            JsonObject m = req.member();
            // An absent or empty value leaves the field as it is: the gender and region saves send
            // avatar "", the name save sends the name alone.
            for (String key : new String[]{"name", "avatar", "gender", "country", "province", "city"}) {
                String v = req.param(key);
                if (v == null || v.trim().isEmpty()) {
                    continue;
                }
                if (key.equals("gender") && !v.matches("[012]")) {
                    throw new MallServer.ApiError("40000", "性别不正确");
                }
                m.addProperty(key, v.trim());
            }
            return s.answer("0", "保存成功", null);
        });

        s.route("/weapp/member/edit_mobile.json", req -> {
            JsonObject m = req.member();
            String mobile = req.need("mobile");
            String code = req.need("sms_str");
            if (!mobile.matches("1\\d{10}")) {
                throw new MallServer.ApiError("40000", "请输入正确手机号码");
            }
            if (mobile.equals(str(m, "mobile"))) {
                throw new MallServer.ApiError("40000", "请输入新的手机号码");
            }
            JsonObject codes = s.data.has(SMS_CODES) ? s.data.getAsJsonObject(SMS_CODES) : new JsonObject();
            JsonObject sent = codes.has(mobile) ? codes.getAsJsonObject(mobile) : null;
            if (sent == null || !sent.get("code").getAsString().equals(code.trim())) {
                throw new MallServer.ApiError("40003", "短信验证码错误");
            }
            if (System.currentTimeMillis() > sent.get("expires").getAsLong()) {
                codes.remove(mobile);
                throw new MallServer.ApiError("40005", "短信验证码已过期，请重新获取");
            }
            for (JsonObject other : s.members.values()) {
                if (other != m && mobile.equals(str(other, "mobile"))) {
                    throw new MallServer.ApiError("40006", "该手机号已被使用");
                }
            }
            codes.remove(mobile);
            m.addProperty("mobile", mobile);
            return s.answer("0", "手机号修改成功", null);
        });

        // 协议与说明
        for (String page : new String[]{"platform_sm", "privacy", "live", "join", "standard"}) {
            s.route("/weapp/merchant/info/" + page + ".json", req -> s.data.getAsJsonObject("merchant_info").get(page));
        }

        // 我的测试: the member's exam results as CourseApi stores them, newest first.
        s.route("/college/exam_record.json", req -> {
            int memberId = req.memberId();
            List<JsonObject> mine = ofMember(s.array("course_exam_results"), memberId);
            JsonArray list = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject r = mine.get(i);
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "chapter_id", "course_title", "chapter_title", "score", "is_pass", "created_time"}) {
                    row.add(k, r.get(k));
                }
                list.add(row);
            }
            return listPage(req, list, 10);
        });

        // 学习进度: each course the member has studied, with its finished chapters.
        s.route("/college/learning_process.json", req -> {
            int memberId = req.memberId();
            JsonArray list = new JsonArray();
            for (JsonElement e : s.array("courses")) {
                JsonObject course = e.getAsJsonObject();
                int chapters = 0;
                int finished = 0;
                boolean started = false;
                for (JsonObject ch : CourseApi.chaptersOf(s, course.get("id").getAsInt())) {
                    chapters++;
                    JsonObject st = CourseApi.study(s, memberId, ch.get("id").getAsInt(), false);
                    if (st != null) {
                        started = true;
                        if (st.get("is_finish").getAsInt() == 1) {
                            finished++;
                        }
                    }
                }
                if (!started || chapters == 0) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "image", "teacher_image", "teacher_name", "teacher_abstract"}) {
                    row.add(k, course.get(k));
                }
                row.addProperty("finish_percent", finished / (double) chapters);
                row.addProperty("finish_course", finished);
                row.addProperty("course", chapters);
                list.add(row);
            }
            return listPage(req, list, 10);
        });

        // 我的收益
        s.route("/weapp/member/banlance/earnings.json", req -> {
            JsonObject m = req.member();
            JsonObject money = s.data.getAsJsonObject("earnings").getAsJsonObject(String.valueOf(req.memberId()));
            JsonObject data = new JsonObject();
            for (String k : new String[]{"balance", "return_balance", "return_bmikece"}) {
                data.addProperty(k, money == null ? "0.00" : money.get(k).getAsString());
            }
            double total = 0;
            double expect = 0;
            for (JsonObject log : ofMember(s.array("income_logs"), req.memberId())) {
                if (log.get("status").getAsInt() == 2) {
                    expect += log.get("amount").getAsDouble();
                } else {
                    total += log.get("amount").getAsDouble();
                }
            }
            data.addProperty("total_comission", yuan(total));
            data.addProperty("expect_comission", yuan(expect));
            data.addProperty("is_virtual", m.has("is_virtual") ? m.get("is_virtual").getAsInt() : 0);
            data.addProperty("is_withdraw", money != null && money.has("is_withdraw") ? money.get("is_withdraw").getAsInt() : 0);
            return data;
        });

        // 收益明细: type "" all, "3" 培育津贴, "4" 零售收益; status "" all, "2" expected. Newest first.
        s.route("/weapp/member/banlance/log.json", req -> {
            String type = req.param("type");
            String status = req.param("status");
            JsonArray all = new JsonArray();
            List<JsonObject> mine = ofMember(s.array("income_logs"), req.memberId());
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject log = mine.get(i);
                if (!blank(type) && !type.equals(log.get("type").getAsString())) {
                    continue;
                }
                if (!blank(status) && !status.equals(log.get("status").getAsString())) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("remark", log.get("remark"));
                row.addProperty("amount", yuan(log.get("amount").getAsDouble()));
                row.addProperty("status_str", log.get("status").getAsInt() == 2 ? "待到账" : "已到账");
                row.add("created_time", log.get("created_time"));
                all.add(row);
            }
            JsonObject top = new JsonObject();
            top.addProperty("_count", all.size());
            top.add("data", MallServer.page(all, req.intParam("page", 1), req.intParam("pagesize", 20)));
            return s.answer("0", "ok", top);
        });

        // 提现账户: the list (GET) and a new one (POST).
        s.route("/weapp/reflect_account.json", req -> {
            int memberId = req.memberId();
            if ("POST".equals(req.method)) {
                JsonObject account = checkedAccount(req);
                int id = 1;
                for (JsonElement e : s.array(ACCOUNTS)) {
                    id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
                }
                account.addProperty("id", id);
                account.addProperty("member_id", memberId);
                if (!s.data.has(ACCOUNTS)) {
                    s.data.add(ACCOUNTS, new JsonArray());
                }
                s.data.getAsJsonArray(ACCOUNTS).add(account);
                return s.answer("0", "添加成功", null);
            }
            JsonArray list = new JsonArray();
            for (JsonObject a : ofMember(s.array(ACCOUNTS), memberId)) {
                list.add(a);
            }
            return list;
        });
        // 提现账户详情 (GET) and its change (PUT): /weapp/reflect_account/{id}.json
        s.route("/weapp/reflect_account/", req -> {
            int memberId = req.memberId();
            JsonObject found = null;
            for (JsonObject a : ofMember(s.array(ACCOUNTS), memberId)) {
                if (req.tail.equals(a.get("id").getAsString() + ".json")) {
                    found = a;
                }
            }
            if (found == null) {
                throw new MallServer.ApiError("40004", "提现账号不存在");
            }
            if ("PUT".equals(req.method)) {
                JsonObject account = checkedAccount(req);
                for (String k : account.keySet()) {
                    found.add(k, account.get(k));
                }
                return s.answer("0", "修改成功", null);
            }
            return found;
        });

        // 代垫预付款记录: type "" all, "1" 充值, "2" 交易. Newest first.
        s.route("/weapp/member/bmikece/list.json", req -> {
            String type = req.param("type");
            JsonArray all = new JsonArray();
            List<JsonObject> mine = ofMember(s.array("bmikece_records"), req.memberId());
            for (int i = mine.size() - 1; i >= 0; i--) {
                JsonObject r = mine.get(i);
                if (blank(type) || type.equals(r.get("type").getAsString())) {
                    all.add(r);
                }
            }
            JsonObject top = new JsonObject();
            top.addProperty("bmikece", yuan(bmikece(s, req.memberId())));
            top.addProperty("_count", all.size());
            top.addProperty("is_recharge", mine.isEmpty() ? 0 : 1);
            top.add("data", MallServer.page(all, req.intParam("page", 1), req.intParam("pagesize", 10)));
            return s.answer("0", "ok", top);
        });

        // 充值信息: the member, the balance and the conditions of each recharge level.
        s.route("/weapp/member/bmikece/recharge.json", req -> {
            JsonObject m = req.member();
            JsonObject data = s.data.getAsJsonObject("recharge_config").deepCopy();
            for (String k : new String[]{"account", "name", "avatar", "level"}) {
                data.add(k, m.get(k));
            }
            data.addProperty("bmikece", yuan(bmikece(s, req.memberId())));
            // 近72小时内已充值的金额
            long since = System.currentTimeMillis() - 72L * 3600 * 1000;
            double valid = 0;
            for (JsonObject r : ofMember(s.array("bmikece_records"), req.memberId())) {
                if (r.get("type").getAsInt() == 1 && time(r.get("created_time").getAsString()) >= since) {
                    valid += r.get("bmikece").getAsDouble();
                }
            }
            data.addProperty("valid_bmikece", (int) valid);
            return data;
        });

        // 充值下单: an order for WeChat Pay. Payment is WeChat's: nothing pays here, so the order
        // stays unpaid and the balance unchanged.
        s.route("/weapp/member/bmikece/cashrecharge.json", req -> {
            int memberId = req.memberId();
            JsonObject config = s.data.getAsJsonObject("recharge_config");
            String level = req.need("level");
            double amount;
            try {
                amount = Double.parseDouble(req.need("amount"));
            } catch (NumberFormatException e) {
                throw new MallServer.ApiError("40000", "请输入正确的金额");
            }
            if (amount <= 0) {
                throw new MallServer.ApiError("40000", "请输入正确的金额");
            }
            if ("1".equals(level) && amount < config.get("svip_minimum").getAsInt()
                    || "2".equals(level) && amount < config.get("sd_minimum").getAsInt()) {
                throw new MallServer.ApiError("40000", "充值金额不足");
            }
            // In WeChat Pay the prepay id comes back from WeChat's unified-order request; this
            // stub makes one up from a random UUID, so WeChat never issued it and has no order
            // under it.
            String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
            JsonObject order = new JsonObject();
            order.addProperty("id", s.array(ORDERS).size() + 1);
            order.addProperty("member_id", memberId);
            order.addProperty("amount", yuan(amount));
            order.addProperty("level", level);
            order.addProperty("prepayid", prepayId);
            order.addProperty("status", "unpaid");
            order.addProperty("created_time", new SimpleDateFormat(TIME, Locale.CHINA).format(new Date()));
            if (!s.data.has(ORDERS)) {
                s.data.add(ORDERS, new JsonArray());
            }
            s.data.getAsJsonArray(ORDERS).add(order);
            JsonObject pay = new JsonObject();
            pay.addProperty("appid", "YOUR_WX_APP_ID");
            pay.addProperty("partnerid", "1900000109");
            pay.addProperty("prepayid", prepayId);
            pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("package", "Sign=WXPay");
            // WeChat Pay signs these app-payment fields over all of them in sorted order with the
            // merchant key, as an upper-case MD5 or HMAC-SHA256 digest (or an RSA signature in its
            // v3 API). This stub sends instead the upper-case hex of a Java string hash of only
            // the prepay id and the amount.
            pay.addProperty("sign", Integer.toHexString((prepayId + amount).hashCode()).toUpperCase(Locale.ROOT));
            return pay;
        });
    }

    /** The fields of a withdrawal account from a POST or PUT, checked. */
    static JsonObject checkedAccount(MallServer.Req req) {
        String attribute = req.need("attribute");
        if (!attribute.equals("1") && !attribute.equals("2")) {
            throw new MallServer.ApiError("40000", "账户类型不正确");
        }
        JsonObject a = new JsonObject();
        a.addProperty("attribute", attribute);
        a.addProperty("account_type", req.params.getOrDefault("account_type", "2"));
        for (String k : new String[]{"name", "mobile", "account", "bankname", "remark"}) {
            a.addProperty(k, req.need(k).trim());
        }
        // A personal account is known by the identity card, a company one by its licence.
        a.addProperty("identity_card", attribute.equals("1") ? req.need("identity_card").trim() : "");
        a.addProperty("license", attribute.equals("2") ? req.need("license").trim() : "");
        if (!a.get("mobile").getAsString().matches("1\\d{10}")) {
            throw new MallServer.ApiError("40000", "请输入正确手机号码");
        }
        if (!a.get("account").getAsString().matches("\\d{8,30}")) {
            throw new MallServer.ApiError("40000", "请输入正确的账号");
        }
        return a;
    }

    /** The member's prepaid balance: the balance after the latest record (0 with none). */
    static double bmikece(MallServer s, int memberId) {
        List<JsonObject> mine = ofMember(s.array("bmikece_records"), memberId);
        return mine.isEmpty() ? 0 : mine.get(mine.size() - 1).get("final_bmikece").getAsDouble();
    }

    static List<JsonObject> ofMember(JsonArray all, int memberId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("member_id") && o.get("member_id").getAsInt() == memberId) {
                out.add(o);
            }
        }
        return out;
    }

    /** {"list": one page} as MyTestBean and CProcessBean read it. */
    static JsonObject listPage(MallServer.Req req, JsonArray all, int defaultSize) {
        JsonObject data = new JsonObject();
        data.add("list", MallServer.page(all, req.intParam("page", 1), req.intParam("pagesize", defaultSize)));
        return data;
    }

    static String yuan(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static long time(String text) {
        try {
            return new SimpleDateFormat(TIME, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static boolean blank(String v) {
        return v == null || v.isEmpty();
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
