package com.sollario.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Material library and hot-push goods. Seed data in data/material.json:
 * "material_types" [{id, value}], "material_groups" [{id, type, icon}],
 * "materials" [{id, type, gid, filters [..], goods_ids [..], title, content, video, image,
 * img_arr [{url}], format_time, bg_images}], "goods_tags" [{id, title}] and
 * "extension_goods" [{id, tags [..], title, img, imgs [..], poster, brand_img, price,
 * original_price, taxation_amount, is_cross, level_prices {level: price},
 * level_comissions {level: amount}, consuming_bestowal, delivery_explain, description}].
 * Prices, commissions and the upgrade offer depend on the caller's member level (1 O店 .. 4 SD店);
 * a goods' course is the first course of data/course.json linked to it, its material the first
 * material linked to it. A share card's QR picture is drawn for the member and the material or
 * goods asked (college/sharecard/qr/).
 */
class MaterialApi {
    static final String[] LEVEL_NAMES = {"", "O店", "C店", "D店", "SD店"};
    private static final String QR = "college/sharecard/qr/";

    static void register(MallServer s) {
        s.route("/college/material.json", req -> {
            String type = req.param("type");
            int gid = req.intParam("gid", 0);
            int goodsId = req.intParam("goods_id", 0);
            String filter = req.param("filter");
            int level = levelOf(s, req);
            JsonArray all = new JsonArray();
            for (JsonElement e : s.array("materials")) {
                JsonObject m = e.getAsJsonObject();
                if (type != null && !type.equals(m.get("type").getAsString())) {
                    continue;
                }
                if (gid != 0 && gid != m.get("gid").getAsInt()) {
                    continue;
                }
                if (goodsId != 0) {
                    // pinned to one goods: the filter bar is hidden then, so the filter is not applied
                    if (!contains(m.getAsJsonArray("goods_ids"), goodsId)) {
                        continue;
                    }
                } else if (filter != null && !filter.isEmpty() && !contains(m.getAsJsonArray("filters"), filter)) {
                    continue;
                }
                all.add(row(s, m, level));
            }
            JsonArray groups = new JsonArray();
            for (JsonElement e : s.array("material_groups")) {
                JsonObject g = e.getAsJsonObject();
                if (type == null || type.equals(g.get("type").getAsString())) {
                    JsonObject o = new JsonObject();
                    o.add("id", g.get("id"));
                    o.add("icon", g.get("icon"));
                    groups.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", MallServer.page(all, req.intParam("page", 1), req.intParam("pagesize", 10)));
            data.add("groupList", groups);
            data.add("mapType", s.array("material_types"));
            return data;
        });
        s.route("/weapp/sharecard/getcard.json", req -> {
            int me = req.memberId();
            String materialId = req.param("material_id");
            if (materialId != null) {
                JsonObject m = MallServer.byId(s.array("materials"), materialId);
                if (m == null || m.get("bg_images").getAsString().isEmpty()) {
                    throw new MallServer.ApiError("40004", "该素材没有分享卡");
                }
                JsonObject data = new JsonObject();
                data.addProperty("bg_img", "/" + m.get("bg_images").getAsString());
                data.addProperty("qr_img", "/" + QR + "material_" + m.get("id").getAsString() + "_" + me + ".png");
                return data;
            }
            JsonObject g = MallServer.byId(s.array("extension_goods"), req.need("goods_id"));
            if (g == null) {
                throw new MallServer.ApiError("40004", "商品不存在");
            }
            return QR + "goods_" + g.get("id").getAsString() + "_" + me + ".png";
        });
        // 分享卡二维码：会员分享的素材或商品 (material_<id>_<member>.png, goods_<id>_<member>.png)
        s.route("/" + QR, req -> {
            Matcher m = Pattern.compile("(material|goods)_(\\d+)_(\\d+)\\.png").matcher(req.tail);
            if (!m.matches()) {
                throw new MallServer.ApiError("40400", "not found");
            }
            BitMatrix bits = new QRCodeWriter().encode(m.group(1) + "_id=" + m.group(2) + "&member_id=" + m.group(3),
                    BarcodeFormat.QR_CODE, 160, 160);
            BufferedImage img = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < bits.getHeight(); y++) {
                for (int x = 0; x < bits.getWidth(); x++) {
                    img.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new MallServer.Raw("image/png", out.toByteArray());
        });
        s.route("/college/extension/goods_tag.json", req -> s.array("goods_tags"));
        s.route("/college/extension/index.json", req -> {
            int tid = req.intParam("tid", 0);
            int level = levelOf(s, req);
            JsonArray all = new JsonArray();
            for (JsonElement e : s.array("extension_goods")) {
                JsonObject g = e.getAsJsonObject();
                if (tid == 0 || contains(g.getAsJsonArray("tags"), tid)) {
                    JsonObject o = priced(g, level);
                    o.add("img", g.get("img"));
                    o.add("price", g.get("price"));
                    all.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", all.size());
            data.add("list", MallServer.page(all, req.intParam("page", 1), req.intParam("pagesize", 10)));
            return data;
        });
        s.route("/college/extension/info/", req -> {
            JsonObject g = MallServer.byId(s.array("extension_goods"), req.tail.replace(".json", ""));
            if (g == null) {
                throw new MallServer.ApiError("40004", "商品不存在");
            }
            JsonObject o = priced(g, levelOf(s, req));
            for (String k : new String[]{"price", "original_price", "taxation_amount", "is_cross", "consuming_bestowal",
                    "delivery_explain", "description", "brand_img"}) {
                o.add(k, g.get(k));
            }
            o.add("img", g.get("poster"));
            JsonArray imgs = new JsonArray();
            for (JsonElement e : g.getAsJsonArray("imgs")) {
                JsonObject i = new JsonObject();
                i.add("img", e);
                imgs.add(i);
            }
            o.add("imgs", imgs);
            int id = g.get("id").getAsInt();
            o.addProperty("course_id", firstLinked(s.array("courses"), id));
            o.addProperty("material_id", firstLinked(s.array("materials"), id));
            return o;
        });
    }

    /** A material row as the list shows it, with its group icon and linked goods. */
    static JsonObject row(MallServer s, JsonObject m, int level) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "content", "video", "image", "img_arr", "format_time", "bg_images"}) {
            o.add(k, m.get(k));
        }
        JsonObject group = MallServer.byId(s.array("material_groups"), m.get("gid").getAsString());
        o.addProperty("group_icon", group == null ? "" : group.get("icon").getAsString());
        JsonArray goods = new JsonArray();
        for (JsonElement id : m.getAsJsonArray("goods_ids")) {
            JsonObject g = MallServer.byId(s.array("extension_goods"), id.getAsString());
            if (g != null) {
                JsonObject i = priced(g, level);
                i.add("img", g.get("img"));
                goods.add(i);
            }
        }
        o.add("goods_info", goods);
        return o;
    }

    /** The fields that depend on the member's level: price, commission and the upgrade offer. */
    static JsonObject priced(JsonObject g, int level) {
        JsonObject prices = g.getAsJsonObject("level_prices");
        JsonObject coms = g.getAsJsonObject("level_comissions");
        int up = level < 4 ? level + 1 : 0;
        JsonObject o = new JsonObject();
        o.add("id", g.get("id"));
        o.add("title", g.get("title"));
        o.add("vip_price", prices.get(String.valueOf(level)));
        o.add("comission", coms.get(String.valueOf(level)));
        o.addProperty("level_name_str", LEVEL_NAMES[level] + "价");
        o.addProperty("discount", discount(prices.get(String.valueOf(level)).getAsString(), g.get("price").getAsString()));
        o.addProperty("upgrade_level", up);
        o.addProperty("upgrade_comission", up == 0 ? "" : coms.get(String.valueOf(up)).getAsString());
        o.addProperty("upgrade_vip_price", up == 0 ? "" : prices.get(String.valueOf(up)).getAsString());
        o.addProperty("upgrade_discount", up == 0 ? "" : discount(prices.get(String.valueOf(up)).getAsString(), g.get("price").getAsString()));
        return o;
    }

    static String discount(String vip, String price) {
        return String.format("%.1f", Double.parseDouble(vip) * 10 / Double.parseDouble(price));
    }

    static int levelOf(MallServer s, MallServer.Req req) {
        JsonObject m = req.member();
        return m.has("level") ? Math.max(1, Math.min(4, m.get("level").getAsInt())) : 1;
    }

    /** The id (as a string) of the first entry whose goods_ids hold the goods, or "0". */
    static String firstLinked(JsonArray list, int goodsId) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("goods_ids") && contains(o.getAsJsonArray("goods_ids"), goodsId)) {
                return o.get("id").getAsString();
            }
        }
        return "0";
    }

    static boolean contains(JsonArray a, Object v) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(String.valueOf(v))) {
                return true;
            }
        }
        return false;
    }

}
