/*
 * Maps the material-centre answer, whose data object may hold the category tabs (mapType), the
 * group icons (groupList) and the materials (list), each material with text, pictures or a video,
 * and linked products. Every holder is a static nested class, so it can be built without an outer
 * MaterialBean; a list whose key the answer lacks stays null.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 素材中心：分类（mapType）、分组（groupList）与素材列表（list）共用一个接口
 */
public class MaterialBean extends BaseBean {

    @SerializedName("data")
    private MaterialData data;

    public MaterialData getData() {
        return data;
    }

    public static class MaterialData {
        @SerializedName("list")
        private List<MaterialList> list;
        @SerializedName("groupList")
        private List<MaterialGroupList> groupList;
        @SerializedName("mapType")
        private List<MaterialMapType> mapType;

        public List<MaterialList> getList() {
            return list;
        }

        public List<MaterialGroupList> getGroupList() {
            return groupList;
        }

        public List<MaterialMapType> getMapType() {
            return mapType;
        }
    }

    public static class MaterialMapType {
        /**
         * The category id is a string here while group ids below are ints, so the two are not
         * interchangeable.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("value")
        private String value;

        public String getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }

    public static class MaterialGroupList {
        @SerializedName("id")
        private int id;
        @SerializedName("icon")
        private String icon;

        public int getId() {
            return id;
        }

        /**
         * The one setter among the material classes; it lets a group id be changed after parsing,
         * while every other field is only read through getters.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }
    }

    public static class MaterialList {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("content")
        private String content;
        @SerializedName("group_icon")
        private String groupIcon;
        /**
         * Empty when the material has pictures instead of a video.
         */
        @SerializedName("video")
        private String video;
        /**
         * The video thumbnail.
         */
        @SerializedName("image")
        private String image;
        /**
         * Each picture URL is wrapped in an object with a url key, so a picture is read as
         * getImgArr().get(i).getUrl(); these are the pictures a material has instead of a video.
         */
        @SerializedName("img_arr")
        private List<MaterialImgArr> imgArr;
        @SerializedName("format_time")
        private String formatTime;
        @SerializedName("bg_images")
        private String bgImages;
        /**
         * Products linked to this material; null when the key is absent and possibly empty, so
         * check both before showing a product block.
         */
        @SerializedName("goods_info")
        private List<GoodsInfo> goodsInfo;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getGroupIcon() {
            return groupIcon;
        }

        public String getVideo() {
            return video;
        }

        public String getImage() {
            return image;
        }

        public List<MaterialImgArr> getImgArr() {
            return imgArr;
        }

        public String getFormatTime() {
            return formatTime;
        }

        public String getBgImages() {
            return bgImages;
        }

        public List<GoodsInfo> getGoodsInfo() {
            return goodsInfo;
        }
    }

    public static class MaterialImgArr {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * 素材关联的推广商品
     */
    public static class GoodsInfo {
        /**
         * A string id, like the material id.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("img")
        private String img;
        @SerializedName("title")
        private String title;
        @SerializedName("level_name_str")
        private String levelNameStr;
        /**
         * Price and commission are strings, so they are shown as sent and must be parsed before
         * any arithmetic.
         */
        @SerializedName("vip_price")
        private String vipPrice;
        @SerializedName("comission")
        private String comission;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getLevelNameStr() {
            return levelNameStr;
        }

        public String getVipPrice() {
            return vipPrice;
        }

        public String getComission() {
            return comission;
        }
    }
}
