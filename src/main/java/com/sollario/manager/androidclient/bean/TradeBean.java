/*
 * Holds the parsed trade-summary response. Gson fills data with a TradeData whose fields are all
 * Strings, one per JSON key, covering yesterday, today and month amounts, orders, earnings and
 * achievement values. Several Java names differ from their keys, so the @SerializedName value, not
 * the field name, is what must match the response. Missing keys leave fields null, and because
 * Gson writes fields directly, the setters are not called during parsing.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

public class TradeBean extends BaseBean {

    /**
     * Null when the response has no "data" object, so every getter chain through getData() should
     * check it first.
     */
    @SerializedName("data")
    private TradeData data;

    public TradeData getData() {
        return data;
    }

    public void setData(TradeData data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so code outside Gson can only create it through a bean instance,
     * for example bean.new TradeData().
     */
    public class TradeData{

        /**
         * Every field is a String, so Gson keeps a JSON number such as 1024.50 as its literal text
         * rather than rejecting it. Callers convert these to numbers themselves and must handle
         * null and unparsable values.
         */
        @SerializedName("yesterday_amount")
        private String yesterdayAmount;
        /**
         * The _self key is stored under the ZY suffix and the _chain key under LS. The same
         * pairing holds for the order, today-amount and month-amount fields below.
         */
        @SerializedName("yesterday_amount_self")
        private String yesterdayAmountZY;
        @SerializedName("yesterday_amount_chain")
        private String yesterdayAmountLS;
        /**
         * The key "month_amount" lands in monthTeamTotalAmount, whose name does not match the key,
         * so search by the annotation when tracing this value.
         */
        @SerializedName("month_amount")
        private String monthTeamTotalAmount;
        @SerializedName("today_amount")
        private String todayAmount;
        @SerializedName("today_order")
        private String todayOrder;
        @SerializedName("today_order_self")
        private String todayOrderZY;
        @SerializedName("today_order_chain")
        private String todayOrderLS;
        @SerializedName("today_amount_self")
        private String todayAmountZY;
        @SerializedName("today_amount_chain")
        private String todayAmountLS;
        @SerializedName("month_amount_self")
        private String monthAmountZY;
        @SerializedName("month_amount_chain")
        private String monthAmountLS;
        /**
         * The key is spelled "today_comission" and is exposed through getTodayIncome. The
         * annotation text must stay exactly as the response sends it.
         */
        @SerializedName("today_comission")
        private String todayIncome;
        @SerializedName("today_earnings")
        private String todayEarnings;
        @SerializedName("month_earnings")
        private String monthEarnings;
        /**
         * The key "today_nums" maps to todayNum, which is singular in the Java name.
         */
        @SerializedName("today_nums")
        private String todayNum;
        @SerializedName("next_achievement_difference")
        private String nextAchievementDifference;
        @SerializedName("team_achievement")
        private String teamAchievement;
        /**
         * The today_ and month_ pairs for only_earnings and return_bmikece mirror each other, so a
         * new period would need both keys added the same way.
         */
        @SerializedName("today_only_earnings")
        private String todayOnlyEarnings;
        @SerializedName("today_return_bmikece")
        private String todayReturnBmikece;
        @SerializedName("month_only_earnings")
        private String monthOnlyEarnings;
        @SerializedName("month_return_bmikece")
        private String monthReturnBmikece;
        /**
         * This is the only yesterday field with a team_ key. Nothing here relates it to
         * yesterday_amount.
         */
        @SerializedName("yesterday_team_total_amount")
        private String yesterdayTeamTotalAmount;

        /**
         * The accessors are listed in a different order from the fields. Order has no effect on
         * parsing, so new pairs can go anywhere in the class.
         */
        public String getTodayOnlyEarnings() {
            return todayOnlyEarnings;
        }

        public void setTodayOnlyEarnings(String todayOnlyEarnings) {
            this.todayOnlyEarnings = todayOnlyEarnings;
        }

        public String getTodayReturnBmikece() {
            return todayReturnBmikece;
        }

        public void setTodayReturnBmikece(String todayReturnBmikece) {
            this.todayReturnBmikece = todayReturnBmikece;
        }

        public String getMonthOnlyEarnings() {
            return monthOnlyEarnings;
        }

        public void setMonthOnlyEarnings(String monthOnlyEarnings) {
            this.monthOnlyEarnings = monthOnlyEarnings;
        }

        public String getMonthReturnBmikece() {
            return monthReturnBmikece;
        }

        public void setMonthReturnBmikece(String monthReturnBmikece) {
            this.monthReturnBmikece = monthReturnBmikece;
        }

        public String getMonthAmountZY() {
            return monthAmountZY;
        }

        public void setMonthAmountZY(String monthAmountZY) {
            this.monthAmountZY = monthAmountZY;
        }

        public String getMonthAmountLS() {
            return monthAmountLS;
        }

        public void setMonthAmountLS(String monthAmountLS) {
            this.monthAmountLS = monthAmountLS;
        }

        public String getTodayOrderZY() {
            return todayOrderZY;
        }

        public void setTodayOrderZY(String todayOrderZY) {
            this.todayOrderZY = todayOrderZY;
        }

        public String getTodayOrderLS() {
            return todayOrderLS;
        }

        public void setTodayOrderLS(String todayOrderLS) {
            this.todayOrderLS = todayOrderLS;
        }

        public String getTodayAmountZY() {
            return todayAmountZY;
        }

        public void setTodayAmountZY(String todayAmountZY) {
            this.todayAmountZY = todayAmountZY;
        }

        public String getTodayAmountLS() {
            return todayAmountLS;
        }

        public void setTodayAmountLS(String todayAmountLS) {
            this.todayAmountLS = todayAmountLS;
        }

        public String getNextAchievementDifference() {
            return nextAchievementDifference;
        }

        public void setNextAchievementDifference(String nextAchievementDifference) {
            this.nextAchievementDifference = nextAchievementDifference;
        }

        public String getTeamAchievement() {
            return teamAchievement;
        }

        public void setTeamAchievement(String teamAchievement) {
            this.teamAchievement = teamAchievement;
        }

        public String getMonthEarnings() {
            return monthEarnings;
        }

        public void setMonthEarnings(String monthEarnings) {
            this.monthEarnings = monthEarnings;
        }

        public String getTodayEarnings() {
            return todayEarnings;
        }

        public void setTodayEarnings(String todayEarnings) {
            this.todayEarnings = todayEarnings;
        }

        public String getTodayNum() {
            return todayNum;
        }

        public void setTodayNum(String todayNum) {
            this.todayNum = todayNum;
        }

        public String getTodayOrder() {
            return todayOrder;
        }

        public void setTodayOrder(String todayOrder) {
            this.todayOrder = todayOrder;
        }

        public String getTodayAmount() {
            return todayAmount;
        }

        public void setTodayAmount(String todayAmount) {
            this.todayAmount = todayAmount;
        }

        /**
         * Returns the "today_comission" value. The keys today_earnings and today_only_earnings are
         * separate, each with its own getter.
         */
        public String getTodayIncome() {
            return todayIncome;
        }

        public void setTodayIncome(String todayIncome) {
            this.todayIncome = todayIncome;
        }

        public String getYesterdayAmount() {
            return yesterdayAmount;
        }

        public void setYesterdayAmount(String yesterdayAmount) {
            this.yesterdayAmount = yesterdayAmount;
        }

        public String getYesterdayAmountZY() {
            return yesterdayAmountZY;
        }

        public void setYesterdayAmountZY(String yesterdayAmountZY) {
            this.yesterdayAmountZY = yesterdayAmountZY;
        }

        public String getYesterdayAmountLS() {
            return yesterdayAmountLS;
        }

        public void setYesterdayAmountLS(String yesterdayAmountLS) {
            this.yesterdayAmountLS = yesterdayAmountLS;
        }

        public String getMonthTeamTotalAmount() {
            return monthTeamTotalAmount;
        }

        public void setMonthTeamTotalAmount(String monthTeamTotalAmount) {
            this.monthTeamTotalAmount = monthTeamTotalAmount;
        }

        public String getYesterdayTeamTotalAmount() {
            return yesterdayTeamTotalAmount;
        }

        public void setYesterdayTeamTotalAmount(String yesterdayTeamTotalAmount) {
            this.yesterdayTeamTotalAmount = yesterdayTeamTotalAmount;
        }
    }
}
