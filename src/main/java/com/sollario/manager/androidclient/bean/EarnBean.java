/*
 * Gson model for an earnings response. Its data object holds balance, commission and return
 * amounts as strings, plus two integer values, is_virtual and is_withdraw.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

public class EarnBean extends BaseBean{
    @SerializedName("data")
    private EarnData data;

    public EarnData getData() {
        return data;
    }

    public void setData(EarnData data) {
        this.data = data;
    }

    public class EarnData{

        /**
         * Amounts are held as text exactly as the JSON gave them, so any arithmetic needs parsing
         * first.
         */
        @SerializedName("balance")
        private String balance;

        /**
         * An int rather than a boolean, so Gson reads numeric 0 or 1 directly; a JSON true or
         * false here fails to parse.
         */
        @SerializedName("is_virtual")
        private int isVirtual;


        /**
         * Gson matches the annotation's key, not the field name: renaming the Java field keeps the
         * binding, but changing the annotation string breaks it.
         */
        @SerializedName("total_comission")
        private String totalComission;
        @SerializedName("expect_comission")
        private String expectComission;
        @SerializedName("is_withdraw")
        private int isWithdraw;
        @SerializedName("return_balance")
        private String returnBalance;
        @SerializedName("return_bmikece")
        private String returnBmikece;

        public int getIsVirtual() {
            return isVirtual;
        }

        public void setIsVirtual(int isVirtual) {
            this.isVirtual = isVirtual;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getExpectComission() {
            return expectComission;
        }

        public void setExpectComission(String expectComission) {
            this.expectComission = expectComission;
        }

        public int getIsWithdraw() {
            return isWithdraw;
        }

        public void setIsWithdraw(int isWithdraw) {
            this.isWithdraw = isWithdraw;
        }

        public String getReturnBalance() {
            return returnBalance;
        }

        public void setReturnBalance(String returnBalance) {
            this.returnBalance = returnBalance;
        }

        public String getReturnBmikece() {
            return returnBmikece;
        }

        public void setReturnBmikece(String returnBmikece) {
            this.returnBmikece = returnBmikece;
        }

        public String getTotalComission() {
            return totalComission;
        }

        public void setTotalComission(String totalComission) {
            this.totalComission = totalComission;
        }
    }
}
