/*
 * Unlike the beans that nest rows under data.list, this one reads "data" itself as the row array
 * and the total from "_count"; every row field is a string.
 */
package com.sollario.manager.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the income log: {"_count":n,"data":[...]}, the rows as a top-level array.
 */
public class IncomeLogBean extends BaseBean {
    /**
     * Total rows on the server, not this page's size; e.g. 45 rows in pages of 20 make three
     * pages.
     */
    @SerializedName("_count")
    private int count;
    @SerializedName("data")
    private List<IncomeData> data;

    public int getCount() {
        return count;
    }

    public List<IncomeData> getData() {
        return data;
    }

    public class IncomeData {
        @SerializedName("remark")
        private String remark;
        @SerializedName("amount")
        private String amount;
        @SerializedName("status_str")
        private String statusStr;
        @SerializedName("created_time")
        private String createdTime;

        public String getRemark() {
            return remark;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public String getCreatedTime() {
            return createdTime;
        }
    }
}
