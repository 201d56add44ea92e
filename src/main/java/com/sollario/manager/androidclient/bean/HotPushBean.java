/*
 * Gson mapping for a response whose "data" object holds a count and a list of items: HotPushBean
 * wraps HotPushData, which wraps HotPushList entries carrying price, discount, commission and
 * upgrade-level values. Nothing is computed here, so values arrive as the server sent them and are
 * read back through plain getters and setters. The nested types are inner (non-static) classes, so
 * building one by hand needs an enclosing instance, as in bean.new HotPushData().
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 功能：爆款推荐bean
 */

public class HotPushBean extends BaseBean {
    /**
     * Stays null when the response has no "data" key, because Gson leaves absent fields untouched;
     * callers must check it before calling getData().getList().
     */
    @SerializedName("data")
    private HotPushData data;

    public HotPushData getData() {
        return data;
    }

    public void setData(HotPushData data) {
        this.data = data;
    }

    public class HotPushData {
        /**
         * Kept as sent and never checked against list.size(), so a count of 20 beside a list of 10
         * entries is stored unchanged.
         */
        @SerializedName("count")
        private int count;
        /**
         * Null rather than empty when "list" is absent; an empty JSON array gives an empty list.
         */
        @SerializedName("list")
        private List<HotPushList> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<HotPushList> getList() {
            return list;
        }

        public void setList(List<HotPushList> list) {
            this.list = list;
        }
    }

    /**
     * One listed item. Money and discount values are Strings, so a JSON number such as 19.90 is
     * kept as its literal text "19.90" with no rounding, and converting it to a number is left to
     * the reader.
     */
    public class HotPushList {
        @SerializedName("comission")
        private String comission;
        @SerializedName("id")
        private String id;
        @SerializedName("price")
        private String price;
        @SerializedName("img")
        private String img;
        @SerializedName("title")
        private String title;
        @SerializedName("upgrade_vip_price")
        private String upgradeVipPrice;
        @SerializedName("upgrade_discount")
        private String upgradeDiscount;
        @SerializedName("vip_price")
        private String vipPrice;
        @SerializedName("discount")
        private String discount;
        /**
         * The only numeric field in an item: an absent key leaves 0, and a value Gson cannot read
         * as an int makes the whole response fail to parse.
         */
        @SerializedName("upgrade_level")
        private int upgradeLevel;
        /**
         * The JSON key differs from the field name; renaming the field is harmless, but the key
         * string must stay as the server sends it.
         */
        @SerializedName("level_name_str")
        private String upgradeLevelName;
        @SerializedName("upgrade_comission")
        private String upgradeCommission;

        public String getComission() {
            return comission;
        }

        public void setComission(String comission) {
            this.comission = comission;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUpgradeVipPrice() {
            return upgradeVipPrice;
        }

        public void setUpgradeVipPrice(String upgradeVipPrice) {
            this.upgradeVipPrice = upgradeVipPrice;
        }

        public String getVipPrice() {
            return vipPrice;
        }

        public void setVipPrice(String vipPrice) {
            this.vipPrice = vipPrice;
        }

        public String getUpgradeDiscount() {
            return upgradeDiscount;
        }

        public void setUpgradeDiscount(String upgradeDiscount) {
            this.upgradeDiscount = upgradeDiscount;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public int getUpgradeLevel() {
            return upgradeLevel;
        }

        public void setUpgradeLevel(int upgradeLevel) {
            this.upgradeLevel = upgradeLevel;
        }

        public String getUpgradeLevelName() {
            return upgradeLevelName;
        }

        public void setUpgradeLevelName(String upgradeLevelName) {
            this.upgradeLevelName = upgradeLevelName;
        }

        public String getUpgradeCommission() {
            return upgradeCommission;
        }

        public void setUpgradeCommission(String upgradeCommission) {
            this.upgradeCommission = upgradeCommission;
        }
    }
}
