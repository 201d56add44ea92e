/*
 * Gson mapping for a membership rights response: RightsData carries the member's name, avatar and
 * level, paired counters and amounts, season and join-window times, and a RightsViewSeting of
 * image lists. RightsViewSeting groups its entries into banner, vip, svip, gift and goods lists,
 * each element a RightsViewSetingVIP_SVIP with an image URL and a raw JSON link object. ImgLink
 * offers typed string fields for the keys type, name, id and miniType. Every method is a plain
 * accessor, so no value is derived from another, and a missing key leaves null for objects and 0
 * for numbers.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 功能：会员权益bean
 */

public class RightsBean extends BaseBean {
    /**
     * Null when the response carries no "data" object, so every read through getData() needs that
     * check first.
     */
    @SerializedName("data")
    private RightsData data;

    public RightsData getData() {
        return data;
    }

    public void setData(RightsData data) {
        this.data = data;
    }

    /**
     * Inner (non-static) class, so a hand-built instance needs an enclosing RightsBean, as in
     * bean.new RightsData().
     */
    public class RightsData {
        @SerializedName("avatar")
        private String avatar;
        /**
         * The fields below mostly come in pairs, a have_-prefixed key and the same key without the
         * prefix, for example have_quarter_svip_invite with quarter_svip_invite; both are stored
         * as sent and any comparison between them is left to callers.
         */
        @SerializedName("have_quarter_svip_invite")
        private int haveQuarterSvipInvite;
        @SerializedName("have_quarter_top_invite")
        private int haveQuarterTopInvite;
        @SerializedName("have_svip_condition_gift")
        private int haveSvipConditionGift;
        @SerializedName("have_top_condition_svip_gift")
        private int haveTopConditionSvipGift;
        /**
         * One of two float fields; a JSON number such as 199.5 is read directly, and a missing key
         * leaves 0.0f.
         */
        @SerializedName("have_vip_condition_amount")
        private float haveVipConditionAmount;
        @SerializedName("have_vip_condition_invite")
        private int haveVipConditionInvite;
        /**
         * An int read as sent; nothing here limits it to particular values.
         */
        @SerializedName("is_virtual")
        private int isVirtual;
        /**
         * Numeric level, with its display text under the separate key level_name; the two are
         * never reconciled here.
         */
        @SerializedName("level")
        private int level;
        @SerializedName("level_name")
        private String levelName;
        @SerializedName("name")
        private String name;
        @SerializedName("quarter_svip_invite")
        private int quarterSvipInvite;
        @SerializedName("quarter_top_invite")
        private int quarterTopInvite;
        /**
         * Season and its time are plain Strings; no date parsing happens here, so format problems
         * show up only where callers parse them.
         */
        @SerializedName("season")
        private String season;
        @SerializedName("season_time")
        private String seasonTime;
        @SerializedName("svip_condition_gift")
        private int svipConditionGift;
        @SerializedName("top_condition_svip_gift")
        private int topConditionSvipGift;
        @SerializedName("vip_condition_amount")
        private float vipConditionAmount;
        @SerializedName("vip_condition_invite")
        private int vipConditionInvite;
        /**
         * Nested view settings; null when the key is missing, so results of getRightsViewSeting()
         * need a null check before any of its lists are read.
         */
        @SerializedName("rights_view_seting")
        private RightsViewSeting rightsViewSeting;
        /**
         * The quarter and join window bounds are kept as the server's unparsed text, so comparing
         * them with the current time is up to the reader.
         */
        @SerializedName("quarter_start_time")
        private String quarterStartTime;
        @SerializedName("quarter_end_time")
        private String quarterEndTime;
        @SerializedName("join_start_time")
        private String joinStartTime;
        @SerializedName("join_end_time")
        private String joinEndTime;
        /**
         * Join counters follow the same have_ and plain pairing as the fields above, all ints
         * defaulting to 0.
         */
        @SerializedName("join_svip_number")
        private int joinSvipNumber;
        @SerializedName("join_vip_number")
        private int joinVipNumber;
        @SerializedName("have_join_svip_number")
        private int haveJoinSvipNumber;
        @SerializedName("have_join_vip_number")
        private int haveJoinVipNumber;

        public String getQuarterStartTime() {
            return quarterStartTime;
        }

        public void setQuarterStartTime(String quarterStartTime) {
            this.quarterStartTime = quarterStartTime;
        }

        public String getQuarterEndTime() {
            return quarterEndTime;
        }

