/*
 * Gson mapping for a notice-type response whose "data" is bound to NoticeBean's NoticeData type,
 * while this class also declares its own NoticeData and NoticeMapType shapes. NoticeMapType pairs
 * the server's id and value with three fields that have no @SerializedName; Gson binds those under
 * their own names if such keys appear, and otherwise they change only through their setters.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeTypeBean extends BaseBean {

    /**
     * The declared type, not the NoticeData nested below, decides which keys are read from "data".
     */
    @SerializedName("data")
    private NoticeBean.NoticeData data;

    public NoticeBean.NoticeData getData() {
        return data;
    }

    public void setData(NoticeBean.NoticeData data) {
        this.data = data;
    }

    public class NoticeData {
        @SerializedName("mapType")
        private List<NoticeBean.NoticeMapType> mapType;

        public List<NoticeBean.NoticeMapType> getMapType() {
            return mapType;
        }

        public void setMapType(List<NoticeBean.NoticeMapType> mapType) {
            this.mapType = mapType;
        }

    }

    public class NoticeMapType {
        @SerializedName("id")
        private int id;
        @SerializedName("value")
        private String value;
        /**
         * Zero until set, unless the JSON carries a key with this exact field name, since Gson
         * binds unannotated fields by name.
         */
        private int itemResourceId;
        private int currentItem;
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

        public void setId(int id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
