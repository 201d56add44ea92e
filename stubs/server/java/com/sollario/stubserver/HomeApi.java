package com.sollario.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The home tab: the banner (data "home_banners": only those on, for the caller's level, by sort)
 * and the notice picture (data "home_announcement_img"), and the home message count: the
 * caller's unread system notices (type 5 of NoticeApi's "announcements" and "announcement_reads").
 */
class HomeApi {
    static void register(MallServer s) {
        s.route("/college/homepage.json", req -> {
            int level = req.member().get("level").getAsInt();
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.array("home_banners")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("status").getAsInt() == 1 && (!b.has("min_level") || b.get("min_level").getAsInt() <= level)) {
                    list.add(b);
                }
            }
            list.sort(Comparator.comparingInt(b -> b.get("sort").getAsInt()));
            JsonArray banner = new JsonArray();
            for (JsonObject b : list) {
                JsonObject o = new JsonObject();
                o.add("title", b.get("title"));
                o.add("img", b.get("img"));
                o.add("url", b.get("url"));
                banner.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("banner", banner);
            data.add("announcement_img", s.data.get("home_announcement_img"));
            return data;
        });

        s.route("/college/homepage/refresh.json", req -> {
            String memberId = String.valueOf(req.memberId());
            JsonObject reads = s.data.has("announcement_reads") ? s.data.getAsJsonObject("announcement_reads") : new JsonObject();
            JsonArray read = reads.has(memberId) ? reads.getAsJsonArray(memberId) : new JsonArray();
            int count = 0;
            for (JsonElement e : s.array("announcements")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("type").getAsInt() == 5 && !read.contains(n.get("id"))) {
                    count++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return data;
        });
    }
}
