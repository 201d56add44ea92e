/*
 * Maps the notice answers: data may carry the notice rows (list) and the categories (mapType),
 * both static nested classes filled by Gson. NoticeMapType also has three unannotated fields with
 * setters, so view state can be kept next to the parsed id and value.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 公告列表与公告分类（分类接口的 data 也用 NoticeData 读取）
 */
public class NoticeBean extends BaseBean {

    @SerializedName("data")
    private NoticeData data;

    public NoticeData getData() {
        return data;
    }

    public static class NoticeData {
        @SerializedName("list")
        private List<NoticeList> list;
        @SerializedName("mapType")
        private List<NoticeMapType> mapType;

        public List<NoticeList> getList() {
            return list;
        }

        public List<NoticeMapType> getMapType() {
            return mapType;
        }
    }

    public static class NoticeMapType {
        /**
         * Read as int. A non-numeric id in the JSON makes the Gson parse fail.
         */
        @SerializedName("id")
        private int id;
        @SerializedName("value")
        private String value;
        /**
         * Unannotated, so Gson matches it only by the field name itemResourceId; answers without
         * that key leave it 0 until setItemResourceId runs.
         */
        private int itemResourceId;
        private int currentItem;
        /**
         * Starts false and changes only through setSelected; nothing here keeps a single category
         * selected, so the others must be cleared by whoever sets one.
         */
        private boolean selected = false;

        public int getItemResourceId() {
            return itemResourceId;
        }

        public void setItemResourceId(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public int getCurrentItem() {
            return currentItem;
        }

        public void setCurrentItem(int currentItem) {
            this.currentItem = currentItem;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getId() {
            return id;
        }

        public String getValue() {
            return value;
        }
    }

    public static class NoticeList {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("describe")
        private String describe;
        @SerializedName("images")
        private String images;
        @SerializedName("format_time")
        private String formatTime;
        /**
         * 0 while the member has not read the notice.
         */
        @SerializedName("sid")
        private int sid;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescribe() {
            return describe;
        }

        public String getImages() {
            return images;
        }

        public String getFormatTime() {
            return formatTime;
        }

        public int getSid() {
            // Test for 0 to show the unread state; a missing key also gives 0, so such a notice
            // reads as unread.
            return sid;
        }
    }
}