        public void setQuarterEndTime(String quarterEndTime) {
            this.quarterEndTime = quarterEndTime;
        }

        public String getJoinStartTime() {
            return joinStartTime;
        }

        public void setJoinStartTime(String joinStartTime) {
            this.joinStartTime = joinStartTime;
        }

        public String getJoinEndTime() {
            return joinEndTime;
        }

        public void setJoinEndTime(String joinEndTime) {
            this.joinEndTime = joinEndTime;
        }

        public int getJoinSvipNumber() {
            return joinSvipNumber;
        }

        public void setJoinSvipNumber(int joinSvipNumber) {
            this.joinSvipNumber = joinSvipNumber;
        }

        public int getJoinVipNumber() {
            return joinVipNumber;
        }

        public void setJoinVipNumber(int joinVipNumber) {
            this.joinVipNumber = joinVipNumber;
        }

        public int getHaveJoinSvipNumber() {
            return haveJoinSvipNumber;
        }

        public void setHaveJoinSvipNumber(int haveJoinSvipNumber) {
            this.haveJoinSvipNumber = haveJoinSvipNumber;
        }

        public int getHaveJoinVipNumber() {
            return haveJoinVipNumber;
        }

        public void setHaveJoinVipNumber(int haveJoinVipNumber) {
            this.haveJoinVipNumber = haveJoinVipNumber;
        }

        public String getSeason() {
            return season;
        }

