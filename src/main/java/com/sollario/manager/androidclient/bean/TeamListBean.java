/*
 * Holds a team-member list response. Gson fills data with a TeamListData whose count and list come
 * straight from the "count" and "list" keys. Each list element becomes one TeamList row holding
 * member sizes, profile text and amounts. Gson sets the fields by reflection from the
 * @SerializedName keys, so the accessors are for app code only.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeamListBean extends BaseBean {

    @SerializedName("data")
    private TeamListData data;

    public TeamListData getData() {
        return data;
    }

    public void setData(TeamListData data) {
        this.data = data;
    }

    public class TeamListData{

        /**
         * Taken from the response as sent and not derived from teamListList.size(), so the two
         * values can disagree.
         */
        @SerializedName("count")
        private int count;
        /**
         * Gson builds this as an ArrayList for the List type. A missing key leaves it null, while
         * "list": [] gives an empty list, so callers should handle both cases.
         */
        @SerializedName("list")
        private List<TeamList> teamListList;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<TeamList> getTeamListList() {
            return teamListList;
        }

        public void setTeamListList(List<TeamList> teamListList) {
            this.teamListList = teamListList;
        }
    }

    /**
     * A non-static inner class that shares its name with TeamDataBean.TeamList. Each element of
     * the JSON array is parsed into a fresh instance.
     */
    public class TeamList{

        /**
         * id and mid are separate keys, and both are read as int. A value beyond the int range
         * makes the parse fail.
         */
        @SerializedName("id")
        private int id;
        @SerializedName("mid")
        private int mid;
        @SerializedName("level")
        private int level;
        /**
         * team_size and the four prefixed sizes are independent keys. Nothing here checks that the
         * prefixed sizes add up to team_size.
         */
        @SerializedName("team_size")
        private int teamSize;
        @SerializedName("sd_team_size")
        private int sdTeamSize;
        @SerializedName("svip_team_size")
        private int svipTeamSize;
        @SerializedName("vip_team_size")
        private int vipTeamSize;
        @SerializedName("pt_team_size")
        private int ptTeamSize;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("name")
        private String name;
        /**
         * Kept as the raw string from the response. No date parsing happens here, so formatting or
         * comparing times is left to the caller.
         */
        @SerializedName("updated_time")
        private String updatedTime;
        /**
         * Amounts are Strings, so Gson stores a JSON number such as 12.5 as its text form and
         * keeps a quoted amount unchanged. Callers must parse these before doing arithmetic.
         */
        @SerializedName("month_team_total_amount")
        private String monthTeamTotalAmount;
        @SerializedName("month_total_amount")
        private String monthTotalAmount;
        @SerializedName("today_team_total_amount")
        private String todayTeamTotalAmount;
        @SerializedName("today_total_amount")
        private String todayTotalAmount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMid() {
            return mid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getTeamSize() {
            return teamSize;
        }

        public void setTeamSize(int teamSize) {
            this.teamSize = teamSize;
        }

        public int getSdTeamSize() {
            return sdTeamSize;
        }

        public void setSdTeamSize(int sdTeamSize) {
            this.sdTeamSize = sdTeamSize;
        }

        public int getSvipTeamSize() {
            return svipTeamSize;
        }

        public void setSvipTeamSize(int svipTeamSize) {
            this.svipTeamSize = svipTeamSize;
        }

        public int getVipTeamSize() {
            return vipTeamSize;
        }

        public void setVipTeamSize(int vipTeamSize) {
            this.vipTeamSize = vipTeamSize;
        }

        public int getPtTeamSize() {
            return ptTeamSize;
        }

        public void setPtTeamSize(int ptTeamSize) {
            this.ptTeamSize = ptTeamSize;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUpdatedTime() {
            return updatedTime;
        }

        public void setUpdatedTime(String updatedTime) {
            this.updatedTime = updatedTime;
        }

        public String getMonthTeamTotalAmount() {
            return monthTeamTotalAmount;
        }

        public void setMonthTeamTotalAmount(String monthTeamTotalAmount) {
            this.monthTeamTotalAmount = monthTeamTotalAmount;
        }

        public String getMonthTotalAmount() {
            return monthTotalAmount;
        }

        public void setMonthTotalAmount(String monthTotalAmount) {
            this.monthTotalAmount = monthTotalAmount;
        }

        public String getTodayTeamTotalAmount() {
            return todayTeamTotalAmount;
        }

        public void setTodayTeamTotalAmount(String todayTeamTotalAmount) {
            this.todayTeamTotalAmount = todayTeamTotalAmount;
        }

        public String getTodayTotalAmount() {
            return todayTotalAmount;
        }

        public void setTodayTotalAmount(String todayTotalAmount) {
            this.todayTotalAmount = todayTotalAmount;
        }
    }
}
