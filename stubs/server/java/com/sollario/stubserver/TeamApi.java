package com.sollario.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The team data, trade data and live-room application endpoints, and the Qiniu stand-in;
 * see MallServer. Seed data: data/team.json ("team_levels", "team_members", "trade_orders",
 * "live_applications", "next_level_achievement"). Team members and orders belong to the member
 * named by their "owner" (those of the seed to member 1001); a member who owns none has an empty
 * team and no orders. Dates in the seed are given relative to the day the state is loaded
 * ("joined_days_ago", "active_days_ago", "days_ago"), or as absolute "created_time"
 * ("yyyy-MM-dd HH:mm:ss").
 */
class TeamApi {
    /** Qiniu-style form uploads (the up host the app's Qiniu SDK is pointed at). */
    static final String QINIU_UPLOAD = "/qiniu/upload";
    private static final String QINIU_AK = "stub-ak";
    private static final String QINIU_SK = "stub-sk";

    static void register(MallServer s) {
        JsonArray members = s.array("team_members");
        JsonArray orders = s.array("trade_orders");
        for (JsonElement e : members) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("created_time", daysAgo(m.get("joined_days_ago").getAsInt()));
            m.addProperty("updated_time", daysAgo(m.get("active_days_ago").getAsInt()).substring(0, 16));
        }
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("days_ago")) {
                o.addProperty("created_time", daysAgo(o.get("days_ago").getAsInt()));
            }
        }
        if (!s.data.has("live_applications")) {
            s.data.add("live_applications", new JsonArray());
        }
        // Live state: the application each member last opened (GET /college/live/<id>.json), by member id
        JsonObject opened = new JsonObject();
        s.data.add("live_opened", opened);

        // 团队数据：按等级统计的总人数、今日新增、本月新增
        s.route("/college/member/team.json", req -> {
            List<JsonObject> team = owned(members, req.memberId());
            JsonObject list = new JsonObject();
            list.add("today", levelCounts(team, 0));
            list.add("month", levelCounts(team, 1));
            list.add("total", levelCounts(team, 2));
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("mapLevel", s.data.getAsJsonObject("team_levels"));
            return data;
        });

        // 团队成员：五组筛选（"" = 不筛选），分页；不带参数时按第 1 页、每页 10 条回答
        s.route("/college/member/teammember.json", req -> {
            JsonArray hit = new JsonArray();
            for (JsonObject m : owned(members, req.memberId())) {
                if (matchTeamFilters(m, req)) {
                    hit.add(teamRow(m));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", hit.size());
            data.add("list", MallServer.page(hit, req.intParam("page", 1), req.intParam("pagesize", 10)));
            return data;
        });

        // 交易数据概览，由订单算出
        s.route("/college/member/transaction.json", req -> transaction(s, owned(orders, req.memberId())));

        // 订单明细：按时间（月或日）、结算状态、会员等级、订单类型筛选，分页
        s.route("/college/member/orderdetail.json", req -> {
            List<JsonObject> mine = owned(orders, req.memberId());
            mine.sort((a, b) -> b.get("created_time").getAsString().compareTo(a.get("created_time").getAsString()));
            JsonArray hit = new JsonArray();
            for (JsonObject o : mine) {
                if (matchOrderFilters(o, req)) {
                    hit.add(orderRow(o));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", hit.size());
            data.add("list", MallServer.page(hit, req.intParam("page", 1), req.intParam("pagesize", 10)));
            return data;
        });

        // 日历：所请求月份每天的订单数 {"yyyy":{"MM":{"dd":n}}}
        s.route("/college/member/calendar.json", req -> {
            String time = req.need("time");
            if (!time.matches("\\d{4}-\\d{2}")) {
                throw new MallServer.ApiError("40000", "时间格式错误");
            }
            JsonObject days = new JsonObject();
            for (JsonObject o : owned(orders, req.memberId())) {
                String created = o.get("created_time").getAsString();
                if (created.startsWith(time)) {
                    String day = created.substring(8, 10);
                    days.addProperty(day, (days.has(day) ? days.get(day).getAsInt() : 0) + 1);
                }
            }
            JsonObject month = new JsonObject();
            month.add(time.substring(5, 7), days);
            JsonObject year = new JsonObject();
            year.add(time.substring(0, 4), month);
            return year;
        });

        // 直播间申请列表
        s.route("/college/live/list.json", req -> {
            int me = req.memberId();
            JsonObject member = req.member();
            JsonArray rows = new JsonArray();
            int reviewCode = 0;
            List<JsonObject> apps = applications(s, me);
            for (int i = apps.size() - 1; i >= 0; i--) {
                JsonObject app = apps.get(i);
                String status = app.get("status").getAsString();
                reviewCode = "1".equals(status) ? 1 : reviewCode;
                JsonObject row = new JsonObject();
                row.addProperty("id", app.get("id").getAsString());
                row.addProperty("format_time", app.get("updated_time").getAsString());
                row.addProperty("status", status);
                row.addProperty("status_str", statusText(status));
                row.addProperty("avatar", member.has("avatar") ? member.get("avatar").getAsString() : "");
                row.addProperty("member_name", app.get("nickname").getAsString());
                row.addProperty("button_str", "1".equals(status) ? "撤回" : "2".equals(status) ? "已通过" : "编辑");
                row.addProperty("button_status", "2".equals(status) ? "1" : "0");
                rows.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("review_code", reviewCode);
            data.add("list", MallServer.page(rows, req.intParam("page", 1), req.intParam("pagesize", 10)));
            return data;
        });

        // 会员当前的申请（未撤回的最新一条），没有则 data 为 null
        s.route("/college/live.json", req -> {
            List<JsonObject> apps = applications(s, req.memberId());
            for (int i = apps.size() - 1; i >= 0; i--) {
                if (!"4".equals(apps.get(i).get("status").getAsString())) {
                    return detail(apps.get(i));
                }
            }
            return com.google.gson.JsonNull.INSTANCE;
        });

        // 第一步：个人信息。新建或更新会员的申请，update_id 在顶层返回
        s.route("/college/live/apply.json", req -> {
            int me = req.memberId();
            for (String key : new String[]{"name", "nickname", "wechat", "certificate_number"}) {
                req.need(key);
            }
            JsonArray pictures = req.json.has("certificate_picture") ? req.json.getAsJsonArray("certificate_picture") : new JsonArray();
            if (pictures.size() < 2) {
                throw new MallServer.ApiError("40000", "请上传身份证正反面");
            }
            List<JsonObject> apps = applications(s, me);
            JsonObject target = null;
            // 编辑（type 2）改会员在第一步打开的那条申请（请求里没有 id），去申请只续填草稿或未通过的申请
            JsonElement editing = "2".equals(req.param("type")) ? opened.get(String.valueOf(me)) : null;
            for (JsonObject app : apps) {
                String status = app.get("status").getAsString();
                if ("1".equals(status)) {
                    throw new MallServer.ApiError("40002", "您已有申请在审核中");
                }
                if (editing != null ? editing.equals(app.get("id")) : "0".equals(status) || "3".equals(status)) {
                    target = app;
                }
            }
            if (target == null) {
                target = new JsonObject();
                int id = s.data.has("live_next_id") ? s.data.get("live_next_id").getAsInt() : 1;
                s.data.addProperty("live_next_id", id + 1);
                target.addProperty("id", String.valueOf(id));
                target.addProperty("member_id", me);
                target.add("anchor_picture", new JsonArray());
                target.addProperty("anchor_video", "");
                s.data.getAsJsonArray("live_applications").add(target);
            }
            for (String key : new String[]{"name", "nickname", "wechat", "certificate_type", "certificate_number"}) {
                target.addProperty(key, req.param(key));
            }
            target.add("certificate_picture", pictures);
            target.addProperty("status", "0");
            target.addProperty("updated_time", now());
            JsonObject top = new JsonObject();
            top.addProperty("update_id", target.get("id").getAsString());
            return s.answer("0", "保存成功", top);
        });

        // 第二步：主播照片和视频，提交后进入审核
        s.route("/college/live/apply/anchor.json", req -> {
            JsonObject app = own(s, req.memberId(), req.need("update_id"));
            JsonArray pictures = req.json.has("anchor_picture") ? req.json.getAsJsonArray("anchor_picture") : new JsonArray();
            if (pictures.size() < 3) {
                throw new MallServer.ApiError("40000", "请上传半身图、全身图和环境图");
            }
            if (!"0".equals(app.get("status").getAsString())) {
                throw new MallServer.ApiError("40002", "该申请不能提交");
            }
            app.add("anchor_picture", pictures);
            app.addProperty("anchor_video", req.need("anchor_video"));
            app.addProperty("status", "1");
            app.addProperty("updated_time", now());
            return s.answer("0", "申请已提交，请等待审核", null);
        });

        // GET 详情，DELETE 撤回（只有审核中的申请可以撤回）
        s.route("/college/live/", req -> {
            if (!req.tail.endsWith(".json")) {
                throw new MallServer.ApiError("40400", "not found");
            }
            JsonObject app = own(s, req.memberId(), req.tail.substring(0, req.tail.length() - 5));
            if ("DELETE".equals(req.method)) {
                if (!"1".equals(app.get("status").getAsString())) {
                    throw new MallServer.ApiError("40002", "只有审核中的申请可以撤回");
                }
                app.addProperty("status", "4");
                app.addProperty("updated_time", now());
                return s.answer("0", "撤回成功", null);
            }
            opened.add(String.valueOf(req.memberId()), app.get("id"));
            return detail(app);
        });

        // 七牛上传凭证：AK:签名:base64url(上传策略)
        s.route("/weapp/attachment/qiniu_token.json", req -> {
            req.member();
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "live-app");
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
            return QINIU_AK + ":" + sign(encoded) + ":" + encoded;
        });

        // 七牛表单上传：检查凭证，文件存入 uploads，回答 {key, hash}
        s.route(QINIU_UPLOAD, req -> {
            String[] token = String.valueOf(req.param("token")).split(":");
            // Only the access key and the signature are checked here. The policy's deadline and
            // scope are never read, so an expired token still passes, unlike Qiniu, which refuses
            // an upload whose token is past its deadline.
            if (token.length != 3 || !QINIU_AK.equals(token[0]) || !sign(token[2]).equals(token[1])) {
                throw new MallServer.ApiError("401", "invalid token");
            }
            if (req.body == null || req.body.length == 0) {
                throw new MallServer.ApiError("400", "no file");
            }
            // When no key is sent, this stub makes one from a nanosecond counter and the file
            // name. Qiniu instead uses the file's hash as the key when neither the form nor the
            // upload policy gives one.
            String key = req.param("key") != null ? req.param("key")
                    : "qiniu/" + System.nanoTime() + "_" + (req.param("fileName") == null ? "file" : req.param("fileName"));
            s.uploads.put(key, req.body);
            JsonObject out = new JsonObject();
            out.addProperty("key", key);
            // The hash here is the URL-safe Base64 of the plain SHA-1 digest of the body. Qiniu's
            // hash is its etag: for a file of up to 4 MB it puts the byte 0x16 in front of the
            // SHA-1 digest before encoding, and for larger files it hashes the digests of 4 MB
            // blocks. The stub's value therefore never equals the one Qiniu would return.
            out.addProperty("hash", b64(MessageDigest.getInstance("SHA-1").digest(req.body)));
            return new MallServer.Raw("application/json", out.toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The entries of the member. */
    static List<JsonObject> owned(JsonArray all, int memberId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("owner").getAsInt() == memberId) {
                mine.add(e.getAsJsonObject());
            }
        }
        return mine;
    }

    /** which: 0 joined today, 1 joined this month, 2 all. */
    private static JsonObject levelCounts(List<JsonObject> team, int which) {
        int[] n = new int[5];
        String today = daysAgo(0);
        for (JsonObject m : team) {
            String joined = m.get("created_time").getAsString();
            if (which == 2 || joined.startsWith(today.substring(0, which == 0 ? 10 : 7))) {
                n[m.get("level").getAsInt()]++;
            }
        }
        JsonObject o = new JsonObject();
        for (int l = 1; l <= 4; l++) {
            o.addProperty(String.valueOf(l), n[l]);
        }
        o.addProperty("sum", n[1] + n[2] + n[3] + n[4]);
        return o;
    }

    /**
     * activity_time / create_time: 1 this month, 2 within 30 days, 3 within 90, 4 within 180, 5 more
     * than 180 days ago; level 1-4; month_amount (月消费额度) 1 below 1000, 2 1000-5000, 3 5000-10000,
     * 4 10000 and above; month_expense (月购买次数) 1 below 5, 2 5-9, 3 10-19, 4 20 and more.
     */
    static boolean matchTeamFilters(JsonObject m, MallServer.Req req) {
        return matchDays(req.param("activity_time"), m.get("active_days_ago").getAsInt())
                && matchDays(req.param("create_time"), m.get("joined_days_ago").getAsInt())
                && matchEq(req.param("level"), m.get("level").getAsString())
                && matchBand(req.param("month_amount"), m.get("month_total_amount").getAsDouble(), 1000, 5000, 10000)
                && matchBand(req.param("month_expense"), m.get("month_buy_times").getAsDouble(), 5, 10, 20);
    }

    private static boolean matchDays(String code, int daysAgo) {
        if (empty(code)) {
            return true;
        }
        Calendar c = Calendar.getInstance();
        switch (code) {
            case "1":
                return daysAgo < c.get(Calendar.DAY_OF_MONTH);
            case "2":
                return daysAgo <= 30;
            case "3":
                return daysAgo <= 90;
            case "4":
                return daysAgo <= 180;
            default:
                return daysAgo > 180;
        }
    }

    private static boolean matchBand(String code, double v, double b1, double b2, double b3) {
        if (empty(code)) {
            return true;
        }
        switch (code) {
            case "1":
                return v < b1;
            case "2":
                return v >= b1 && v < b2;
            case "3":
                return v >= b2 && v < b3;
            default:
                return v >= b3;
        }
    }

    private static boolean matchEq(String code, String v) {
        return empty(code) || code.equals(v);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JsonObject teamRow(JsonObject m) {
        JsonObject row = m.deepCopy();
        for (String k : new String[]{"owner", "joined_days_ago", "active_days_ago", "month_buy_times"}) {
            row.remove(k);
        }
        return row;
    }

    /** time "yyyy-MM" or "yyyy-MM-dd"; distrib_status "2"/"3"; level (buyer's) 1-4; distrib_type "1"/"2". */
    static boolean matchOrderFilters(JsonObject o, MallServer.Req req) {
        String time = req.param("time");
        return (empty(time) || o.get("created_time").getAsString().startsWith(time.trim()))
                && matchEq(req.param("distrib_status"), o.get("distrib_status").getAsString())
                && matchEq(req.param("level"), o.get("member_level").getAsString())
                && matchEq(req.param("distrib_type"), o.get("distrib_type").getAsString());
    }

    private static JsonObject orderRow(JsonObject o) {
        JsonObject row = new JsonObject();
        boolean self = "1".equals(o.get("distrib_type").getAsString());
        row.addProperty("id", o.get("id").getAsString());
        row.addProperty("avatar", o.get("avatar").getAsString());
        row.addProperty("member_level", o.get("member_level").getAsInt());
        row.addProperty("name", o.get("name").getAsString());
        row.addProperty("level", o.get("distrib_type").getAsInt());
        row.addProperty("comission_type", self ? "自营" : "连锁");
        row.addProperty("order_sn", o.get("order_sn").getAsString());
        row.addProperty("dis_status", "3".equals(o.get("distrib_status").getAsString()) ? "已结算" : "未结算");
        int count = 0;
        for (JsonElement g : o.getAsJsonArray("order_goods")) {
            count += g.getAsJsonObject().get("quantity").getAsInt();
        }
        row.add("order_goods", o.get("order_goods"));
        row.addProperty("order_goods_cnt", count);
        row.addProperty("amount_paid", money(o.get("amount_paid").getAsDouble()));
        row.addProperty("earnings", money(o.get("earnings").getAsDouble()));
        row.addProperty("bmikece", money(o.get("bmikece").getAsDouble()));
        row.addProperty("comission", money(o.get("earnings").getAsDouble() + o.get("bmikece").getAsDouble()));
        row.addProperty("created_time", o.get("created_time").getAsString());
        return row;
    }

    private static JsonObject transaction(MallServer s, List<JsonObject> orders) {
        String today = daysAgo(0).substring(0, 10);
        String yesterday = daysAgo(1).substring(0, 10);
        String month = today.substring(0, 7);
        // [period][0 self,1 chain]: count, amount; earnings and bmikece per period
        int[][] count = new int[3][2];
        double[][] amount = new double[3][2];
        double[] earnings = new double[3];
        double[] selfEarnings = new double[3];
        double[] bmikece = new double[3];
        for (JsonObject o : orders) {
            String day = o.get("created_time").getAsString().substring(0, 10);
            int kind = "1".equals(o.get("distrib_type").getAsString()) ? 0 : 1;
            int[] periods = {day.equals(today) ? 0 : -1, day.equals(yesterday) ? 1 : -1, day.startsWith(month) ? 2 : -1};
            for (int p : periods) {
                if (p < 0) {
                    continue;
                }
                count[p][kind]++;
                amount[p][kind] += o.get("amount_paid").getAsDouble();
                earnings[p] += o.get("earnings").getAsDouble() + o.get("bmikece").getAsDouble();
                selfEarnings[p] += o.get("earnings").getAsDouble();
                bmikece[p] += o.get("bmikece").getAsDouble();
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("today_order", String.valueOf(count[0][0] + count[0][1]));
        d.addProperty("today_order_self", String.valueOf(count[0][0]));
        d.addProperty("today_order_chain", String.valueOf(count[0][1]));
        String[] names = {"today_amount", "yesterday_amount", "month_amount"};
        for (int p = 0; p < 3; p++) {
            d.addProperty(names[p], money(amount[p][0] + amount[p][1]));
            d.addProperty(names[p] + "_self", money(amount[p][0]));
            d.addProperty(names[p] + "_chain", money(amount[p][1]));
        }
        d.addProperty("today_earnings", money(earnings[0]));
        d.addProperty("today_only_earnings", money(selfEarnings[0]));
        d.addProperty("today_return_bmikece", money(bmikece[0]));
        d.addProperty("month_earnings", money(earnings[2]));
        d.addProperty("month_only_earnings", money(selfEarnings[2]));
        d.addProperty("month_return_bmikece", money(bmikece[2]));
        double achievement = amount[2][0] + amount[2][1];
        d.addProperty("team_achievement", money(achievement));
        double target = s.data.has("next_level_achievement") ? s.data.get("next_level_achievement").getAsDouble() : 0;
        d.addProperty("next_achievement_difference", money(Math.max(0, target - achievement)));
        return d;
    }

    /** The member's applications, oldest first. */
    private static List<JsonObject> applications(MallServer s, int memberId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("live_applications")) {
            if (e.getAsJsonObject().get("member_id").getAsInt() == memberId) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject own(MallServer s, int memberId, String id) {
        for (JsonObject app : applications(s, memberId)) {
            if (app.get("id").getAsString().equals(id)) {
                return app;
            }
        }
        throw new MallServer.ApiError("40400", "申请不存在");
    }

    private static JsonObject detail(JsonObject app) {
        JsonObject d = app.deepCopy();
        d.remove("member_id");
        return d;
    }

    private static String statusText(String status) {
        switch (status) {
            case "0":
                return "待提交";
            case "1":
                return "审核中";
            case "2":
                return "审核通过";
            case "3":
                return "审核未通过";
            default:
                return "已撤回";
        }
    }

    private static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(QINIU_SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** "yyyy-MM-dd 10:00:00" of the day n days before today. */
    static String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -n);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()) + " 10:00:00";
    }
}
