/*
 * Maps one notice answer nested as data.info: title, shop name, formatted time and body. These
 * NoticeData and NoticeInfo classes are separate from NoticeBean's classes of the same names, so
 * an import must name the right outer class.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 公告详情
 */
public class NoticeDetailBean extends BaseBean {

    @SerializedName("data")
    private NoticeData data;

    public NoticeData getData() {
        return data;
    }

    public static class NoticeData {
        @SerializedName("info")
        private NoticeInfo info;

        public NoticeInfo getInfo() {
            return info;
        }
    }

    public static class NoticeInfo {
        @SerializedName("name")
        private String name;
        @SerializedName("shop_name")
        private String shopName;
        @SerializedName("format_time")
        private String formatTime;
        /**
         * An HTML fragment.
         */
        @SerializedName("content")
        private String content;

        public String getName() {
            return name;
        }

        public String getShopName() {
            return shopName;
        }

        public String getFormatTime() {
            return formatTime;
        }

        /**
         * Show it in a WebView or through an HTML parser rather than as plain text, or the tags
         * appear as text.
         */
        public String getContent() {
            return content;
        }
    }
}