        public void setSeason(String season) {
            this.season = season;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getHaveQuarterSvipInvite() {
            return haveQuarterSvipInvite;
        }

        public void setHaveQuarterSvipInvite(int haveQuarterSvipInvite) {
            this.haveQuarterSvipInvite = haveQuarterSvipInvite;
        }

        public int getHaveQuarterTopInvite() {
            return haveQuarterTopInvite;
        }

        public void setHaveQuarterTopInvite(int haveQuarterTopInvite) {
            this.haveQuarterTopInvite = haveQuarterTopInvite;
        }

        public int getHaveSvipConditionGift() {
            return haveSvipConditionGift;
        }

        public void setHaveSvipConditionGift(int haveSvipConditionGift) {
            this.haveSvipConditionGift = haveSvipConditionGift;
        }

        public int getHaveTopConditionSvipGift() {
            return haveTopConditionSvipGift;
        }

        public void setHaveTopConditionSvipGift(int haveTopConditionSvipGift) {
            this.haveTopConditionSvipGift = haveTopConditionSvipGift;
        }

        public float getHaveVipConditionAmount() {
            return haveVipConditionAmount;
        }

        public void setHaveVipConditionAmount(float haveVipConditionAmount) {
            this.haveVipConditionAmount = haveVipConditionAmount;
        }

        public int getHaveVipConditionInvite() {
            return haveVipConditionInvite;
        }

        public void setHaveVipConditionInvite(int haveVipConditionInvite) {
            this.haveVipConditionInvite = haveVipConditionInvite;
        }

        public int getIsVirtual() {
            return isVirtual;
        }

        public void setIsVirtual(int isVirtual) {
            this.isVirtual = isVirtual;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getQuarterSvipInvite() {
            return quarterSvipInvite;
        }

        public void setQuarterSvipInvite(int quarterSvipInvite) {
            this.quarterSvipInvite = quarterSvipInvite;
        }

        public int getQuarterTopInvite() {
            return quarterTopInvite;
        }

        public void setQuarterTopInvite(int quarterTopInvite) {
            this.quarterTopInvite = quarterTopInvite;
        }

        public String getSeasonTime() {
            return seasonTime;
        }

        public void setSeasonTime(String seasonTime) {
            this.seasonTime = seasonTime;
        }

        public int getSvipConditionGift() {
            return svipConditionGift;
        }

        public void setSvipConditionGift(int svipConditionGift) {
            this.svipConditionGift = svipConditionGift;
        }

        public int getTopConditionSvipGift() {
            return topConditionSvipGift;
        }

        public void setTopConditionSvipGift(int topConditionSvipGift) {
            this.topConditionSvipGift = topConditionSvipGift;
        }

        public float getVipConditionAmount() {
            return vipConditionAmount;
        }

        public void setVipConditionAmount(float vipConditionAmount) {
            this.vipConditionAmount = vipConditionAmount;
        }

        public int getVipConditionInvite() {
            return vipConditionInvite;
        }

        public void setVipConditionInvite(int vipConditionInvite) {
            this.vipConditionInvite = vipConditionInvite;
        }

        /**
         * Returns the stored reference itself, so changes made to the returned object's lists are
         * seen by every later reader of this RightsData.
         */
        public RightsViewSeting getRightsViewSeting() {
            return rightsViewSeting;
        }

        public void setRightsViewSeting(RightsViewSeting rightsViewSeting) {
            this.rightsViewSeting = rightsViewSeting;
        }
    }

    /**
     * Groups the image entries for each part of the rights view. Every list uses the same element
     * type, so a banner entry and a goods entry have the same shape; only vipTxt is plain text.
     */
    public class RightsViewSeting {
        /**
         * The field name differs from the JSON key "banner"; renaming the field is safe, changing
         * the key string is not.
         */
        @SerializedName("banner")
        private List<RightsViewSetingVIP_SVIP> bannerList;
        @SerializedName("vip_txt")
        private String vipTxt;
        @SerializedName("vip")
        private List<RightsViewSetingVIP_SVIP> vip;
        /**
         * Mapped from "svip"; its accessors are getsVip and setsVip, following the field name
         * sVip.
         */
        @SerializedName("svip")
        private List<RightsViewSetingVIP_SVIP> sVip;
        /**
         * Each list is null, not empty, when its key is absent, so iterating needs a null check;
         * an empty JSON array gives an empty list.
         */
        @SerializedName("vip_gift")
        private List<RightsViewSetingVIP_SVIP> vipGift;
        @SerializedName("svip_gift")
        private List<RightsViewSetingVIP_SVIP> svipGift;
        @SerializedName("vip_goods")
        private List<RightsViewSetingVIP_SVIP> vipGoods;
        @SerializedName("svip_goods")
        private List<RightsViewSetingVIP_SVIP> svipGoods;

        public String getVipTxt() {
            return vipTxt;
        }

        public void setVipTxt(String vipTxt) {
            this.vipTxt = vipTxt;
        }

        public List<RightsViewSetingVIP_SVIP> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<RightsViewSetingVIP_SVIP> bannerList) {
            this.bannerList = bannerList;
        }

        public List<RightsViewSetingVIP_SVIP> getVip() {
            return vip;
        }

        public void setVip(List<RightsViewSetingVIP_SVIP> vip) {
            this.vip = vip;
        }

        public List<RightsViewSetingVIP_SVIP> getsVip() {
            return sVip;
        }

        public void setsVip(List<RightsViewSetingVIP_SVIP> sVip) {
            this.sVip = sVip;
        }

        public List<RightsViewSetingVIP_SVIP> getVipGift() {
            return vipGift;
        }

        public void setVipGift(List<RightsViewSetingVIP_SVIP> vipGift) {
            this.vipGift = vipGift;
        }

        public List<RightsViewSetingVIP_SVIP> getSvipGift() {
            return svipGift;
        }

        public void setSvipGift(List<RightsViewSetingVIP_SVIP> svipGift) {
            this.svipGift = svipGift;
        }

        public List<RightsViewSetingVIP_SVIP> getVipGoods() {
            return vipGoods;
        }

        public void setVipGoods(List<RightsViewSetingVIP_SVIP> vipGoods) {
            this.vipGoods = vipGoods;
        }

        public List<RightsViewSetingVIP_SVIP> getSvipGoods() {
            return svipGoods;
        }

        public void setSvipGoods(List<RightsViewSetingVIP_SVIP> svipGoods) {
            this.svipGoods = svipGoods;
        }
    }

    /**
     * One image entry: imgUrl holds the image address and imgLink keeps the link as a raw
     * JsonObject, so whatever keys it contains survive parsing without a matching class.
     */
    public class RightsViewSetingVIP_SVIP {
        /**
         * Held as parsed and not bound to ImgLink; reading its members takes calls such as
         * imgLink.get("type").
         */
        @SerializedName("img_link")
        private JsonObject imgLink;
        @SerializedName("img_url")
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public JsonObject getImgLink() {
            return imgLink;
        }

        public void setImgLink(JsonObject imgLink) {
            this.imgLink = imgLink;
        }
    }

    /**
     * Typed view of link data with String fields type, name, id and miniType; each stays null when
     * its key is absent, and a numeric id in JSON is read into the String as its literal text.
     */
    public class ImgLink {
        @SerializedName("type")
        private String type;
        @SerializedName("name")
        private String name;
        @SerializedName("id")
        private String id;
        @SerializedName("miniType")
        private String miniType;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMiniType() {
            return miniType;
        }

        public void setMiniType(String miniType) {
            this.miniType = miniType;
        }
    }


}
