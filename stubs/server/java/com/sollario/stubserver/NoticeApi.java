package com.sollario.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Announcements: the types, a paged list per type with the caller's read state, one
 * notice (reading it marks it read for the caller) and the caller's unread count for the home tab.
 * Seed data in data/notice.json: "announcement_types" [{id, value}] (the system type last),
 * "announcements" [{id, type, name, describe, images, format_time, shop_name, content}], newest
 * first, and the live state "announcement_reads" {member_id: [notice ids read]}.
 */
class NoticeApi {
    static final String READS = "announcement_reads";

    static void register(MallServer s) {
        if (!s.data.has(READS)) {
            s.data.add(READS, new JsonObject());
        }
        s.route("/college/announcement/type.json", req -> {
            JsonObject data = new JsonObject();
            data.add("mapType", s.array("announcement_types"));
            return data;
        });
        s.route("/college/announcement.json", req -> {
            String type = req.param("type");
            JsonArray all = new JsonArray();
            for (JsonElement e : s.array("announcements")) {
                JsonObject n = e.getAsJsonObject();
                if (type != null && !type.isEmpty() && !"0".equals(type) && !type.equals(n.get("type").getAsString())) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "name", "describe", "images", "format_time"}) {
                    row.add(k, n.get(k));
                }
                row.addProperty("sid", isRead(s, req.memberId, n.get("id").getAsInt()) ? n.get("id").getAsInt() : 0);
                all.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("list", MallServer.page(all, req.intParam("page", 1), req.intParam("pagesize", 10)));
            return data;
        });
        s.route("/college/announcement/", req -> {
            int id = -1;
            try {
                id = Integer.parseInt(req.tail.replace(".json", ""));
            } catch (NumberFormatException ignored) {
                // not a notice id
            }
            JsonObject notice = MallServer.byId(s.array("announcements"), id);
            if (notice == null) {
                throw new MallServer.ApiError("40004", "公告不存在");
            }
            if (req.memberId != null && !isRead(s, req.memberId, id)) {
                JsonObject reads = s.data.getAsJsonObject(READS);
                if (!reads.has(String.valueOf(req.memberId))) {
                    reads.add(String.valueOf(req.memberId), new JsonArray());
                }
                reads.getAsJsonArray(String.valueOf(req.memberId)).add(id);
            }
            JsonObject info = new JsonObject();
            for (String k : new String[]{"name", "shop_name", "format_time", "content"}) {
                info.add(k, notice.get(k));
            }
            JsonObject data = new JsonObject();
            data.add("info", info);
            return data;
        });
        // The home tab's unread count (the home page reads {"count": n}).
        s.route("/weapp/announcement/count.json", req -> {
            Integer memberId = req.memberId;
            if (memberId == null) {
                throw new MallServer.ApiError("40001", "请先登录");
            }
            int count = 0;
            for (JsonElement e : s.array("announcements")) {
                if (!isRead(s, memberId, e.getAsJsonObject().get("id").getAsInt())) {
                    count++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return data;
        });
    }

    static boolean isRead(MallServer s, Integer memberId, int noticeId) {
        JsonObject reads = s.data.getAsJsonObject(READS);
        if (memberId == null || !reads.has(String.valueOf(memberId))) {
            return false;
        }
        for (JsonElement e : reads.getAsJsonArray(String.valueOf(memberId))) {
            if (e.getAsInt() == noticeId) {
                return true;
            }
        }
        return false;
    }
}
