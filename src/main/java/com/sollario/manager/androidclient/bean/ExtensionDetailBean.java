/*
 * Gson model for a product detail response. The data object carries a title, a description, main
 * and brand images, several price, tax and commission strings, an integer upgrade level with its
 * display name, course and material ids, and a list of extra images. Gson fills the fields through
 * their @SerializedName keys, and the getters and setters pass values through unchanged.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExtensionDetailBean extends BaseBean{
    @SerializedName("data")
    private ExtensionData data;

    public ExtensionData getData() {
        return data;
    }

    public void setData(ExtensionData data) {
        this.data = data;
    }

    public class ImagesList{
        private String img;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * Field declarations are split around the price accessors; Gson binds by annotation, not by
     * position, so their order does not affect parsing.
     */
    public class ExtensionData{

        @SerializedName("description")
        private String description;

        /**
         * Main image reference, separate from brand_img and from the per-entry img values in
         * imgsList.
         */
        @SerializedName("img")
        private String img;

        /**
         * A String accepts both quoted and numeric JSON values, and a number is kept as its
         * literal text.
         */
        @SerializedName("price")
        private String price;

        @SerializedName("taxation_amount")
        private String taxationAmount;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTaxationAmount() {
            return taxationAmount;
        }

        public void setTaxationAmount(String taxationAmount) {
            this.taxationAmount = taxationAmount;
        }

        /**
         * A String, unlike the int level below, so any JSON value such as 0, "1" or true is kept
         * as text and must be compared as a string.
         */
        @SerializedName("is_cross")
        private String isCross;

        @SerializedName("original_price")
        private String originalPrice;

        @SerializedName("brand_img")
        private String brandImg;

        /**
         * Gson accepts a number or a numeric string such as "2" here; a missing key gives 0 and a
         * non-numeric value throws JsonSyntaxException.
         */
        @SerializedName("upgrade_level")
        private int upgradeLevel;

        /**
         * Arrives separately from upgradeLevel, and nothing in this class keeps the two
         * consistent.
         */
        @SerializedName("level_name_str")
        private String levelNameStr;

        @SerializedName("title")
        private String title;

        @SerializedName("vip_price")
        private String vipPrice;

        @SerializedName("delivery_explain")
        private String deliveryExplain;

        @SerializedName("consuming_bestowal")
        private String consumingBestowal;

        @SerializedName("comission")
        private String comission;

        @SerializedName("upgrade_comission")
        private String upgradeComission;

        /**
         * Ids are strings, so a numeric id in the JSON arrives as its digits: 15 becomes "15".
         */
        @SerializedName("course_id")
        private String courseId;

        @SerializedName("material_id")
        private String materialId;

        /**
         * Each element is an ImagesList object with one img field; the list is null when "imgs" is
         * absent, so code that iterates it needs a null check.
         */
        @SerializedName("imgs")
        private List<ImagesList> imgsList;

        public String getIsCross() {
            return isCross;
        }

        public void setIsCross(String isCross) {
            this.isCross = isCross;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public String getBrandImg() {
            return brandImg;
        }

        public void setBrandImg(String brandImg) {
            this.brandImg = brandImg;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getUpgradeLevel() {
            return upgradeLevel;
        }

        public void setUpgradeLevel(int upgradeLevel) {
            this.upgradeLevel = upgradeLevel;
        }

        public String getLevelNameStr() {
            return levelNameStr;
        }

        public void setLevelNameStr(String levelNameStr) {
            this.levelNameStr = levelNameStr;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDeliveryExplain() {
            return deliveryExplain;
        }

        public void setDeliveryExplain(String deliveryExplain) {
            this.deliveryExplain = deliveryExplain;
        }

        public String getConsumingBestowal() {
            return consumingBestowal;
        }

        public void setConsumingBestowal(String consumingBestowal) {
            this.consumingBestowal = consumingBestowal;
        }

        public List<ImagesList> getImgsList() {
            return imgsList;
        }

        public void setImgsList(List<ImagesList> imgsList) {
            this.imgsList = imgsList;
        }

        public String getVipPrice() {
            return vipPrice;
        }

        public void setVipPrice(String vipPrice) {
            this.vipPrice = vipPrice;
        }

        public String getComission() {
            return comission;
        }

        public void setComission(String comission) {
            this.comission = comission;
        }

        public String getUpgradeComission() {
            return upgradeComission;
        }

        public void setUpgradeComission(String upgradeComission) {
            this.upgradeComission = upgradeComission;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getMaterialId() {
            return materialId;
        }

        public void setMaterialId(String materialId) {
            this.materialId = materialId;
        }
    }
}
