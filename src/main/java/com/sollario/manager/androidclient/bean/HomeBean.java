/*
 * Maps the college home answer into data: a list of banner slides, each with title, image and
 * optional link, plus one notice-entry image. An absent banner key leaves the list null rather
 * than empty.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 学院首页 (/college/homepage.json): the banner and the notice picture of the home tab.
 */
public class HomeBean extends BaseBean {

    @SerializedName("data")
    private HomeData data;

    public HomeData getData() {
        return data;
    }

    public class HomeData {
        @SerializedName("banner")
        private List<Banner> banner;
        /** 公告入口图片 */
        @SerializedName("announcement_img")
        private String announcementImg;

        public List<Banner> getBanner() {
            return banner;
        }

        public String getAnnouncementImg() {
            return announcementImg;
        }
    }

    public class Banner {
        @SerializedName("title")
        private String title;
        @SerializedName("img")
        private String img;
        /** 点击打开的网页，空则不跳转 */
        @SerializedName("url")
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        /**
         * Null from a missing key counts as no link just as an empty string does, so test with a
         * check that covers both, such as TextUtils.isEmpty.
         */
        public String getUrl() {
            return url;
        }
    }
}
