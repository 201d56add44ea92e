/*
 * Gson model for a bmikece response: a top-level bmikece string, a "_count" total, an
 * "is_recharge" number and a list of BmikeceData entries. Each entry holds a created time, an
 * order id, amount strings, a remark and an integer type.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BmikeceBean extends BaseBean{
    @SerializedName("bmikece")
    private String bmikece;
    /**
     * Bound explicitly because the JSON name starts with an underscore; an absent key leaves 0.
     */
    @SerializedName("_count")
    private int count;
    /**
     * An int, so a missing key reads as 0 and a non-numeric value makes Gson throw
     * JsonSyntaxException.
     */
    @SerializedName("is_recharge")
    private int isRecharge;

    @SerializedName("data")
    private List<BmikeceData> data;

    public List<BmikeceData> getData() {
        return data;
    }

    public void setData(List<BmikeceData> data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBmikece() {
        return bmikece;
    }

    public void setBmikece(String bmikece) {
        this.bmikece = bmikece;
    }

    public int getIsRecharge() {
        return isRecharge;
    }

    public void setIsRecharge(int isRecharge) {
        this.isRecharge = isRecharge;
    }

    public class BmikeceData{

        @SerializedName("created_time")
        private String createdTime;
        /**
         * Kept as a String; Gson also accepts a JSON number here and stores its literal text, so
         * no digits are lost in parsing.
         */
        @SerializedName("final_bmikece")
        private String finalBmikece;
        @SerializedName("order_id")
        private String orderId;
        @SerializedName("bmikece")
        private String bmikece;

        @SerializedName("remark")
        private String remark;

        /**
         * An int, so an absent type reads as 0, which cannot be told apart from an explicit 0.
         */
        @SerializedName("type")
        private int type;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getBmikece() {
            return bmikece;
        }

        public void setBmikece(String bmikece) {
            this.bmikece = bmikece;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFinalBmikece() {
            return finalBmikece;
        }

        public void setFinalBmikece(String finalBmikece) {
            this.finalBmikece = finalBmikece;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }
    }
}
