/*
 * Maps the member-info answer: data holds one member's profile, its identity and contact text,
 * region, level and invite code, a virtual-shop flag and a creation time. Gender is a string code
 * while level and the virtual-shop flag are ints, so each needs its own kind of comparison.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 会员信息 (/weapp/memberinfo.json): "data" holds the member of the token header.
 */
public class MemberInfoBean extends BaseBean {

    @SerializedName("data")
    private MemberData data;

    public MemberData getData() {
        return data;
    }

    public class MemberData {
        @SerializedName("account")
        private String account;
        @SerializedName("name")
        private String name;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("mobile")
        private String mobile;
        /** "0" 未知, "1" 男, "2" 女 */
        @SerializedName("gender")
        private String gender;
        @SerializedName("country")
        private String country;
        @SerializedName("province")
        private String province;
        @SerializedName("city")
        private String city;
        /** 会员等级 1-4 */
        @SerializedName("level")
        private int level;
        /**
         * Level text for display, sent alongside the numeric level; no mapping between the two is
         * made here.
         */
        @SerializedName("level_name")
        private String levelName;
        @SerializedName("invite_code")
        private String inviteCode;
        /** 是否虚拟店铺：0否，1是 */
        @SerializedName("is_virtual")
        private int isVirtual;
        /** 创建时间，秒 */
        @SerializedName("created_time")
        private long createdTime;

        public String getAccount() {
            return account;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }

        /**
         * Returns the string code, so compare with equals("1") and the like; null from a missing
         * key matches none of the three.
         */
        public String getGender() {
            return gender;
        }

        public String getCountry() {
            return country;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        /**
         * A missing key gives 0, which lies outside the 1 to 4 range.
         */
        public int getLevel() {
            return level;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        /**
         * Compare with 1; both 0 and a missing key mean not virtual.
         */
        public int getIsVirtual() {
            return isVirtual;
        }

        /**
         * Seconds in a long; multiply by 1000 for millisecond APIs such as java.util.Date, e.g. 60
         * s becomes 60000 ms.
         */
        public long getCreatedTime() {
            return createdTime;
        }
    }
}
