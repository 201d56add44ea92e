/*
 * Gson fills DetailData from the "data" object; the two picture fields are JSON arrays read into
 * String[] whose slot order carries meaning, and every other field is a plain string.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Response wrapper for one live-room application (直播间申请详情), also used to ask whether the
 * member already has one. The payload sits under "data".
 */
public class LiveDetailBean extends BaseBean {

    @SerializedName("data")
    private DetailData data;

    public DetailData getData() {
        return data;
    }

    public class DetailData {
        /**
         * A string id, unlike the int ids of the course beans.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("wechat")
        private String wechat;
        @SerializedName("certificate_number")
        private String certificateNumber;
        // [0] 身份证人像面，[1] 国徽面
        @SerializedName("certificate_picture")
        private String[] certificatePictureList;
        // [0] 半身图，[1] 全身图，[2] 环境图
        @SerializedName("anchor_picture")
        private String[] anchorPictureList;
        @SerializedName("anchor_video")
        private String anchorVideo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getWechat() {
            return wechat;
        }

        public String getCertificateNumber() {
            return certificateNumber;
        }

        /**
         * Null when the key is missing and as long as the JSON array is, so check for null and a
         * length of at least 2 before reading index 1.
         */
        public String[] getCertificatePictureList() {
            return certificatePictureList;
        }

        /**
         * Three slots as listed; check for null and the length before reading index 2, since Gson
         * takes the array at whatever length the JSON gives.
         */
        public String[] getAnchorPictureList() {
            return anchorPictureList;
        }

        public String getAnchorVideo() {
            return anchorVideo;
        }
    }
}
