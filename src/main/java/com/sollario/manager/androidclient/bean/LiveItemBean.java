/*
 * Maps the application list under data: a review flag for the member and the rows in data.list,
 * each with time, status text, avatar, name and an action button's label and state. The row flags
 * arrive as strings while the review flag is an int, so they are compared differently.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper for the member's live-room applications (申请列表). The payload sits under
 * "data".
 */
public class LiveItemBean extends BaseBean {

    @SerializedName("data")
    private ItemData data;

    public ItemData getData() {
        return data;
    }

    public class ItemData {
        // 1：有申请在审核中
        @SerializedName("review_code")
        private int reviewCode;
        @SerializedName("list")
        private List<ListItem> list;

        /**
         * An int, so compare with 1 directly; a missing key reads as 0, which is not the
         * under-review value.
         */
        public int getReviewCode() {
            return reviewCode;
        }

        public List<ListItem> getList() {
            return list;
        }
    }

    public class ListItem {
        @SerializedName("id")
        private String id;
        @SerializedName("format_time")
        private String formatTime;
        @SerializedName("status_str")
        private String statusStr;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("member_name")
        private String memberName;
        @SerializedName("button_str")
        private String buttonStr;
        // 0：正常 1：禁用
        @SerializedName("button_status")
        private String buttonStatus;
        // 1：待审核，可撤回
        @SerializedName("status")
        private String status;

        public String getId() {
            return id;
        }

        public String getFormatTime() {
            return formatTime;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getButtonStr() {
            return buttonStr;
        }

        /**
         * String-typed, so compare with "0" or "1" by equals, not ==; null from a missing key
         * matches neither.
         */
        public String getButtonStatus() {
            return buttonStatus;
        }

        /**
         * The same string rule as buttonStatus applies; only "1" is given a meaning.
         */
        public String getStatus() {
            return status;
        }
    }
}
