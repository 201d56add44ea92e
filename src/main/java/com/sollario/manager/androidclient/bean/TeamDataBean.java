/*
 * Holds the parsed team-statistics response. Gson fills data with a TeamData, which carries a
 * TeamList of three count blocks (today, month and total) and a TeamLevel that maps level keys to
 * names. Gson matches each JSON key to the field with the same @SerializedName value and sets that
 * field by reflection, so the setters never run during parsing. Absent keys leave object fields
 * null and int fields 0, so a chain such as getData().getTeamList().getTeamToday() needs a null
 * check at each step.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

public class TeamDataBean extends BaseBean {

    @SerializedName("data")
    private TeamData data;

    public TeamData getData() {
        return data;
    }

    public void setData(TeamData data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so code outside Gson has to create it through a bean
     * instance, for example bean.new TeamData(), before passing it to setData.
     */
    public class TeamData{

        @SerializedName("list")
        private TeamList teamList;
        /**
         * The JSON key is "mapLevel" while the field is named teamLevel. Renaming the Java field
         * is harmless, but changing this annotation value breaks the mapping.
         */
        @SerializedName("mapLevel")
        private TeamLevel teamLevel;

        public TeamList getTeamList() {
            return teamList;
        }

        public void setTeamList(TeamList teamList) {
            this.teamList = teamList;
        }

        public TeamLevel getTeamLevel() {
            return teamLevel;
        }

        public void setTeamLevel(TeamLevel teamLevel) {
            this.teamLevel = teamLevel;
        }
    }

    /**
     * Shares its simple name with TeamListBean.TeamList, so a class that uses both must qualify
     * one of them with its outer class.
     */
    public class TeamList{

        @SerializedName("today")
        private TeamToday teamToday;
        @SerializedName("month")
        private TeamMonth teamMonth;
        @SerializedName("total")
        private TeamTotal teamTotal;

        public TeamTotal getTeamTotal() {
            return teamTotal;
        }

        public void setTeamTotal(TeamTotal teamTotal) {
            this.teamTotal = teamTotal;
        }

        public TeamToday getTeamToday() {
            return teamToday;
        }

        public void setTeamToday(TeamToday teamToday) {
            this.teamToday = teamToday;
        }

        public TeamMonth getTeamMonth() {
            return teamMonth;
        }

        public void setTeamMonth(TeamMonth teamMonth) {
            this.teamMonth = teamMonth;
        }
    }

    /**
     * Maps only the keys "1" to "4" of the level object to strings. Gson ignores any other key,
     * such as "5", because there is no field for it.
     */
    public class TeamLevel{

        @SerializedName("1")
        private String level1Name;
        @SerializedName("2")
        private String level2Name;
        @SerializedName("3")
        private String level3Name;
        @SerializedName("4")
        private String level4Name;

        public String getLevel1Name() {
            return level1Name;
        }

        public void setLevel1Name(String level1Name) {
            this.level1Name = level1Name;
        }

        public String getLevel2Name() {
            return level2Name;
        }

        public void setLevel2Name(String level2Name) {
            this.level2Name = level2Name;
        }

        public String getLevel3Name() {
            return level3Name;
        }

        public void setLevel3Name(String level3Name) {
            this.level3Name = level3Name;
        }

        public String getLevel4Name() {
            return level4Name;
        }

        public void setLevel4Name(String level4Name) {
            this.level4Name = level4Name;
        }
    }

    /**
     * Uses the same keys "1" to "4" as TeamLevel, so getLevel2Num here lines up with getLevel2Name
     * there by key. The order in which the fields are declared has no effect on parsing.
     */
    public class TeamToday{

        /**
         * A JSON value that is not a whole number, such as 2.5 or "abc", makes Gson fail the whole
         * parse instead of leaving this field at 0.
         */
        @SerializedName("3")
        private int Level3Num;
        @SerializedName("4")
        private int Level4Num;
        /**
         * Read as its own value from "sum". Nothing here adds up the four level counts, so this
         * value is not checked against them.
         */
        @SerializedName("sum")
        private int todaySum;
        @SerializedName("2")
        private int Level2Num;
        @SerializedName("1")
        private int Level1Num;

        public int getLevel1Num() {
            return Level1Num;
        }

        public void setLevel1Num(int level1Num) {
            Level1Num = level1Num;
        }

        public int getLevel2Num() {
            return Level2Num;
        }

        public void setLevel2Num(int level2Num) {
            Level2Num = level2Num;
        }

        public int getLevel3Num() {
            return Level3Num;
        }

        public void setLevel3Num(int level3Num) {
            Level3Num = level3Num;
        }

        public int getLevel4Num() {
            return Level4Num;
        }

        public void setLevel4Num(int level4Num) {
            Level4Num = level4Num;
        }

        public int getTodaySum() {
            return todaySum;
        }

        public void setTodaySum(int todaySum) {
            this.todaySum = todaySum;
        }

    }

    /**
     * Same key layout as TeamToday, with "sum" mapped to monthSum. The three count classes are
     * separate types, so a change to one layout has to be repeated in the other two.
     */
    public class TeamMonth{

        @SerializedName("3")
        private int Level3Num;
        @SerializedName("4")
        private int Level4Num;
        @SerializedName("sum")
        private int monthSum;
        @SerializedName("2")
        private int Level2Num;
        @SerializedName("1")
        private int Level1Num;

        public int getLevel1Num() {
            return Level1Num;
        }

        public void setLevel1Num(int level1Num) {
            Level1Num = level1Num;
        }

        public int getLevel2Num() {
            return Level2Num;
        }

        public void setLevel2Num(int level2Num) {
            Level2Num = level2Num;
        }

        public int getLevel3Num() {
            return Level3Num;
        }

        public void setLevel3Num(int level3Num) {
            Level3Num = level3Num;
        }

        public int getLevel4Num() {
            return Level4Num;
        }

        public void setLevel4Num(int level4Num) {
            Level4Num = level4Num;
        }

        public int getMonthSum() {
            return monthSum;
        }

        public void setMonthSum(int monthSum) {
            this.monthSum = monthSum;
        }

    }

    public class TeamTotal{

        @SerializedName("3")
        private int Level3Num;
        @SerializedName("4")
        private int Level4Num;
        @SerializedName("sum")
        private int totalSum;
        @SerializedName("2")
        private int Level2Num;
        @SerializedName("1")
        private int Level1Num;

        public int getLevel1Num() {
            return Level1Num;
        }

        public void setLevel1Num(int level1Num) {
            Level1Num = level1Num;
        }

        public int getLevel2Num() {
            return Level2Num;
        }

        public void setLevel2Num(int level2Num) {
            Level2Num = level2Num;
        }

        public int getLevel3Num() {
            return Level3Num;
        }

        public void setLevel3Num(int level3Num) {
            Level3Num = level3Num;
        }

        public int getLevel4Num() {
            return Level4Num;
        }

        public void setLevel4Num(int level4Num) {
            Level4Num = level4Num;
        }

        public int getTotalSum() {
            return totalSum;
        }

        public void setTotalSum(int totalSum) {
            this.totalSum = totalSum;
        }
    }
}
